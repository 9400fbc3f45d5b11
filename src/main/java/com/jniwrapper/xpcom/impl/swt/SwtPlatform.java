package com.jniwrapper.xpcom.impl.swt;

import com.jniwrapper.xpcom.impl.Platform;
import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import org.eclipse.swt.widgets.Display;

/**
 * Common part of the SWT platforms: the XPCOM message loop is the SWT user-interface thread.
 */
public abstract class SwtPlatform extends Platform {

    public SwtPlatform() {
        super();
    }

    /**
     * Uses the display of the calling thread, else the application's default display. Called by
     * Xpcom.initialize, which the program is expected to call from its SWT thread.
     */
    public XpcMessageLoop getMessageLoop() {
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }
        return new SwtMessageLoop(display);
    }
}
