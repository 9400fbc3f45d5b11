// Stand-in for the native-call library's Cocoa NSRect structure (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa.nsgeometry;

public class NSRect {
    private final NSPoint origin = new NSPoint();
    private final NSSize size = new NSSize();

    public NSPoint get_Origin() {
        return origin;
    }

    public NSSize get_Size() {
        return size;
    }
}
