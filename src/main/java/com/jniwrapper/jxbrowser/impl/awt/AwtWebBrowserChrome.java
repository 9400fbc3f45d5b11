/*
 * Hosts an embedded Mozilla browser inside an AWT Canvas, whose native peer receives the native
 * browser window on first paint and releases it in removeNotify; subclasses supply the platform
 * steps for creating, inserting, resizing and removing that window. After setWebBrowser creates
 * and realizes the browser, DOM key and mouse events captured at the window root are re-posted as
 * AWT events on the canvas. Calls arriving from XPCOM assert the XPCOM event thread and hand Swing
 * work to invokeLater, while canvas resizes travel back through CanvasResizeAdapter. showAsModal
 * spins the XPCOM message loop until onContentFinishedLoading sets modalFinished.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.jxbrowser.WebBrowserWindow;
import com.jniwrapper.jxbrowser.WindowCreator;
import com.jniwrapper.jxbrowser.impl.AbstractWebBrowserChrome;
import com.jniwrapper.xpcom.Xpcom;

import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicBoolean;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIBaseWindow;
import org.mozilla.xpcom.nsIContextMenuInfo;
import org.mozilla.xpcom.nsIContextMenuListener2;
import org.mozilla.xpcom.nsIDOMEvent;
import org.mozilla.xpcom.nsIDOMEventListener;
import org.mozilla.xpcom.nsIDOMEventTarget;
import org.mozilla.xpcom.nsIDOMKeyEvent;
import org.mozilla.xpcom.nsIDOMMouseEvent;
import org.mozilla.xpcom.nsIDOMWindow2;
import org.mozilla.xpcom.nsIJSContextStack;
import org.mozilla.xpcom.nsISupports;
import org.mozilla.xpcom.nsIWebBrowser;

/**
 * A subclass of AbstractWebBrowserChrome which uses java.awt.Canvas
 * to embed native windows.
 * <p/>
 * Unlike lightweight swing windows, AWT Canvas component has a native peer,
 * and all its functionality is provided by this native peer.
 *
 * @see AbstractWebBrowserChrome
 */
public abstract class AwtWebBrowserChrome extends AbstractWebBrowserChrome implements nsIContextMenuListener2
{
    /**
     * Runs once when the class loads, before any instance exists, so AwtInitializer is constructed
     * ahead of every chrome.
     */
    static
    {
       new AwtInitializer();
    }

    /**
     * This flag indicates that the window is modal.
     */
    private boolean windowModal = false;

    /**
     * Requires _canvas to be assigned already. Focusability lets the requestFocus queued by
     * setFocus succeed, and the listener carries every canvas resize over to the native window.
     */
    protected void init()
    {
        _canvas.setFocusable(true);
        _canvas.addComponentListener(new CanvasResizeAdapter(this));
    }

