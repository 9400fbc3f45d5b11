// Stand-in for the native-call library's Cocoa NSWindow wrapper (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa.nswindow;

import com.jniwrapper.UInt;
import com.jniwrapper.macosx.cocoa.Id;
import com.jniwrapper.macosx.cocoa.nsgeometry.NSRect;
import com.jniwrapper.macosx.cocoa.nsgraphics.NSBackingStoreType;
import com.jniwrapper.macosx.cocoa.nsview.NSView;

/**
 * A window object with no native window behind it: the calls below change nothing.
 */
public class NSWindow extends Id {
    public NSWindow() {
        super(newObject());
    }

    public void retain() {
    }

    public void initWithContentRect_styleMask_backing_defer(NSRect contentRect, UInt styleMask,
                                                            NSBackingStoreType backing, boolean defer) {
    }

    public void setIsVisible(boolean visible) {
    }

    public void setReleasedWhenClosed(boolean released) {
    }

    public void makeKeyAndOrderFront(Id sender) {
    }

    public void setContentView(NSView view) {
    }
}
