package com.jniwrapper.jxbrowser;

import com.jniwrapper.jxbrowser.event.LocationEvent;
import com.jniwrapper.jxbrowser.event.ProgressEvent;
import com.jniwrapper.jxbrowser.event.SecurityEvent;
import com.jniwrapper.jxbrowser.event.StateEvent;
import com.jniwrapper.jxbrowser.event.StatusChangeEvent;
import com.jniwrapper.jxbrowser.event.StatusEvent;
import com.jniwrapper.jxbrowser.event.WebProgressAdapter;
import com.jniwrapper.jxbrowser.event.WebProgressListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MouseEvent;

import static com.jniwrapper.jxbrowser.BrowserTestSupport.loadAndWait;
import static com.jniwrapper.jxbrowser.BrowserTestSupport.page;
import static com.jniwrapper.jxbrowser.BrowserTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Navigation, content, history and progress events, through the Gecko stand-in's loads.
 */
class NavigationTest {
    /**
     * One browser serves every test in any order, so each test checks only its own loads, and
     * history is cleared where counts matter.
     */
    private static WebBrowser browser;

    @BeforeAll
    static void createBrowser() {
        browser = BrowserTestSupport.createBrowserInFrame();
    }

    private static String open(String title) {
        String url = page("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>").toURI().toString();
        loadAndWait(browser, () -> browser.navigate(url));
        return url;
    }

    /** The location Gecko reports for a file: URL (file:/x becomes file:///x). */
    private static String gecko(String fileUrl) {
        return fileUrl.replaceFirst("^file:/+", "file:///");
    }

    @Test
    void navigateShowsLocationAndTitle() {
        List<String> titles = new CopyOnWriteArrayList<String>();
        // The listener stays registered for the rest of the class. Titles arrive off the test
        // thread, hence the concurrent list and the wait below.
        browser.addTitleChangeListener(event -> titles.add(event.getTitle()));
        String url = open("First page");
        assertEquals(gecko(url), browser.getLocationURL());
        assertEquals("First page", browser.getTitle());
        waitFor(() -> titles.contains("First page"));
    }

