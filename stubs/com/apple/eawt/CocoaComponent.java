// Stand-in for Apple's com.apple.eawt.CocoaComponent (only the members this project calls; no native calls).
package com.apple.eawt;

import java.awt.Canvas;

/**
 * An AWT component hosting an NSView. There is no Cocoa peer here, so messages go nowhere.
 */
public abstract class CocoaComponent extends Canvas {
    public abstract int createNSView();

    public long createNSViewLong() {
        return createNSView();
    }

    public void sendMessage(int messageID, Object message) {
    }
}
