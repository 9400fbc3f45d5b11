package com.jniwrapper.jxbrowser;

import com.jniwrapper.jxbrowser.event.ContextMenuEvent;
import com.jniwrapper.jxbrowser.event.ContextMenuListener;
import com.jniwrapper.jxbrowser.event.StatusChangeEvent;
import com.jniwrapper.jxbrowser.event.StatusChangeListener;

import java.io.File;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Status text from scripts and link hovering, and context menus for what is under the pointer.
 */
class StatusAndContextMenuTest {
    private static WebBrowser browser;
    /** The page's folder as the engine spells it, ending in a slash. */
    private static String dir;
    private static final BlockingQueue<StatusChangeEvent> statuses = new LinkedBlockingQueue<StatusChangeEvent>();
    private static final BlockingQueue<ContextMenuEvent> menus = new LinkedBlockingQueue<ContextMenuEvent>();
    private static final BlockingQueue<Boolean> onSwingThread = new LinkedBlockingQueue<Boolean>();

    @BeforeAll
    static void openPage() {
        browser = BrowserTestSupport.createBrowserInFrame();
        File page = BrowserTestSupport.page("<html><body>"
            + "<p id='text'>Plain text</p>"
            + "<a id='link' href='next.html?q=1'><span id='label'>Next</span> <img id='pic' src='pics/pic.png'></a>"
            + "<img id='bad' src='x:not a java uri'>"
            + "<input id='field' type='text'></body></html>");
        BrowserTestSupport.loadAndWait(browser, () -> browser.navigate(page.toURI().toString()));
        String location = browser.getLocationURL();
        dir = location.substring(0, location.lastIndexOf('/') + 1);
        browser.addStatusChangeListener(event -> statuses.add(event));
        browser.addContextMenuListener(new ContextMenuListener() {
            public void showContextMenu(ContextMenuEvent event) {
                // Recorded before the menu event, so nextMenu always finds a value once the menu
                // arrives.
                onSwingThread.add(SwingUtilities.isEventDispatchThread());
                menus.add(event);
            }
        });
    }

    @BeforeEach
    void clear() {
        statuses.clear();
        menus.clear();
    }

    /** A DOM mouse event of the given type, made and sent through the W3C proxies, as the page's pointer would. */
    private static void mouse(String type, String id, int x, int y) {
        Document doc = browser.getDocument();
        MouseEvent event = (MouseEvent) ((DocumentEvent) doc).createEvent("MouseEvents");
        // Screen coordinates are the client ones plus 100, so 12 gives 112. Button 2 is the right
        // button.
        event.initMouseEvent(type, true, true, null, 0, x + 100, y + 100, x, y, false, false, false, false, (short) 2, null);
        ((EventTarget) doc.getElementById(id)).dispatchEvent(event);
    }

