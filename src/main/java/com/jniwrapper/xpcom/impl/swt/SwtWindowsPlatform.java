package com.jniwrapper.xpcom.impl.swt;

import com.jniwrapper.xpcom.impl.awt.AwtWindowsPlatform;
import com.jniwrapper.win32.ui.WindowProc;
import com.jniwrapper.win32.ui.WndClass;

/**
 * SWT on Windows: SWT pumps the thread's Win32 messages; this registers the window class that
 * the Windows chrome creates its native windows with, as AwtWindowsPlatform does.
 */
public class SwtWindowsPlatform extends SwtPlatform {

    protected void doInitialize() {
        WndClass wndClass = new WndClass(new WindowProc(), AwtWindowsPlatform.WINDOW_CLASS_NAME);
        wndClass.register();
    }
}