    @Test
    void postSendsBodyAndContentType() throws Exception {
        List<String> received = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, and a backlog of 0 means its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form", exchange -> {
            received.add(exchange.getRequestMethod());
            received.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            // The body is read in full before the reply, so the assertions see the whole form.
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "<title>Posted</title>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
            // The post data is sent as given, already URL-encoded, and the browser adds the form
            // content type.
            loadAndWait(browser, () -> browser.navigate(url, "name=J%C3%BCrgen&x=1+2"));
            assertEquals(List.of("POST", "application/x-www-form-urlencoded", "name=J%C3%BCrgen&x=1+2"), received);
            assertEquals("Posted", browser.getTitle());
            assertEquals(url, browser.getLocationURL());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void setContentShowsTheHtml() {
        // The title holds %, %25 and #. The data: URL must encode them, or 50%25 would read back
        // as 50% and # would start a fragment.
        loadAndWait(browser, () -> browser.setContent("<html><head><title>100% data, 50%25 off #1</title></head><body>x</body></html>", "text/html"));
        assertEquals("100% data, 50%25 off #1", browser.getTitle());
        assertTrue(browser.getLocationURL().startsWith("data:text/html,"));
    }

    @Test
    void setContentWithContextKeepsTextAndResolvesLinks() throws Exception {
        List<StatusChangeEvent> statuses = new CopyOnWriteArrayList<StatusChangeEvent>();
        browser.addStatusChangeListener(statuses::add);
        String base = "http://example.test/docs/index.html";
        // Nothing is fetched: the location becomes the base URL, and the non-ASCII title must
        // survive the encoding.
        loadAndWait(browser, () -> browser.setContentWithContext(
            "<html><head><title>Grüße ✓ Ελλάδα</title></head><body><a id='l' href='sub/next.html'>next</a></body></html>",
            "text/html", base));
        assertEquals("Grüße ✓ Ελλάδα", browser.getTitle());
        assertEquals(base, browser.getLocationURL());
        // hovering the link reports it resolved against the base URL
        Document doc = browser.getDocument();
        MouseEvent event = (MouseEvent) ((DocumentEvent) doc).createEvent("MouseEvents");
        event.initMouseEvent("mouseover", true, true, null, 0, 0, 0, 0, 0, false, false, false, false, (short) 0, null);
        ((EventTarget) doc.getElementById("l")).dispatchEvent(event);
        waitFor(() -> statuses.stream().anyMatch(s -> s.getStatus().equals("http://example.test/docs/sub/next.html")));
    }

    @Test
    void backForwardRefreshAndCachedFlags() {
        String a = open("Page A");
        String b = open("Page B");
        assertTrue(browser.getCanGoBack());
        assertFalse(browser.getCanGoForward());
        loadAndWait(browser, browser::goBack);
        assertEquals(gecko(a), browser.getLocationURL());
        assertTrue(browser.getCanGoForward());
        // Refresh keeps the forward entry.
        loadAndWait(browser, browser::refresh);
        assertEquals("Page A", browser.getTitle());
        assertTrue(browser.getCanGoForward());
        loadAndWait(browser, browser::goForward);
        assertEquals(gecko(b), browser.getLocationURL());
        assertEquals("Page B", browser.getTitle());
        assertFalse(browser.getCanGoForward());
    }

    @Test
    void historyEntriesPositionAndClear() {
        // Cleared first because earlier tests leave their pages in the history.
        browser.getHistory().clear();
        String one = open("One");
        open("Two");
        loadAndWait(browser, () -> browser.setContent("<title>Three</title>", "text/html"));
        loadAndWait(browser, browser::goBack);
        loadAndWait(browser, browser::goBack);
        WebBrowserHistory history = browser.getHistory();
        WebBrowserHistory.Entry[] entries = history.getEntries();
        // setContent counts as an entry, giving One, Two, Three, and two steps back lead to One at
        // position 0.
        assertEquals(3, entries.length);
        assertEquals(gecko(one), entries[0].getUrl());
        assertEquals("Two", entries[1].getTitle());
        assertEquals(0, history.getCurrentPosition());
        // a new page drops the entries after the current one
        open("Four");
        // After Four the list is One, Four, with Four at position 1.
        assertEquals(2, history.getEntries().length);
        assertEquals(1, history.getCurrentPosition());
        history.clear();
        // The clear may take effect later, hence the wait. An empty history has position -1 while
        // the page stays shown.
        waitFor(() -> history.getEntries().length == 0);
        assertEquals(-1, history.getCurrentPosition());
        assertEquals("Four", browser.getTitle());
    }

    @Test
    void progressEventsInGeckoOrderAndFailures() throws Exception {
        // Events come from the engine's thread, hence the synchronized list.
        List<Object> events = Collections.synchronizedList(new ArrayList<Object>());
        WebProgressListener recorder = new WebProgressListener() {
            public void stateChange(StateEvent e) {
                events.add(e);
            }

            public void progressChange(ProgressEvent e) {
                events.add(e);
            }

            public void locationChange(LocationEvent e) {
                events.add(e);
            }

            // Status events are not recorded, so the count below is exactly five.
            public void statusChange(StatusEvent e) {
            }

            public void securityChange(SecurityEvent e) {
                events.add(e);
            }
        };
        // a listener that removes itself from its callback: the others still get that event
        browser.addWebProgressListener(new WebProgressAdapter() {
            public void stateChange(StateEvent e) {
                browser.removeWebProgressListener(this);
            }
        });
        browser.addWebProgressListener(recorder);
        String url = open("Progress");
        long all = WebProgressListener.STATE_IS_REQUEST | WebProgressListener.STATE_IS_DOCUMENT
            | WebProgressListener.STATE_IS_NETWORK | WebProgressListener.STATE_IS_WINDOW;
        // The five events are start, location, progress, security and stop, in that order.
        assertEquals(5, events.size());
        assertEquals(WebProgressListener.STATE_START | all, ((StateEvent) events.get(0)).getStateFlags());
        assertEquals(gecko(url), ((LocationEvent) events.get(1)).getLocation());
        ProgressEvent progress = (ProgressEvent) events.get(2);
        assertTrue(progress.getCurTotalProgress() > 0 && progress.getCurTotalProgress() == progress.getMaxTotalProgress());
        assertEquals(WebProgressListener.STATE_IS_INSECURE, ((SecurityEvent) events.get(3)).getState());
        assertEquals(WebProgressListener.STATE_STOP | all, ((StateEvent) events.get(4)).getStateFlags());
        assertEquals(0, ((StateEvent) events.get(4)).getStatus());
        assertFalse(((StateEvent) events.get(4)).isLoadingDocument());

        // nothing listens on a port just closed: the load ends with an error and the page stays
        int port;
        // The socket is closed before the load, so nothing accepts on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        events.clear();
        loadAndWait(browser, () -> browser.navigate("http://127.0.0.1:" + port + "/"));
        // The last event is the stop, and a nonzero status marks the failure.
        StateEvent stop = (StateEvent) events.get(events.size() - 1);
        assertTrue((stop.getStateFlags() & WebProgressListener.STATE_STOP) != 0);
        assertTrue(stop.getStatus() != 0);
        assertEquals(gecko(url), browser.getLocationURL());

        // stop() ends a load the server holds back, with NS_BINDING_ABORTED
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler holds the exchange until release, so the load stays pending until stop().
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        events.clear();
        try {
            browser.navigate("http://127.0.0.1:" + server.getAddress().getPort() + "/slow");
            // Waits for the first event so that stop() meets a load already under way.
            waitFor(() -> !events.isEmpty());
            loadAndWait(browser, browser::stop);
            assertEquals(0x804B0002L, ((StateEvent) events.get(events.size() - 1)).getStatus());
            assertEquals(gecko(url), browser.getLocationURL());
        } finally {
            // Released before stop(0) so the held handler thread returns.
            release.countDown();
            server.stop(0);
            // Removed so later tests don't fill this list.
            browser.removeWebProgressListener(recorder);
        }
    }
}
