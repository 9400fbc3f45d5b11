/*
 * Hosts Mozilla's Cocoa view on macOS inside a CocoaComponent canvas. Each chrome creates a
 * zero-size NSView and parks it in the content view of one host NSWindow, which a static field
 * shares across all instances. Every paint of the canvas calls insertNativeWindow. That call
 * posts, through Xpcom, a move of the browser view under the canvas's own NSView whenever it is
 * not already there. Resizing only changes the view's frame size.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.apple.eawt.CocoaComponent;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.macosx.cocoa.Id;
import com.jniwrapper.macosx.cocoa.nsgeometry.NSRect;
import com.jniwrapper.macosx.cocoa.nsgeometry.NSSize;
import com.jniwrapper.macosx.cocoa.nsgraphics.NSBackingStoreType;
import com.jniwrapper.macosx.cocoa.nsview.NSView;
import com.jniwrapper.macosx.cocoa.nswindow.NSWindow;
import com.jniwrapper.xpcom.Xpcom;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

public class MacAwtWebBrowserChrome extends AwtWebBrowserChrome
{
    private NSView nativeView;
    /**
     * Created by the first createNativeWindow call and shared by every later chrome; browser views
     * wait here until a canvas adopts them.
     */
    private static NSView contentView;

    public MacAwtWebBrowserChrome()
    {
        _canvas = new CocoaCanvas();
        init();
    }

    protected void resizeNativeWindow(int width, int height)
    {
        NSSize nsSize = new NSSize();
        nsSize.get_Height().setValue(height);
        nsSize.get_Width().setValue(width);
        nativeView.setFrameSize(nsSize);

    }

    protected void insertNativeWindow()
    {
        Xpcom.invokeLater(new Runnable()
        {

            public void run()
            {

                // Uses the full pointer from createNSViewLong instead of the int from
                // createNSView.
                NSView canvasView = new NSView(new Pointer.Void(((CocoaCanvas) _canvas).createNSViewLong()));
                // Paint calls this repeatedly, so the view is moved only while it is not yet below
                // the canvas view.
                if (!nativeView.isDescendantOf(canvasView).getValue())
                {
                    nativeView.removeFromSuperview();
                    canvasView.addSubview(nativeView);
                }
            }

        });


    }

    protected void createNativeWindow()
    {
        if (contentView == null)
        {
            createHostWindow();
        }
        nativeView = new NSView();
        final NSSize nsSize = new NSSize();
        // Zero size until resizeNativeWindow sets the real frame size.
        nsSize.get_Height().setValue(0d);
        nsSize.get_Width().setValue(0d);
        nativeView.setFrameSize(nsSize);
        contentView.addSubview(nativeView);

    }

    protected void removeNativeWindow()
    {
    }

    private void createHostWindow()
    {
        NSRect rect = new NSRect();
        rect.get_Origin().get_X().setValue(0d);
        rect.get_Origin().get_Y().setValue(0d);
        rect.get_Size().get_Height().setValue(0d);
        rect.get_Size().get_Width().setValue(0d);

        NSWindow wnd = new NSWindow();
        // The host window is retained and then reached only through contentView, which keeps its
        // content view.
        wnd.retain();
        NSBackingStoreType sType = new NSBackingStoreType(2L);
        wnd.initWithContentRect_styleMask_backing_defer(rect, new UInt(270L), sType, true);
        wnd.setIsVisible(true);
        wnd.setReleasedWhenClosed(true);
        wnd.makeKeyAndOrderFront(new Id());
        contentView = new NSView();
        wnd.setContentView(contentView);
    }

    public long getSiteWindow()
    {
        return nativeView == null ? 0 : nativeView.getValue();
    }

    private class CocoaCanvas extends CocoaComponent
    {

        NSView view;

        public CocoaCanvas()
        {
            super();
            // The canvas gets its own fresh NSView, which insertNativeWindow later fills with the
            // browser view.
            setView(new NSView());
        }

        public int createNSView()
        {
            return (int) view.getValue();
        }

        /**
         * The whole pointer, which createNSView cuts to 32 bits on a 64-bit JVM.
         */
        public long createNSViewLong()
        {
            return view.getValue();
        }

        public Dimension getMaximumSize()
        {
            return Toolkit.getDefaultToolkit().getScreenSize();
        }

        public Dimension getMinimumSize()
        {
            return new Dimension(0, 0);
        }

        public Dimension getPreferredSize()
        {
            // Preferred size mirrors the current size, so layout managers keep whatever size the
            // canvas already has.
            return new Dimension(getWidth(), getHeight());
        }

        private void setView(NSView view)
        {
            this.view = view;
        }

        /**
         * Process paint event
         */
        public void paint(Graphics g)
        {
            // Each repaint re-checks and, if needed, re-attaches the browser view.
            insertNativeWindow();
            g.drawLine(0, 0, 1, 1);
        }
    }
}