    /**
     * Must be called on the XPCOM thread and does nothing after dispose. The canvas focus request
     * runs later on the Swing thread, while super.setFocus runs at once, so the two are not
     * ordered.
     */
    public void setFocus()
    {
        assert Xpcom.isEventDispatchThread();
        if (!disposed)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    _canvas.requestFocus();
                }
            });
            super.setFocus();
        }
    }

    /**
     * Called on the XPCOM thread, from setDimensions and from the task queued by
     * CanvasResizeAdapter, each time just before the base window gets the same size.
     */
    protected abstract void resizeNativeWindow(int width, int height);

    public void setWebBrowser(nsIWebBrowser xpcomWebBrowser)
    {
        // The browser is stored first, the native window is created next, and only then is the
        // browser realized; _webBrowser is read right after that.
        super.setWebBrowser(xpcomWebBrowser);
        createNativeWindow();
        realizeBrowser();

        // Listeners are attached to the window root with useCapture true, so they see each event
        // in the capture phase before handlers in the page.
        nsIDOMEventTarget windowRoot =
                ((nsIDOMWindow2)_webBrowser.getContentDOMWindow().
                        queryInterface(nsIDOMWindow2.NS_IDOMWINDOW2_IID)).getWindowRoot();
        windowRoot.addEventListener("keydown", new XpcomAwtKeyEventAdapter(KeyEvent.KEY_PRESSED), true);
        windowRoot.addEventListener("keypress", new XpcomAwtKeyEventAdapter(KeyEvent.KEY_TYPED), true);
        windowRoot.addEventListener("keyup", new XpcomAwtKeyEventAdapter(KeyEvent.KEY_RELEASED), true);

        // The boolean decides whether the DOM detail value (the click count) is copied; move, over
        // and out events get 0.
        windowRoot.addEventListener("click", new XpcomAwtMouseEventAdapter(MouseEvent.MOUSE_CLICKED, true), true);
        windowRoot.addEventListener("mousedown", new XpcomAwtMouseEventAdapter(MouseEvent.MOUSE_PRESSED, true), true);
        windowRoot.addEventListener("mouseup", new XpcomAwtMouseEventAdapter(MouseEvent.MOUSE_RELEASED, true), true);
        windowRoot.addEventListener("mousemove", new XpcomAwtMouseEventAdapter(MouseEvent.MOUSE_MOVED, false), true);
        windowRoot.addEventListener("mouseover", new XpcomAwtMouseEventAdapter(MouseEvent.MOUSE_ENTERED, false), true);
        windowRoot.addEventListener("mouseout", new XpcomAwtMouseEventAdapter(MouseEvent.MOUSE_EXITED, false), true);
    }

    public boolean isWindowModal()
    {
        return windowModal;
    }

    /**
     * Both queued tasks run later on the Swing thread in queue order: the close from
     * exitModalEventLoop first, then hide and close. browserWindow must be set by then.
     */
    public void destroyBrowserWindow()
    {
        exitModalEventLoop(0);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                _canvas.setVisible(false);
                browserWindow.close();
            }
        });
    }

    /**
     * Binds the native window to the canvas peer: it is inserted on the first paint, when a peer
     * exists, and removed before the peer goes away. Resetting painted lets a re-added canvas
     * insert it again.
     */
    protected class BrowserCanvas extends Canvas
    {
        private boolean painted = false;

        public void removeNotify()
        {
            if (painted)
            {
                removeNativeWindow();
                painted = false;
            }
            // The peer is destroyed by super.removeNotify, so the native window has to be detached
            // before this call.
            super.removeNotify();
        }

        public void paint(Graphics g)
        {
            // Nothing is drawn here; after insertion the native window covers the canvas.
            if (!painted)
            {
                insertNativeWindow();
                painted = true;
            }
        }
    }

    /**
     * Out-parameters are one-element arrays. x and y are relative to the canvas's parent; flags
     * is not used.
     */
    public void getDimensions(long flags, int[] x, int[] y, int[] width, int[] height)
    {
        x[0] = _canvas.getX();
        y[0] = _canvas.getY();

        width[0] = _canvas.getWidth();
        height[0] = _canvas.getHeight();
    }

    /**
     * Runs on the XPCOM thread; with no listener registered the request is dropped.
     */
    public void onShowContextMenu(long contextFlags, nsIContextMenuInfo info)
    {
        assert Xpcom.isEventDispatchThread();
        if (contextMenuListener != null)
        {
            contextMenuListener.onShowContextMenu(contextFlags, info);
        }
    }

    /**
     * Resizes the browser window to the given dimension.
     *
     * @param width  - width of the window
     * @param height - height of the window
     */
    public void sizeBrowserTo(final int width, final int height)
    {
        // Returns before the resize happens; the outer window is resized later on the Swing
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                browserWindow.setSize(width, height);
            }
        });
    }

    public Component getBrowserComponent()
    {
        return _canvas;
    }

    /**
     * Blocks the XPCOM thread in a nested message loop and returns only after
     * onContentFinishedLoading sets modalFinished.
     */
    public void showAsModal()
    {
        assert Xpcom.isEventDispatchThread();
        windowModal = true;
        // Cleared first so a flag left true by an earlier modal run cannot end this loop at once.
        modalFinished.set(false);

        nsIJSContextStack jsContextStack = (nsIJSContextStack) Mozilla.getInstance().getServiceManager().
                getServiceByContractID("@mozilla.org/js/xpc/ContextStack;1", nsIJSContextStack.NS_IJSCONTEXTSTACK_IID);

        // An empty (0) entry is pushed for the length of the nested loop and popped after it,
        // keeping the stack balanced.
        jsContextStack.push(0);

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                browserWindow.setModal(true);
            }
        });

        try
        {
            // The inner loop handles messages while runOneMessageLoopIteration returns true and
            // checks the flag after each, so a flag set during the third message stops the loop
            // right after it; otherwise the thread sleeps 10 ms before trying again.
            while (!modalFinished.get())
            {
                while (Xpcom.runOneMessageLoopIteration())
                {
                    if (modalFinished.get()) break;
                }
                Thread.sleep(10);
            }
        }
        catch (InterruptedException e)
        {
            // Interruption is rethrown unchecked, which leaves the loop without popping the
            // context stack.
            throw new RuntimeException(e);
        }

        jsContextStack.pop();
    }

    /**
     * status is ignored and modalFinished is not touched, so a running showAsModal loop keeps
     * waiting for onContentFinishedLoading.
     */
    public void exitModalEventLoop(long status)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                browserWindow.close();
            }
        });
    }

    /**
     * flags is ignored. The native window is resized before the base window takes the new position
     * and size; true asks for a repaint, whereas CanvasResizeAdapter passes false.
     */
    public void setDimensions(long flags, int x, int y, int cx, int cy)
    {
        assert Xpcom.isEventDispatchThread();
        resizeNativeWindow(cx, cy);
        _baseWindow.setPositionAndSize(x, y, cx, cy, true);
    }

    protected abstract void insertNativeWindow();

    protected abstract void createNativeWindow();

    protected abstract void removeNativeWindow();

    /**
     * Focus traversal requests from the browser are ignored, as in focusPrevElement.
     */
    public void focusNextElement()
    {
    }

    public void focusPrevElement()
    {
    }

    /**
     * Returns the last requested value, even when setVisibility did not apply it.
     */
    public boolean getVisibility()
    {
        return visible;
    }

    public void setVisibility(final boolean show)
    {
        assert Xpcom.isEventDispatchThread();
        visible = show;

        // While chrome content is still loading the value is only recorded in visible.
        if (isChrome() && !isChromeLoaded())
        {
            return;
        }

        // A disposed or modal window is left alone; a modal window is shown by
        // onContentFinishedLoading instead.
        if (!disposed && !windowModal)
        {
            _baseWindow.setVisibility(show);

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // browserWindow may still be unset when the task runs, so it is checked here.
                    if (browserWindow != null)
                    {
                        browserWindow.setVisible(show);
                    }
                }
            });
        }
    }

    public void dispose()
    {
        // Set first so setFocus and setVisibility become no-ops before teardown is queued and
        // super.dispose runs.
        disposed = true;
        destroyBrowserWindow();
        super.dispose();
    }

    protected void onContentFinishedLoading()
    {
        // Only modal windows are shown here; the finally block sets modalFinished even if
        // setVisible throws, so the loop in showAsModal always ends.
        if (windowModal)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        browserWindow.setVisible(true);
                    }
                    finally
                    {
                        modalFinished.set(true);
                    }
                }
            });
        }
    }

    /**
     * Turns one DOM key event type into AWT key events posted to the canvas; the type is fixed per
     * instance.
     */
    private class XpcomAwtKeyEventAdapter implements nsIDOMEventListener
    {
        private final int keyEventType;

        public XpcomAwtKeyEventAdapter(int keyEventType)
        {
            this.keyEventType = keyEventType;
        }

        public void handleEvent(nsIDOMEvent event)
        {
            // All values are read on the XPCOM thread and captured in finals, so the Swing task
            // never reads the DOM event itself.
            final nsIDOMKeyEvent xpcomKeyEvent = (nsIDOMKeyEvent) event.queryInterface(nsIDOMKeyEvent.NS_IDOMKEYEVENT_IID);
            final char keyChar = (char) xpcomKeyEvent.getCharCode();
            // A keypress carrying no character yields no KEY_TYPED event.
            if (keyEventType == KeyEvent.KEY_TYPED && keyChar == 0) return;
            final int keyCode = toAwtKeyCode((int) xpcomKeyEvent.getKeyCode());
            final int modifiers = getModifiers(xpcomKeyEvent);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // The timestamp is 0, not the real event time.
                    XpcomKeyEvent keyEvent =
                            new XpcomKeyEvent(_canvas, keyEventType, 0, modifiers, keyCode, keyChar);
                    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(keyEvent);
                }
            });

        }

        /**
         * Maps the four DOM modifier flags onto the old InputEvent masks; Shift with Ctrl gives
         * SHIFT_MASK | CTRL_MASK = 1 | 2 = 3.
         */
        private int getModifiers(nsIDOMKeyEvent xpcomKeyEvent)
        {
            int modifiers = 0;
            if (xpcomKeyEvent.getShiftKey())
            {
                modifiers |= MouseEvent.SHIFT_MASK;
            }

            if (xpcomKeyEvent.getCtrlKey())
            {
                modifiers |= MouseEvent.CTRL_MASK;
            }

            if (xpcomKeyEvent.getMetaKey())
            {
                modifiers |= MouseEvent.META_MASK;
            }


            if (xpcomKeyEvent.getAltKey())
            {
                modifiers |= MouseEvent.ALT_MASK;
            }
            return modifiers;
        }

        /**
         * Delegating to Mozilla lets XPCOM treat this object as an nsIDOMEventListener.
         */
        public nsISupports queryInterface(String uuid)
        {
            return Mozilla.queryInterface(this, uuid);
        }

        /**
         * Maps a Mozilla DOM key code to the matching AWT virtual key code;
         * codes without a special mapping are passed through unchanged.
         */
        private int toAwtKeyCode(int mozillaKeyCode)
        {
            // For example, 188 becomes VK_COMMA, while 65 is not listed and comes back as 65,
            // which equals VK_A.
            switch (mozillaKeyCode)
            {
                case 6:
                    return KeyEvent.VK_HELP;
                case 13:
                case 14:
                    return KeyEvent.VK_ENTER;
                case 44:
                    return KeyEvent.VK_PRINTSCREEN;
                case 45:
                    return KeyEvent.VK_INSERT;
                case 46:
                    return KeyEvent.VK_DELETE;
                case 124:
                    return KeyEvent.VK_F13;
                case 125:
                    return KeyEvent.VK_F14;
                case 126:
                    return KeyEvent.VK_F15;
                case 127:
                    return KeyEvent.VK_F16;
                case 128:
                    return KeyEvent.VK_F17;
                case 129:
                    return KeyEvent.VK_F18;
                case 130:
                    return KeyEvent.VK_F19;
                case 131:
                    return KeyEvent.VK_F20;
                case 132:
                    return KeyEvent.VK_F21;
                case 133:
                    return KeyEvent.VK_F22;
                case 134:
                    return KeyEvent.VK_F23;
                case 135:
                    return KeyEvent.VK_F24;
                case 188:
                    return KeyEvent.VK_COMMA;
                case 190:
                    return KeyEvent.VK_PERIOD;
                case 191:
                    return KeyEvent.VK_SLASH;
                case 219:
                    return KeyEvent.VK_OPEN_BRACKET;
                case 220:
                    return KeyEvent.VK_BACK_SLASH;
                case 221:
                    return KeyEvent.VK_CLOSE_BRACKET;
                case 224:
                    return KeyEvent.VK_META;
            }
            return mozillaKeyCode;
        }
    }

    /**
     * A separate class, so receivers can tell re-posted browser key events from native ones with
     * instanceof.
     */
    protected static class XpcomKeyEvent extends KeyEvent
    {
        public XpcomKeyEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar)
        {
            super(source, id, when, modifiers, keyCode, keyChar);
        }
    }

    private class XpcomAwtMouseEventAdapter implements nsIDOMEventListener
    {
        private final int eventType;
        private final boolean withDetail;

        public XpcomAwtMouseEventAdapter(int eventType, boolean withDetail)
        {
            this.eventType = eventType;
            this.withDetail = withDetail;
        }

        public void handleEvent(nsIDOMEvent event)
        {
            // As in the key adapter, every value is copied out on the XPCOM thread before the
            // Swing task is queued.
            final nsIDOMMouseEvent xpcomMouseEvent = (nsIDOMMouseEvent) event.queryInterface(nsIDOMMouseEvent.NS_IDOMMOUSEEVENT_IID);
            final int modifiers = getModifiers(xpcomMouseEvent);
            // Client coordinates are relative to the browser viewport and are used unchanged as
            // canvas coordinates.
            final int clientX = xpcomMouseEvent.getClientX();
            final int clientY = xpcomMouseEvent.getClientY();
            // DOM buttons count from 0 and AWT buttons from 1, so DOM 0 becomes BUTTON1 and DOM 2
            // becomes BUTTON3.
            final int button = xpcomMouseEvent.getButton() + 1;
            final int detail = withDetail ? xpcomMouseEvent.getDetail() : 0;
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // The timestamp is 0 and popupTrigger is always false; context menus go
                    // through onShowContextMenu instead.
                    MouseEvent mouseEvent = new MouseEvent(_canvas, eventType, 0, modifiers,
                            clientX, clientY, detail, false, button);
                    Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(mouseEvent);
                }
            });
        }

        private int getModifiers(nsIDOMMouseEvent xpcomMouseEvent)
        {
            int modifiers = 0;
            if (xpcomMouseEvent.getShiftKey())
            {
                modifiers |= MouseEvent.SHIFT_MASK;
            }

            if (xpcomMouseEvent.getCtrlKey())
            {
                modifiers |= MouseEvent.CTRL_MASK;
            }

            if (xpcomMouseEvent.getMetaKey())
            {
                modifiers |= MouseEvent.META_MASK;
            }


            if (xpcomMouseEvent.getAltKey())
            {
                modifiers |= MouseEvent.ALT_MASK;
            }
            return modifiers;
        }

        public nsISupports queryInterface(String uuid)
        {
            return Mozilla.queryInterface(this, uuid);
        }

    }

    /**
     * Receives context menu requests forwarded on the XPCOM thread by onShowContextMenu.
     */
    public interface ContextMenuListener
    {
        public void onShowContextMenu(long contextFlags, nsIContextMenuInfo info);
    }

    public void setWebBrowserWindow(WebBrowserWindow browserWindow)
    {
        this.browserWindow = browserWindow;
    }

    public WindowCreator getWindowCreator()
    {
        return windowCreator;
    }

    public void setWindowCreator(WindowCreator windowCreator)
    {
        this.windowCreator = windowCreator;
    }

    public void setContextMenuListener(ContextMenuListener contextMenuListener)
    {
        this.contextMenuListener = contextMenuListener;
    }

    /**
     * Gives classes of this package access to the inherited base window.
     */
    static nsIBaseWindow baseWindowOf(AwtWebBrowserChrome chrome)
    {
        return chrome._baseWindow;
    }

    /**
     * Assigned outside the constructor; init and every canvas access assume it is already set.
     */
    protected Canvas _canvas;
    /**
     * Written on the Swing thread by onContentFinishedLoading and polled on the XPCOM thread by
     * showAsModal, hence atomic.
     */
    private final AtomicBoolean modalFinished = new AtomicBoolean(false);
    private WebBrowserWindow browserWindow;
    private WindowCreator windowCreator = null;
    private ContextMenuListener contextMenuListener;

    private boolean visible = false;
    private boolean disposed = false;
}
