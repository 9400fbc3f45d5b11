// Stand-in for the native-call library's Cocoa NSSize structure (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa.nsgeometry;

import com.jniwrapper.macosx.cocoa.CGFloat;

public class NSSize {
    private final CGFloat width = new CGFloat();
    private final CGFloat height = new CGFloat();

    public CGFloat get_Width() {
        return width;
    }

    public CGFloat get_Height() {
        return height;
    }
}
