/*
 * Embeds a GTK popup window, which Mozilla draws into, inside an AWT canvas on X11.
 * createNativeWindow realizes that window and installs a GDK filter. When the canvas lacks focus,
 * the filter resends X key events to the enclosing Java frame. It also turns Java key events on
 * the canvas into synthetic GDK key events. insertNativeWindow reparents the X window under the
 * canvas drawable after recording its old parent, and removeNativeWindow hides it and moves it
 * back.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.Bool;
import com.jniwrapper.DataBufferFactory;
import com.jniwrapper.Int;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.gdk.GdkFunctions;
import com.jniwrapper.gdk.GdkKeyEventPrivate;
import com.jniwrapper.gdk.GdkWindowPointer;
import com.jniwrapper.gtk.GdkFilterFunc;
import com.jniwrapper.gtk.GtkFunctions;
import com.jniwrapper.gtk.GtkWidgetPointer;
import com.jniwrapper.gtk.GtkWindowType;
import com.jniwrapper.jawt.x11.X11DrawingSurfaceInfo;
import com.jniwrapper.jawt.x11.X11Utils;
import com.jniwrapper.x11.DisplayPointer;
import com.jniwrapper.x11.Window;
import com.jniwrapper.x11.WindowPointer;
import com.jniwrapper.x11.X11Functions;
import com.jniwrapper.x11.XID;
import com.jniwrapper.x11.XKeyEvent;
import com.jniwrapper.xpcom.Xpcom;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class LinuxAwtWebBrowserChrome extends AwtWebBrowserChrome
{
    /**
     * Set by createNativeWindow. The resize, insert, remove and key paths all dereference it, so
     * they need that call first; only getSiteWindow handles null, by reporting 0.
     */
    private GtkWidgetPointer gtkWidget;
    /**
     * X11 window of gtkWidget, moved under the canvas and back again.
     */
    private Window nativeWindow;
    /**
     * Parent of nativeWindow just before insertNativeWindow moved it under the canvas;
     * removeNativeWindow reparents back to it.
     */
    private Window embeddingWindow;

    public LinuxAwtWebBrowserChrome()
    {
        // The canvas is assigned before the inherited init runs, so it already exists during init.
        _canvas = new BrowserCanvas();
        init();
    }

    protected void resizeNativeWindow(int w, int h)
    {
        // Both the widget's requested size and its GDK window are set, with the window pinned to
        // the canvas origin.
        GtkFunctions.gtk_widget_set_usize(gtkWidget, new Int(w), new Int(h));
        GdkFunctions.gdk_window_move_resize(getGdkWindow(), new Int(0), new Int(0), new Int(w), new Int(h));
    }

    protected void insertNativeWindow()
    {
        // The canvas's X drawable and display come from its JAWT drawing surface, read inside this
        // block.
        X11Utils.getDrawingSurfaceInfo(_canvas, new X11Utils.X11JawtBlock()
        {
            public void draw(X11DrawingSurfaceInfo surfaceInfo)
            {
                Window canvasWindow = new Window(surfaceInfo.getDrawable());
                DisplayPointer display = surfaceInfo.getDisplay();
                // The old parent must be queried before XReparentWindow, because afterwards
                // XQueryTree would report the canvas window instead.
                embeddingWindow = findParentWindow(display, nativeWindow);
                X11Functions.XReparentWindow(display, nativeWindow, canvasWindow, new Int(0), new Int(0));
            }
        });

        // Showing is posted through Xpcom.invokeLater and so follows the reparent request above.
        Xpcom.invokeLater(new Runnable()
        {
            public void run()
            {
                GtkFunctions.gtk_widget_show(gtkWidget);
            }
        });
    }

    protected void createNativeWindow()
    {
        // A popup is a top-level GTK window; realizing it creates the GDK window and X id read
        // just below.
        gtkWidget = GtkFunctions.gtk_window_new(GtkWindowType.GTK_WINDOW_POPUP);
        GtkFunctions.gtk_widget_realize(gtkWidget);

        final GdkWindowPointer gdkWindow = getGdkWindow();
        XID nativeWindowHandle = GdkFunctions.gdk_x11_drawable_get_xid(gdkWindow);
        nativeWindow = new Window(nativeWindowHandle);

        GdkFunctions.gdk_window_add_filter(gdkWindow, new GdkFilterFunc()
        {
            protected int filterEvent(Pointer.Void xevent, Pointer.Void gdkEvent, Pointer.Void data)
            {
                final XKeyEvent keyEvent = new XKeyEvent();
                // The raw X event is copied into an XKeyEvent view of the same length, and its
                // type field then tells events apart.
                keyEvent.read(DataBufferFactory.getInstance().createExternMemoryBuffer(xevent.getValue(), keyEvent.getLength()), 0, false);
                // 8: LeaveNotify; 2: GDK_FILTER_REMOVE
                if (keyEvent.getType().getValue() == 8L && _canvas.isFocusOwner())
                {
                    return 2;
                }
                final java.awt.Window frame = SwingUtilities.getWindowAncestor(_canvas);
                if (_canvas.isFocusOwner())
                {
                    // While the canvas holds Java focus, each event reaching this point calls the
                    // inherited setFocus.
                    setFocus();
                }
                else
                {
                    long eventType = keyEvent.getType().getValue();
                    // 2: KeyPress, 3: KeyRelease
                    if (eventType == 2L || eventType == 3L)
                    {
                        // Without canvas focus, key presses and releases are readdressed to the
                        // enclosing frame's X window and sent there with XSendEvent.
                        X11Utils.getDrawingSurfaceInfo(frame, new X11Utils.X11JawtBlock()
                        {
                            public void draw(X11DrawingSurfaceInfo surfaceInfo)
                            {
                                DisplayPointer display = surfaceInfo.getDisplay();
                                Window frameWindow = new Window(surfaceInfo.getDrawable());
                                keyEvent.getWindow().setValue(frameWindow.getValue());
                                // The subwindow is cleared because the event now targets the
                                // frame's own window.
                                keyEvent.getSubWindow().setValue(0L);
                                X11Functions.XSendEvent(display, frameWindow, Bool.TRUE, new UInt(15L), new Pointer(keyEvent));
                            }
                        });
                    }
                }
                // GDK_FILTER_CONTINUE
                return 0;
            }
        }, new Pointer.Void());

        // Java key presses and releases on the canvas become GDK key events delivered to the GTK
        // widget.
        _canvas.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                dispatchKeyEvent(e, gdkWindow);
            }

            public void keyReleased(KeyEvent e)
            {
                dispatchKeyEvent(e, gdkWindow);
            }

            private void dispatchKeyEvent(final KeyEvent keyEvent, final GdkWindowPointer gdkWindow)
            {
                if (keyEvent instanceof XpcomKeyEvent)
                {
                    return; // skip key events generated by XPCOM itself
                }
                final int id = keyEvent.getID();
                Xpcom.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // 8: GDK_KEY_PRESS, 9: GDK_KEY_RELEASE
                        int gdkEventType = (id == KeyEvent.KEY_PRESSED) ? 8 : 9;
                        Pointer eventPointer = GdkFunctions.gdk_event_new(gdkEventType);
                        GdkKeyEventPrivate event = (GdkKeyEventPrivate) eventPointer.getReferencedObject();

                        // Focus moves to the widget and the inherited base window before the
                        // synthetic event is delivered.
                        GtkFunctions.gtk_widget_grab_focus(gtkWidget);
                        _baseWindow.setFocus();

                        event.getWindow().setValue(gdkWindow.getValue());
                        event.getTime().setValue(0);

                        // control keys are mapped into the 0xff00 keysym range
                        char keyvalCode = keyEvent.getKeyChar();
                        int keyCode = keyEvent.getKeyCode();
                        // Codes below VK_SPACE become 0xff00 plus the code, so VK_BACK_SPACE (8)
                        // gives 0xff08 and VK_TAB (9) gives 0xff09. VK_ENTER (10) is set to 0xff0d
                        // instead.
                        if (keyCode < KeyEvent.VK_SPACE)
                        {
                            switch (keyCode)
                            {
                                case KeyEvent.VK_ENTER:
                                    keyvalCode = (char) 0xff0d;
                                    break;
                                default:
                                    keyvalCode = (char) (0xff00 | keyCode);
                            }
                        }
                        else if (keyvalCode == KeyEvent.CHAR_UNDEFINED)
                        {
                            // Other keys without a character take their X keysym, for example VK_LEFT
                            // becomes 0xff51 and VK_F1 0xffbe; keys not listed here get none.
                            switch (keyCode)
                            {
                                case KeyEvent.VK_HOME:
                                    keyvalCode = (char) 0xff50;
                                    break;
                                case KeyEvent.VK_LEFT:
                                case KeyEvent.VK_UP:
                                case KeyEvent.VK_RIGHT:
                                case KeyEvent.VK_DOWN:
                                    // VK_LEFT through VK_DOWN are consecutive (37 to 40), so VK_UP
                                    // gives 0xff51 + 38 - 37 = 0xff52.
                                    keyvalCode = (char) (0xff51 + keyCode - KeyEvent.VK_LEFT);
                                    break;
                                case KeyEvent.VK_PAGE_UP:
                                    keyvalCode = (char) 0xff55;
                                    break;
                                case KeyEvent.VK_PAGE_DOWN:
                                    keyvalCode = (char) 0xff56;
                                    break;
                                case KeyEvent.VK_END:
                                    keyvalCode = (char) 0xff57;
                                    break;
                                case KeyEvent.VK_INSERT:
                                    keyvalCode = (char) 0xff63;
                                    break;
                                default:
                                    boolean functionKey = keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12;
                                    // VK_F1 to VK_F12 are consecutive codes, so VK_F5 gives 0xffbe
                                    // + 4 = 0xffc2.
                                    keyvalCode = functionKey ? (char) (0xffbe + keyCode - KeyEvent.VK_F1) : 0;
                            }
                        }
                        // A key at or above VK_SPACE that has a character keeps that character as
                        // its keyval, so 'a' stays 0x61.
                        event.getKeyval().setValue(keyvalCode);
                        event.getGroup().setValue(1);
                        event.getSend_event().setValue(1);
                        event.getFlags().setValue(1);
                        // gtk_widget_event hands the event straight to the widget instead of
                        // queueing it.
                        GtkFunctions.gtk_widget_event(gtkWidget, eventPointer);
                        // The event holds no reference of its own on the window, which
                        // gdk_event_free would drop, so the window is cleared before the free.
                        event.getWindow().setValue(0);
                        GdkFunctions.gdk_event_free(eventPointer);
                    }
                });
            }
        });
    }

    protected void removeNativeWindow()
    {
        // Hiding is waited for, so the widget is hidden before the X window is reparented below.
        Xpcom.invokeAndWait(new Runnable()
        {
            public void run()
            {
                if (nativeWindow != null)
                {
                    GtkFunctions.gtk_widget_hide(gtkWidget);
                }
            }
        });

        X11Utils.getDrawingSurfaceInfo(_canvas, new X11Utils.X11JawtBlock()
        {
            public void draw(X11DrawingSurfaceInfo surfaceInfo)
            {
                DisplayPointer display = surfaceInfo.getDisplay();
                // Returns the window to the parent saved by insertNativeWindow.
                X11Functions.XReparentWindow(display, nativeWindow,
                        embeddingWindow, new Int(0), new Int(0));
                findParentWindow(display, nativeWindow);
            }
        });
    }

    /**
     * Returns the parent of the given window as reported by XQueryTree.
     */
    private Window findParentWindow(DisplayPointer display, Window window)
    {
        // XQueryTree writes the parent id into this Window through parentWindow, which is why it
        // is returned; the root id goes into a discarded Window.
        Window parent = new Window();
        WindowPointer rootWindow = new WindowPointer(new Window());
        WindowPointer parentWindow = new WindowPointer(parent);
        Pointer children = new Pointer(new Pointer.Void());
        UInt numberOfChildren = new UInt();

        X11Functions.XQueryTree(display, window, rootWindow, parentWindow, children, new Pointer(numberOfChildren));
        // Xlib allocates the children array, which is released here.
        Pointer.Void childrenArray = (Pointer.Void) children.getReferencedObject();
        // The children array is null when the window has no children, and then nothing is freed.
        if (childrenArray.getValue() != 0)
        {
            X11Functions.XFree(childrenArray);
        }
        return parent;
    }

    public long getSiteWindow()
    {
        // 0 means no site window exists yet.
        return gtkWidget == null ? 0 : gtkWidget.getValue();
    }

    private GdkWindowPointer getGdkWindow()
    {
        return gtkWidget.getGtkWidget().getWindow();
    }

}
