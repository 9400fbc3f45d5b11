// Stand-in for the native-call library's Cocoa NSPoint structure (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa.nsgeometry;

import com.jniwrapper.macosx.cocoa.CGFloat;

public class NSPoint {
    private final CGFloat x = new CGFloat();
    private final CGFloat y = new CGFloat();

    public CGFloat get_X() {
        return x;
    }

    public CGFloat get_Y() {
        return y;
    }
}
