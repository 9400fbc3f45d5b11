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

    /**
     * The size is read on the Swing thread and applied on the XPCOM thread.
     */
    public void componentResized(ComponentEvent e)
    {
        int x = 0;
        int y = 0;
        final int width = owner._canvas.getWidth();
        final int height = owner._canvas.getHeight();
        Xpcom.invokeLater(new Runnable()
        {
            private final int canvasWidth = width;
            private final int canvasHeight = height;

            public void run()
            {
                // Skipped until a base window exists. The position is always 0,0, so the native
                // window fills the canvas.
                if (AwtWebBrowserChrome.baseWindowOf(owner) != null)
                {
                    owner.resizeNativeWindow(canvasWidth, canvasHeight);
                    AwtWebBrowserChrome.baseWindowOf(owner).
                            setPositionAndSize(0, 0, canvasWidth, canvasHeight, false);
                }
            }
        });
    }
}