    private static StatusChangeEvent nextStatus(long type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The 10 s deadline covers the whole search, and events of other types are dropped.
        for (StatusChangeEvent event; (event = statuses.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (event.getStatusType() == type) {
                return event;
            }
        }
        // fail always throws; the return only satisfies the compiler.
        return fail("no status event of type " + type);
    }

    private static ContextMenuEvent nextMenu() throws InterruptedException {
        ContextMenuEvent event = menus.poll(10, TimeUnit.SECONDS);
        assertNotNull(event, "no context menu event");
        assertEquals(Boolean.TRUE, onSwingThread.poll());
        return event;
    }

    @Test
    void scriptSetsStatus() throws InterruptedException {
        // a listener that removes itself from its callback: the one after it still gets the event
        browser.addStatusChangeListener(new StatusChangeListener() {
            public void statusChange(StatusChangeEvent event) {
                browser.removeStatusChangeListener(this);
            }
        });
        BlockingQueue<StatusChangeEvent> after = new LinkedBlockingQueue<StatusChangeEvent>();
        StatusChangeListener last = after::add;
        browser.addStatusChangeListener(last);
        browser.evaluateScript("window.status = 'Working...'");
        StatusChangeEvent event = nextStatus(StatusChangeEvent.SCRIPT);
        assertEquals("Working...", event.getStatus());
        assertEquals("Working...", after.poll(10, TimeUnit.SECONDS).getStatus());
        browser.removeStatusChangeListener(last);
        browser.evaluateScript("status = ''");
        // An empty status is reported as "Done".
        assertEquals("Done", nextStatus(StatusChangeEvent.SCRIPT).getStatus());
    }

    @Test
    void hoveringLinkShowsItsAddress() throws InterruptedException {
        mouse("mouseover", "label", 5, 5);
        // The span inside the link counts as the link, and its relative href resolves against the
        // page's folder.
        assertEquals(dir + "next.html?q=1", nextStatus(StatusChangeEvent.LINK).getStatus());
        mouse("mouseout", "label", 5, 5);
        assertEquals("Done", nextStatus(StatusChangeEvent.LINK).getStatus());
        mouse("mouseover", "text", 5, 5);
        mouse("mouseout", "text", 5, 5);
        browser.evaluateScript("window.status = 'marker'");
        assertEquals("marker", nextStatus(StatusChangeEvent.SCRIPT).getStatus());
        assertTrue(statuses.isEmpty(), "plain text gives no link status");
    }

    @Test
    void menuOnImageInsideLink() throws InterruptedException {
        mouse("contextmenu", "pic", 12, 34);
        ContextMenuEvent event = nextMenu();
        // An image inside a link sets both flags.
        assertEquals(ContextMenuListener.CONTEXT_LINK | ContextMenuListener.CONTEXT_IMAGE, event.getContextFlags());
        assertEquals(dir + "next.html?q=1", event.getAssociatedLink());
        assertEquals(URI.create(dir + "pics/pic.png"), event.getImageSrc());
        assertNull(event.getBackgroundImageSrc());
        // x and y are the client coordinates passed to mouse, not screen ones.
        assertEquals(12, event.getX());
        assertEquals(34, event.getY());
        assertEquals("IMG", event.getTargetNode().getNodeName());
        assertEquals("pic", ((org.w3c.dom.Element) event.getTargetNode()).getAttribute("id"));
        MouseEvent mouseEvent = (MouseEvent) event.getMouseEvent();
        assertEquals("contextmenu", mouseEvent.getType());
        assertEquals(2, mouseEvent.getButton());
        assertEquals(112, mouseEvent.getScreenX());
    }

    @Test
    void menuOnPlainTextIsDocument() throws InterruptedException {
        mouse("contextmenu", "text", 1, 2);
        ContextMenuEvent event = nextMenu();
        // Plain text gives only DOCUMENT, and the target is the p element, not its text node.
        assertEquals(ContextMenuListener.CONTEXT_DOCUMENT, event.getContextFlags());
        assertNull(event.getAssociatedLink());
        assertNull(event.getImageSrc());
        assertEquals("P", event.getTargetNode().getNodeName());
        assertEquals(1, event.getX());

        mouse("contextmenu", "field", 3, 4);
        assertEquals(ContextMenuListener.CONTEXT_INPUT, nextMenu().getContextFlags());
    }

    @Test
    void imageWithInvalidJavaUriStillGivesMenu() throws InterruptedException {
        mouse("contextmenu", "bad", 7, 8);
        ContextMenuEvent event = nextMenu();
        assertEquals(ContextMenuListener.CONTEXT_IMAGE, event.getContextFlags());
        // The src holds spaces, so no java.net.URI can be made from it. The image flag stays and
        // the source is null.
        assertNull(event.getImageSrc());
        assertEquals("IMG", event.getTargetNode().getNodeName());
        assertEquals(8, event.getY());
    }

    @Test
    void pageCanCancelTheMenu() throws InterruptedException {
        EventTarget doc = (EventTarget) browser.getDocument();
        EventListener cancel = evt -> evt.preventDefault();
        // Registered for bubbling on the document, and the event bubbles up from the p.
        doc.addEventListener("contextmenu", cancel, false);
        mouse("contextmenu", "text", 1, 1);
        // A negative check: 500 ms without a menu is taken as cancelled.
        assertNull(menus.poll(500, TimeUnit.MILLISECONDS));
        doc.removeEventListener("contextmenu", cancel, false);
        mouse("contextmenu", "text", 1, 1);
        // With the listener gone, the menu comes again.
        nextMenu();
    }
}
