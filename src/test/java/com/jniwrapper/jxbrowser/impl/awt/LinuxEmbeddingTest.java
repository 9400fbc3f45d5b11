package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.Int;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;
import com.jniwrapper.jawt.x11.X11Utils;
import com.jniwrapper.jxbrowser.BrowserTestSupport;
import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.jxbrowser.mozilla.MozillaWebBrowser;
import com.jniwrapper.x11.Window;
import com.jniwrapper.x11.WindowPointer;
import com.jniwrapper.x11.X11Functions;
import com.jniwrapper.xpcom.Xpcom;
import com.sun.jna.Memory;
import com.sun.jna.NativeLibrary;
import com.sun.jna.NativeLong;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mozilla.xpcom.WebBrowserImpl;
import org.mozilla.xpcom.nsIDOMDocument;
import org.mozilla.xpcom.nsIDOMDocumentEvent;
import org.mozilla.xpcom.nsIDOMEventTarget;
import org.mozilla.xpcom.nsIDOMKeyEvent;
import org.mozilla.xpcom.nsIDOMMouseEvent;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A browser embedded in a JFrame on Linux (Xvfb): the GTK window inside the canvas, DOM events as AWT
 * events on the component, focus and dispose.
 */
class LinuxEmbeddingTest {

    private static WebBrowser browser;
    private static Component canvas;
    /**
     * Fed by the canvas's listeners, which are added once on the Swing thread. Cleared before each
     * test.
     */
    private static final BlockingQueue<AWTEvent> events = new LinkedBlockingQueue<AWTEvent>();

