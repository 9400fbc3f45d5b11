// Stand-in for Gecko's web browser (@mozilla.org/embedding/browser/nsWebBrowser;1) with its doc shell:
// navigation, session history, streamed content and load notifications in Gecko's order; no painting.
package org.mozilla.xpcom;

import com.sun.jna.NativeLibrary;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;

public class WebBrowserImpl implements nsIWebBrowser, nsIWebNavigation, nsIWebProgress, nsIWebBrowserStream,
        nsIBaseWindow, nsIWebBrowserFocus, nsIDocShellTreeItem {
    /** NS_ERROR_NOT_INITIALIZED */
    private static final long NOT_INITIALIZED = 0xC1F30001L;
    /** Every load reports its start and its end with these four scopes together. */
    private static final long SCOPES = nsIWebProgressListener.STATE_IS_REQUEST | nsIWebProgressListener.STATE_IS_DOCUMENT
            | nsIWebProgressListener.STATE_IS_NETWORK | nsIWebProgressListener.STATE_IS_WINDOW;

    private final List<nsIWebProgressListener> listeners = new ArrayList<nsIWebProgressListener>();
    private final SessionHistoryImpl history = new SessionHistoryImpl();
    private final DomWindow domWindow;
    private nsIWebBrowserChrome container;
    /** The entry of the page shown (kept when the history is cleared), and the load under way. */
    private SessionHistoryImpl.Entry current;
    private PageLoad loading;
    /** The page being streamed in by openStream/appendToStream, or null. */
    private ByteArrayOutputStream stream;
    private String forcedCharset;
    private final nsIDocCharset docCharset = new nsIDocCharset() {
        public nsISupports queryInterface(String iid) {
            return Mozilla.queryInterface(this, iid);
        }

        public void setCharset(String charset) {
            forcedCharset = charset;
        }
    };
    // base window, focus and tree item state
    private long parentNativeWindow;
    private final int[] bounds = new int[4];
    private boolean created;
    private boolean visible;
    private boolean focused;
    private boolean active;
    private int itemType;

    public WebBrowserImpl() {
        domWindow = new DomWindow(this);
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    // ---- nsIWebBrowser

    public void setContainerWindow(nsIWebBrowserChrome chrome) {
        container = chrome;
    }

    public nsIWebBrowserChrome getContainerWindow() {
        return container;
    }

    /** Progress listeners (by their IID) are kept; other kinds of listener are not used. */
    public void addWebBrowserListener(nsISupports listener, String iid) {
        if (nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID.equalsIgnoreCase(iid)) {
            listeners.add((nsIWebProgressListener) listener);
        }
    }

    public nsIDOMWindow getContentDOMWindow() {
        return domWindow;
    }

    /** What the content window answers for nsIDocCharset (the charset forced on the next documents). */
    public nsIDocCharset getDocCharset() {
        return docCharset;
    }

    // ---- nsIWebNavigation

    public boolean getCanGoBack() {
        return history.getIndex() > 0;
    }

    public boolean getCanGoForward() {
        return history.getIndex() < history.getCount() - 1;
    }

    public void goBack() {
        loadEntry(history.getIndex() - 1);
    }

    public void goForward() {
        loadEntry(history.getIndex() + 1);
    }

    /** Loads the current page again (its history entry too, unless the history was cleared since). */
    public void reload(long reloadFlags) {
        if (history.get(history.getIndex()) == current) {
            loadEntry(history.getIndex());
        } else if (current != null) {
            start(new PageLoad(current, PageLoad.NO_ENTRY, null));
        }
    }

    /**
     * javascript: URLs run at once in the current page (no load, no history entry); any other URL starts a
     * load that makes a new history entry when it succeeds.
     */
    public void loadURI(String uri, long loadFlags, nsIURI referrer, nsIInputStream postData, nsIInputStream headers) {
        if (uri.regionMatches(true, 0, "javascript:", 0, 11)) {
            domWindow.runScript(new String(PageLoad.percentDecode(uri.substring(11)), StandardCharsets.UTF_8));
            return;
        }
        URIImpl target;
        try {
            target = URIImpl.resolve(uri, null);
        } catch (XPCOMException e) {
            // no scheme: a path is a file, anything else a web address
            target = URIImpl.resolve((uri.startsWith("/") ? "file://" : "http://") + uri, null);
        }
        // loadFlags is ignored, so every successful load adds a history entry, unlike Gecko, where
        // LOAD_FLAGS_BYPASS_HISTORY and LOAD_FLAGS_REPLACE_HISTORY change that.
        SessionHistoryImpl.Entry entry = new SessionHistoryImpl.Entry(target);
        // Post data and headers must be this stub's StringInputStreamImpl, because any other
        // nsIInputStream fails the cast, whereas Gecko reads any input stream.
        entry.postData = postData == null ? null : ((StringInputStreamImpl) postData).getData();
        entry.headers = headers == null ? null : ((StringInputStreamImpl) headers).getData();
        start(new PageLoad(entry, PageLoad.NEW_ENTRY, referrer == null ? null : referrer.getSpec()));
    }

    /** Ends the load under way (or the stream being written) with NS_BINDING_ABORTED; the page stays. */
    public void stop(long stopFlags) {
        // stopFlags is ignored, so STOP_CONTENT alone also aborts the load under way, unlike
        // Gecko, where only STOP_NETWORK stops a load.
        if (loading != null) {
            loading.fail(PageLoad.ABORTED, "aborted");
            end(loading);
        }
    }

    public nsIDOMDocument getDocument() {
        return domWindow.getDocument();
    }

    public nsIURI getCurrentURI() {
        return current == null ? null : current.uri;
    }

    public nsISHistory getSessionHistory() {
        return history;
    }

    // ---- nsIWebProgress

    public boolean getIsLoadingDocument() {
        return loading != null;
    }

    // ---- nsIWebBrowserStream

    public void openStream(nsIURI baseURI, String contentType) {
        SessionHistoryImpl.Entry entry = new SessionHistoryImpl.Entry((URIImpl) baseURI);
        entry.contentType = contentType;
        begin(new PageLoad(entry, PageLoad.NEW_ENTRY, null));
        stream = new ByteArrayOutputStream();
    }

    public void appendToStream(byte[] data, int len) {
        if (stream == null) {
            throw new XPCOMException("No stream open", NOT_INITIALIZED);
        }
        stream.write(data, 0, len);
    }

    public void closeStream() {
        if (stream == null) {
            throw new XPCOMException("No stream open", NOT_INITIALIZED);
        }
        loading.entry.content = stream.toByteArray();
        stream = null;
        loading.fetch();
        finish(loading);
    }

    // ---- nsIBaseWindow, nsIWebBrowserFocus, nsIDocShellTreeItem: state only

    public void initWindow(long parentNativeWindow, long parentWidget, int x, int y, int cx, int cy) {
        this.parentNativeWindow = parentNativeWindow;
        setPositionAndSize(x, y, cx, cy, false);
    }

    public void create() {
        created = true;
        // Gecko's widget creation here sends GDK's pending requests to the X server; the stand-in does the
        // same, so the embedder's realized GTK window exists there before another X connection uses it
        if (parentNativeWindow != 0) {
            NativeLibrary.getInstance("libgdk-x11-2.0.so.0").getFunction("gdk_flush").invokeVoid(new Object[0]);
        }
    }

    public void setVisibility(boolean visibility) {
        visible = visibility;
    }

    public void setFocus() {
        focused = true;
    }

    public void setPositionAndSize(int x, int y, int cx, int cy, boolean repaint) {
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = cx;
        bounds[3] = cy;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
        focused = false;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** Whether the embedder has activated this browser (the stand-in's own member). */
    public boolean isActive() {
        return active;
    }

    // ---- loading

    /** Loads the history entry at index again, keeping the history as it is. */
    private void loadEntry(int index) {
        SessionHistoryImpl.Entry entry = history.get(index);
        if (entry != null) {
            start(new PageLoad(entry, index, null));
        }
    }

    /** Stops the load under way and reports the start of this one. */
    private void begin(PageLoad load) {
        stop(0);
        loading = load;
        fireState(load, nsIWebProgressListener.STATE_START | SCOPES, 0);
    }

    /**
     * Begins the load and fetches the page: on its own thread for http(s), finishing later on the XPCOM
     * thread (from the app shell's queue), else at once.
     */
    private void start(final PageLoad load) {
        begin(load);
        if (load.isNetwork()) {
            Thread fetcher = new Thread(new Runnable() {
                public void run() {
                    load.fetch();
                    AppShellImpl.later(new Runnable() {
                        public void run() {
                            finish(load);
                        }
                    });
                }
            }, "page load " + load.uri);
            fetcher.setDaemon(true);
            fetcher.start();
        } else {
            load.fetch();
            finish(load);
        }
    }

    /** A fetch is done: the page is shown, or the load ends with the fetch's error (ignored once stopped). */
    private void finish(PageLoad load) {
        if (loading != load) {
            return;
        }
        if (load.error == 0) {
            try {
                show(load, PageLoad.parse(load.bytes, load.contentType, forcedCharset, load.uri.getSpec()));
                return;
            } catch (RuntimeException e) {
                load.fail(PageLoad.FAILURE, e.toString());
            }
        }
        end(load);
    }

    /** A failed or stopped load: listeners hear the status and the stop with the error; the page stays. */
    private void end(PageLoad load) {
        loading = null;
        stream = null;
        for (nsIWebProgressListener l : listeners()) {
            l.onStatusChange(this, load, load.error, load.message);
        }
        fireState(load, nsIWebProgressListener.STATE_STOP | SCOPES, load.error);
    }

    /**
     * A fetched page: it becomes the document, the history and current URI move to it, listeners hear
     * location, progress, status and security, the container gets the title, then the stop with status 0.
     */
    private void show(PageLoad load, Document page) {
        loading = null;
        SessionHistoryImpl.Entry entry = load.entry;
        entry.uri = load.uri;
        entry.title = page.title();
        if (load.historyIndex == PageLoad.NEW_ENTRY) {
            history.add(entry);
        } else if (load.historyIndex >= 0) {
            history.setIndex(load.historyIndex);
        }
        current = entry;
        domWindow.setDocument(W3CDom.convert(page), entry.uri.getSpec());
        int size = load.bytes.length;
        long security = load.uri.getScheme().equals("https")
                ? nsIWebProgressListener.STATE_IS_SECURE | nsIWebProgressListener.STATE_SECURE_HIGH
                : nsIWebProgressListener.STATE_IS_INSECURE;
        for (nsIWebProgressListener l : listeners()) {
            l.onLocationChange(this, load, entry.uri);
        }
        for (nsIWebProgressListener l : listeners()) {
            l.onProgressChange(this, load, size, size, size, size);
        }
        for (nsIWebProgressListener l : listeners()) {
            l.onStatusChange(this, load, 0, "Read " + entry.uri.getSpec());
        }
        for (nsIWebProgressListener l : listeners()) {
            l.onSecurityChange(this, load, security);
        }
        if (container != null) {
            ((nsIEmbeddingSiteWindow) container.queryInterface(nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID))
                    .setTitle(entry.title);
        }
        fireState(load, nsIWebProgressListener.STATE_STOP | SCOPES, 0);
    }

    private void fireState(PageLoad load, long flags, long status) {
        for (nsIWebProgressListener l : listeners()) {
            l.onStateChange(this, load, flags, status);
        }
    }

    /** A copy, so listeners may add listeners while they are called. */
    private List<nsIWebProgressListener> listeners() {
        return new ArrayList<nsIWebProgressListener>(listeners);
    }
}
