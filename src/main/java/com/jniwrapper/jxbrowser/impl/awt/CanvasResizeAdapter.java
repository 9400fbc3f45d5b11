/*
 * Carries resizes of the owner's canvas over to the embedded browser. The size is read on the AWT
 * thread, then applied on the XPCOM thread to the native window and the base window, in that
 * order.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.xpcom.Xpcom;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CanvasResizeAdapter extends ComponentAdapter
{
    private final AwtWebBrowserChrome owner;

    CanvasResizeAdapter(AwtWebBrowserChrome owner)
    {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e)
    {
        // Read now, on the AWT thread, so the XPCOM task works with the size from this event.
        final int width = owner._canvas.getWidth();
        final int height = owner._canvas.getHeight();
        Xpcom.invokeLater(new Runnable()
        {
            public void run()
            {
                // The base window may not exist yet; in that case the resize is skipped.
                if (AwtWebBrowserChrome.baseWindowOf(owner) != null)
                {
                    owner.resizeNativeWindow(width, height);
                    AwtWebBrowserChrome.baseWindowOf(owner).
                            setPositionAndSize(0, 0, width, height, false);
                }
            }
        });
    }
}