    @BeforeAll
    static void embed() {
        browser = BrowserTestSupport.createBrowserInFrame();
        canvas = browser.getComponent();
        BrowserTestSupport.onSwing(new Runnable() {
            public void run() {
                canvas.addKeyListener(new KeyListener() {
                    public void keyTyped(KeyEvent e) {
                        events.add(e);
                    }

                    public void keyPressed(KeyEvent e) {
                        events.add(e);
                    }

                    public void keyReleased(KeyEvent e) {
                        events.add(e);
                    }
                });
                canvas.addMouseListener(new java.awt.event.MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        events.add(e);
                    }
                });
                canvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
                    public void mouseMoved(MouseEvent e) {
                        events.add(e);
                    }
                });
            }
        });
    }

    /** Posted key events go to the focus owner. */
    @BeforeEach
    void focusCanvas() {
        BrowserTestSupport.onSwing(() -> canvas.requestFocus());
        BrowserTestSupport.waitFor(() -> canvas.isFocusOwner());
        // Cleared after focus is settled so that each test starts with no leftover events.
        events.clear();
    }

    /** {children of the canvas window, parent of its child, child width, child height}, read through AWT's X connection. */
    private static long[] nativeTree() {
        // The entries stay 0 unless the canvas window has exactly one child, so the waits keep
        // polling.
        final long[] tree = new long[4];
        BrowserTestSupport.onSwing(() -> X11Utils.getDrawingSurfaceInfo(canvas, info -> {
            Window canvasWindow = new Window(info.getDrawable());
            Pointer children = new Pointer(new Pointer.Void());
            UInt count = new UInt();
            // The root and parent of the canvas window are not needed and go to throwaway holders.
            X11Functions.XQueryTree(info.getDisplay(), canvasWindow, new WindowPointer(new Window()),
                    new WindowPointer(new Window()), children, new Pointer(count));
            tree[0] = count.getValue();
            Pointer.Void array = (Pointer.Void) children.getReferencedObject();
            if (count.getValue() == 1) {
                // The array holds X window IDs, read here as a native long.
                Window child = new Window(new com.sun.jna.Pointer(array.getValue()).getNativeLong(0).longValue());
                Window parent = new Window();
                Int ok = X11Functions.XQueryTree(info.getDisplay(), child, new WindowPointer(new Window()),
                        new WindowPointer(parent), new Pointer(new Pointer.Void()), new Pointer(new UInt()));
                // Set to 1 only if the query succeeded and the child's parent is the canvas
                // window.
                tree[1] = ok.getValue() != 0 && parent.getValue() == canvasWindow.getValue() ? 1 : 0;
                // XGetGeometry fills root, x, y, width, height, border and depth. With an 8-byte
                // root on 64-bit, they sit at offsets 0, 8, 12, 16, 20, 24 and 28, within the 40
                // bytes.
                Memory geometry = new Memory(40);
                NativeLibrary.getInstance("libX11.so.6").getFunction("XGetGeometry").invokeInt(new Object[] {
                    new com.sun.jna.Pointer(info.getDisplay().getValue()), new NativeLong(child.getValue()), geometry,
                    geometry.share(8), geometry.share(12), geometry.share(16), geometry.share(20), geometry.share(24),
                    geometry.share(28)});
                tree[2] = geometry.getInt(16);
                tree[3] = geometry.getInt(20);
            }
            // XQueryTree gives a null array when there are no children, so only a real array is
            // freed.
            if (array.getValue() != 0) {
                X11Functions.XFree(array);
            }
        }));
        return tree;
    }

    @Test
    void gtkWindowLivesInTheCanvasAtItsSize() {
        // The GTK window appears and takes its size after the frame shows, hence the wait.
        BrowserTestSupport.waitFor(() -> {
            long[] tree = nativeTree();
            return tree[0] == 1 && tree[1] == 1 && tree[2] == canvas.getWidth() && tree[3] == canvas.getHeight();
        });
        // Resizing the frame must carry through to the GTK child. A width over 480 shows that the
        // new size has reached the canvas.
        BrowserTestSupport.onSwing(() -> SwingUtilities.getWindowAncestor(canvas).setSize(520, 410));
        BrowserTestSupport.waitFor(() -> {
            long[] tree = nativeTree();
            return canvas.getWidth() > 480 && tree[2] == canvas.getWidth() && tree[3] == canvas.getHeight();
        });
    }

    /** A GTK "key-press-event" handler: (widget, GdkEventKey*, data). */
    public interface KeyHandler extends com.sun.jna.Callback {
        int callback(com.sun.jna.Pointer widget, com.sun.jna.Pointer event, com.sun.jna.Pointer data);
    }

    /**
     * Static, so the callback stays reachable while GTK holds its native pointer; JNA frees a
     * callback whose Java object is collected.
     */
    private static final List<Integer> gtkKeys = new CopyOnWriteArrayList<Integer>();
    private static final KeyHandler keyHandler = (widget, event, data) -> {
        gtkKeys.add(event.getInt(28)); // keyval, on 64-bit
        // Returning 0 lets GTK pass the key on to the widget's own handlers.
        return 0;
    };

    @Test
    void awtKeyPressesOnTheCanvasReachTheGtkWidget() {
        WebBrowserImpl engine = (WebBrowserImpl) ((MozillaWebBrowser) browser).getWebBrowser();
        final long widget = ((LinuxAwtWebBrowserChrome) engine.getContainerWindow()).getSiteWindow();
        // Connected on the engine's thread. The arguments after the handler are no data, no
        // destroy notify and no flags.
        Xpcom.invokeAndWait(() -> NativeLibrary.getInstance("libgobject-2.0.so.0").getFunction("g_signal_connect_data")
                .invokeLong(new Object[] {new com.sun.jna.Pointer(widget), "key-press-event", keyHandler, null, null, 0}));
        // GTK takes key presses once its window is shown, after the first paint
        BrowserTestSupport.waitFor(() -> {
            // Sent again on each poll, since presses before the window shows are lost. 0xff0d is
            // the Return keysym.
            BrowserTestSupport.onSwing(() -> canvas.dispatchEvent(
                    new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
            return gtkKeys.contains(0xff0d);
        });
        // a key without a character takes its keysym (Left), not 0xffff (Delete)
        BrowserTestSupport.onSwing(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0,
                KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
        BrowserTestSupport.waitFor(() -> gtkKeys.contains(0xff51));
        assertFalse(gtkKeys.contains(0xffff));
    }

    @Test
    void focusAndEngineBrowser() {
        WebBrowserImpl engine = (WebBrowserImpl) ((MozillaWebBrowser) browser).getWebBrowser();
        browser.deactivate();
        assertFalse(engine.isActive());
        browser.activate();
        assertTrue(engine.isActive());
        // The chrome reports the canvas as its component.
        assertSame(canvas, ((AwtWebBrowserChrome) engine.getContainerWindow()).getBrowserComponent());
    }

    private static void dispatch(final String type, final boolean shift, final boolean ctrl, final boolean alt,
                                 final boolean meta, final long code, final long charCode) {
        Xpcom.invokeAndWait(() -> {
            nsIDOMDocument document = ((MozillaWebBrowser) browser).getWebBrowser().getContentDOMWindow().getDocument();
            nsIDOMDocumentEvent factory = (nsIDOMDocumentEvent) document.queryInterface(nsIDOMDocumentEvent.NS_IDOMDOCUMENTEVENT_IID);
            nsIDOMEventTarget target = (nsIDOMEventTarget) document.queryInterface(nsIDOMEventTarget.NS_IDOMEVENTTARGET_IID);
            if (type.startsWith("key")) {
                nsIDOMKeyEvent event = (nsIDOMKeyEvent) factory.createEvent("KeyEvents");
                // initKeyEvent takes ctrl, alt, shift, meta, which is not the parameter order of
                // dispatch.
                event.initKeyEvent(type, true, true, null, ctrl, alt, shift, meta, code, charCode);
                target.dispatchEvent(event);
            } else {
                nsIDOMMouseEvent event = (nsIDOMMouseEvent) factory.createEvent("MouseEvents");
                // For mouse events, charCode is the detail (the click count) and code is the
                // button. The client position is always 30, 40.
                event.initMouseEvent(type, true, true, null, (int) charCode, 0, 0, 30, 40, ctrl, alt, shift, meta,
                        (int) code, null);
                target.dispatchEvent(event);
            }
        });
    }

    private static <T extends AWTEvent> T next(Class<T> type) throws InterruptedException {
        AWTEvent event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull(event, "no AWT event");
        // Every event must come from the canvas itself.
        assertSame(canvas, event.getSource());
        return type.cast(event);
    }

    @Test
    void domKeyEventsComeOutAsAwtKeyEvents() throws InterruptedException {
        // Down, press and up give KEY_PRESSED, KEY_TYPED and KEY_RELEASED, in that order.
        dispatch("keydown", true, false, false, false, 65, 0);
        dispatch("keypress", true, false, false, false, 0, 'A');
        dispatch("keyup", true, false, false, false, 65, 0);
        KeyEvent down = next(KeyEvent.class);
        assertTrue(down instanceof AwtWebBrowserChrome.XpcomKeyEvent);
        assertEquals(KeyEvent.KEY_PRESSED, down.getID());
        assertEquals(KeyEvent.VK_A, down.getKeyCode());
        assertEquals(InputEvent.SHIFT_MASK, down.getModifiers());
        KeyEvent typed = next(KeyEvent.class);
        assertEquals(KeyEvent.KEY_TYPED, typed.getID());
        assertEquals('A', typed.getKeyChar());
        assertEquals(KeyEvent.KEY_RELEASED, next(KeyEvent.class).getID());
    }

    @Test
    void keyCodesAreMappedOrPassedThrough() throws InterruptedException {
        // Each pair is a DOM key code and then the expected AWT code. 37 is the same in both and
        // passes unchanged; the others are mapped.
        long[][] codes = {{13, KeyEvent.VK_ENTER}, {188, KeyEvent.VK_COMMA}, {224, KeyEvent.VK_META},
            {46, KeyEvent.VK_DELETE}, {135, KeyEvent.VK_F24}, {37, KeyEvent.VK_LEFT}};
        events.clear();
        for (long[] code : codes) {
            dispatch("keydown", false, false, false, false, code[0], 0);
            assertEquals(code[1], next(KeyEvent.class).getKeyCode());
        }
    }

    @Test
    void keyPressWithoutCharacterIsDroppedAndModifiersCombine() throws InterruptedException {
        // A keypress with no character makes no AWT event, so the next event is the 'z'.
        dispatch("keypress", false, false, false, false, 40, 0);
        dispatch("keypress", true, true, true, true, 0, 'z');
        KeyEvent typed = next(KeyEvent.class);
        assertEquals('z', typed.getKeyChar());
        assertEquals(InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK | InputEvent.ALT_MASK | InputEvent.META_MASK,
                typed.getModifiers());
    }

    @Test
    void domMouseEventsComeOutAsAwtMouseEvents() throws InterruptedException {
        // Only ctrl is set. Button 2 gives BUTTON3, and detail 2 gives a click count of 2.
        dispatch("mousedown", false, true, false, false, 2, 2);
        dispatch("mousemove", false, false, false, false, 0, 5);
        MouseEvent down = next(MouseEvent.class);
        assertEquals(MouseEvent.MOUSE_PRESSED, down.getID());
        assertEquals(MouseEvent.BUTTON3, down.getButton());
        assertEquals(2, down.getClickCount());
        assertEquals(30, down.getX());
        assertEquals(40, down.getY());
        assertEquals(InputEvent.CTRL_MASK, down.getModifiers());
        MouseEvent move = next(MouseEvent.class);
        assertEquals(MouseEvent.MOUSE_MOVED, move.getID());
        // Moves carry no click count, whatever the detail.
        assertEquals(0, move.getClickCount());
    }

    @Test
    void disposedBrowserRefusesCallsAndHidesItsWindow() {
        final WebBrowser other = BrowserTestSupport.createBrowserInFrame();
        final Component component = other.getComponent();
        java.awt.Window frame = SwingUtilities.getWindowAncestor(component);
        other.dispose();
        // After dispose, the browser throws IllegalStateException.
        assertThrows(IllegalStateException.class, other::getComponent);
        assertThrows(IllegalStateException.class, () -> other.navigate("about:blank"));
        // The component is hidden later, hence the wait.
        BrowserTestSupport.waitFor(() -> !component.isVisible());
        // A second dispose must not throw.
        other.dispose();
        BrowserTestSupport.onSwing(frame::dispose);
    }
}
