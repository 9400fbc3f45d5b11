/*
 * Creates Mozilla's Win32 window under the message-only parent. It shows the window by moving it
 * under the AWT canvas's window, and hides it by moving it back. Insertion is posted through Xpcom
 * without waiting, while removal waits for completion. Resizing does nothing, so the window keeps
 * its creation size.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.system.Module;
import com.jniwrapper.win32.ui.Wnd;
import com.jniwrapper.xpcom.Xpcom;
import com.jniwrapper.xpcom.impl.awt.AwtWindowsPlatform;

import javax.swing.SwingUtilities;

public class WindowsAwtWebBrowserChrome extends AwtWebBrowserChrome
{
    private Wnd nativeWindow;

    public WindowsAwtWebBrowserChrome()
    {
        _canvas = new BrowserCanvas();
        init();
    }

    protected void resizeNativeWindow(int w, int h)
    {
    }

    protected void createNativeWindow()
    {
        // The window is created under the message-only parent with a fixed size of 0x1000000 by
        // 0x1000000, which resizeNativeWindow never changes.
        Module module = Module.getCurrent();
        // -3: HWND_MESSAGE
        Wnd wndParent = new Wnd(-3L);
        Handle hMenu = new Handle();
        // 0x46000000: WS_CHILD | WS_CLIPSIBLINGS | WS_CLIPCHILDREN
        nativeWindow = Wnd.createWindow(AwtWindowsPlatform.WINDOW_CLASS_NAME, "JxBrowser",
                0x46000000, 0, 0, 0x1000000, 0x1000000,
                wndParent, hMenu, module, hMenu);
    }

    protected void insertNativeWindow()
    {
        assert SwingUtilities.isEventDispatchThread();

        // The canvas handle is taken on the event dispatch thread, as the assertion requires; only
        // the reparent and show are posted to Xpcom.
        final Wnd canvasWnd = new Wnd(_canvas);
        Xpcom.invokeLater(new Runnable()
        {
            public void run()
            {
                nativeWindow.setParent(canvasWnd);
                nativeWindow.show(Wnd.ShowWindowCommand.SHOW);
            }
        });
    }

    protected void removeNativeWindow()
    {
        // Waits so the window is hidden and parked before the caller continues.
        Xpcom.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // -3: HWND_MESSAGE
                Wnd newParent = new Wnd(-3L);
                nativeWindow.show(Wnd.ShowWindowCommand.HIDE);
                nativeWindow.setParent(newParent);
            }
        });
    }

    public long getSiteWindow()
    {
        // 0 means the window has not been created yet.
        return nativeWindow == null ? 0 : nativeWindow.getValue();
    }

    public void dispose()
    {
        super.dispose();
    }

}
