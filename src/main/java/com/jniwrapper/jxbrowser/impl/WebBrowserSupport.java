/*
 * Wraps an embedded Mozilla nsIWebBrowser as a WebBrowser whose public methods may be called from
 * other threads. Navigation and content loading are packaged as runnables for Xpcom.invokeLater,
 * while getters that need a live browser value use Xpcom.invokeAndWait and read the result once it
 * returns. The constructor runs on the Xpcom thread, creates the native browser, ties it to an AWT
 * chrome and registers a progress listener. That listener refreshes cached back/forward flags
 * before forwarding each event to WebProgressSupport. Status, title and context-menu notifications
 * come from the chrome and reach this class's listener lists on the Swing thread.
 */
package com.jniwrapper.jxbrowser.impl;

import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.jxbrowser.WebBrowserHistory;
import com.jniwrapper.jxbrowser.WebBrowserWindow;
import com.jniwrapper.jxbrowser.WindowCreator;
import com.jniwrapper.jxbrowser.event.ContextMenuEvent;
import com.jniwrapper.jxbrowser.event.ContextMenuListener;
import com.jniwrapper.jxbrowser.event.StatusChangeEvent;
import com.jniwrapper.jxbrowser.event.StatusChangeListener;
import com.jniwrapper.jxbrowser.event.TitleChangeEvent;
import com.jniwrapper.jxbrowser.event.TitleChangeListener;
import com.jniwrapper.jxbrowser.event.WebProgressListener;
import com.jniwrapper.jxbrowser.impl.awt.AwtChromeFactory;
import com.jniwrapper.jxbrowser.impl.awt.AwtWebBrowserChrome;
import com.jniwrapper.jxbrowser.impl.awt.AwtWindowCreator;
import com.jniwrapper.jxbrowser.impl.dom.DomProxyFactory;
import com.jniwrapper.jxbrowser.impl.event.NsIWebProgressAdapter;
import com.jniwrapper.jxbrowser.impl.event.WebProgressSupport;
import com.jniwrapper.jxbrowser.mozilla.MozillaWebBrowser;
import com.jniwrapper.util.Logger;
import com.jniwrapper.xpcom.Xpcom;

import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicBoolean;
import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicReference;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIComponentManager;
import org.mozilla.xpcom.nsIContextMenuInfo;
import org.mozilla.xpcom.nsIContextMenuListener2;
import org.mozilla.xpcom.nsIDOMDocument;
import org.mozilla.xpcom.nsIDOMEvent;
import org.mozilla.xpcom.nsIDOMHTMLDocument;
import org.mozilla.xpcom.nsIDOMHTMLElement;
import org.mozilla.xpcom.nsIDOMNode;
import org.mozilla.xpcom.nsIDocCharset;
import org.mozilla.xpcom.nsIIOService;
import org.mozilla.xpcom.nsIInputStream;
import org.mozilla.xpcom.nsIInterfaceRequestor;
import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIStringInputStream;
import org.mozilla.xpcom.nsIURI;
import org.mozilla.xpcom.nsIWebBrowser;
import org.mozilla.xpcom.nsIWebBrowserFocus;
import org.mozilla.xpcom.nsIWebBrowserStream;
import org.mozilla.xpcom.nsIWebNavigation;
import org.mozilla.xpcom.nsIWebProgress;
import org.mozilla.xpcom.nsIWebProgressListener;
import org.mozilla.xpcom.nsIWindowWatcher;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * One instance owns one native browser and its chrome, from construction until dispose, and the
 * static initializer below runs before the first instance is built.
 */
public class WebBrowserSupport implements WebBrowser, MozillaWebBrowser {
    private static final Logger logger = Logger.getInstance(WebBrowserSupport.class);
    private final nsIWebBrowser webBrowser;
    private final nsIWebNavigation webNavigation;
    private final AwtWebBrowserChrome webBrowserChrome;
    // --- listeners
    private final WebProgressSupport webProgressSupport = new WebProgressSupport(this);
    /**
     * The three listener lists are raw ArrayLists guarded by synchronizing on the list itself.
     * Duplicates are kept, so a listener added twice is called twice per event, and each remove
     * drops only one occurrence.
     */
    private final Collection statusChangeListeners = new ArrayList();
    private final Collection titleChangeListeners = new ArrayList();
    private final Collection contextMenuListeners = new ArrayList();
    /**
     * Cached copies of webNavigation's back/forward state, written on the Xpcom thread by
     * syncCanGoFlags. This lets getCanGoBack and getCanGoForward answer on any thread without a
     * round trip, though the value may lag until the next progress callback.
     */
    private final AtomicBoolean canGoBackFlag = new AtomicBoolean(false);
    private final AtomicBoolean canGoForwardFlag = new AtomicBoolean(false);
    /**
     * Every callback first re-reads the back/forward state and then forwards the event unchanged.
     * Listeners of webProgressSupport therefore see flags that already match the navigation that
     * caused the event.
     */
    private final nsIWebProgressListener webProgressListener = new NsIWebProgressAdapter() {
        public void onStateChange(nsIWebProgress webProgress, nsIRequest request, long progressStateFlags, long status) {
            syncCanGoFlags();
            webProgressSupport.fireStateChange(webProgress, request, progressStateFlags, status);
        }

        public void onProgressChange(nsIWebProgress webProgress, nsIRequest request,
                                     int curSelfProgress, int maxSelfProgress,
                                     int curTotalProgress, int maxTotalProgress) {
            syncCanGoFlags();
            webProgressSupport.fireProgressChange(
                webProgress, request, curSelfProgress, maxSelfProgress, curTotalProgress, maxTotalProgress);
        }

        public void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI uri) {
            syncCanGoFlags();
            webProgressSupport.fireLocationChange(webProgress, request, uri);
        }

        public void onStatusChange(nsIWebProgress webProgress, nsIRequest request, long aStatus, String aMessage) {
            syncCanGoFlags();
            webProgressSupport.fireStatusChange(webProgress, request, aStatus, aMessage);
        }

        public void onSecurityChange(nsIWebProgress aWebProgress, nsIRequest aRequest, long aState) {
            syncCanGoFlags();
            webProgressSupport.fireSecurityChange(aWebProgress, aRequest, aState);
        }

        // Reads the live values from webNavigation, so it must run where XPCOM calls are allowed,
        // as the assertion checks. Each callback calls it before firing.
        private void syncCanGoFlags() {
            assert Xpcom.isEventDispatchThread();

            canGoBackFlag.set(webNavigation.getCanGoBack());
            canGoForwardFlag.set(webNavigation.getCanGoForward());
        }
    };

    static {
        // The window creator must be installed on the Xpcom thread. It is called directly when
        // class loading already happens there, and otherwise through invokeAndWait, so
        // installation finishes before any constructor can run.
        if(Xpcom.isEventDispatchThread()) {
            installWindowCreator();
        }
        else {
            Xpcom.invokeAndWait(new Runnable() {
                public void run() {
                    installWindowCreator();
                }
            });
        }
    }

    /**
     * Sets an AwtWindowCreator on the shared window-watcher service, which every instance relies
     * on.
     */
    private static void installWindowCreator() {
        nsIWindowWatcher windowWatcher = (nsIWindowWatcher)Mozilla.getInstance().getServiceManager().getServiceByContractID("@mozilla.org/embedcomp/window-watcher;1", nsIWindowWatcher.NS_IWINDOWWATCHER_IID);
        windowWatcher.setWindowCreator(new AwtWindowCreator());
    }

    /**
     * Must be called on the Xpcom thread, as asserted. The chrome is wired both ways, as the
     * browser's container window and as holder of the browser. webNavigation is assigned before
     * the progress listener is registered, because syncCanGoFlags dereferences it on the first
     * callback.
     */
    public WebBrowserSupport(long chromeFlags) {
        assert Xpcom.isEventDispatchThread();
        final nsIComponentManager componentManager = Mozilla.getInstance().getComponentManager();
        webBrowser = (nsIWebBrowser)componentManager.createInstanceByContractID("@mozilla.org/embedding/browser/nsWebBrowser;1", null, nsIWebBrowser.NS_IWEBBROWSER_IID);
        this.webBrowserChrome = AwtChromeFactory.getInstance().getAwtWebBrowserChrome();
        webBrowserChrome.setChromeFlags(chromeFlags);
        webBrowser.setContainerWindow(webBrowserChrome);
        webBrowserChrome.setWebBrowser(webBrowser);

        webNavigation = (nsIWebNavigation)webBrowser.queryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID);
        webBrowser.addWebBrowserListener(webProgressListener, nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID);
        webBrowserChrome.setChangeListener(new WebBrowserChromeChangeListener());
        webBrowserChrome.setContextMenuListener(new WebBrowserChromeContextMenuListener());
    }

    /**
     * Swing-thread only. The window and this browser are linked both ways, chrome to window and
     * window back to this.
     */
    public void setWebBrowserWindow(final WebBrowserWindow window) {
        assert SwingUtilities.isEventDispatchThread();
        webBrowserChrome.setWebBrowserWindow(window);
        window.setWebBrowser(this);
    }

    /**
     * Returns at once; the load happens later in the Xpcom task, so errors from loadURI do not
     * reach the caller.
     */
    public void navigate(final String url) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                webNavigation.loadURI(url, 0, null, null, null);
            }
        });
    }

    /**
     * With null postData this is a plain GET: both streams stay null and loadURI receives the same
     * arguments as navigate(url).
     */
    public void navigate(final String url, final String postData) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIInputStream postDataStream = null;
                nsIInputStream headers = null;
                if(postData != null) {
                    nsIComponentManager componentManager = Mozilla.getInstance().getComponentManager();
                    // For postData "a=1&b=2" the body stream holds "\r\na=1&b=2\r\n". The header
                    // stream holds the form Content-Type line plus "Content-Length: 7", where 7 is
                    // postData.length() in chars.
                    postDataStream = createStringStream("\r\n" + postData + "\r\n", componentManager);
                    headers = createStringStream("Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + postData.length() + "\r\n", componentManager);
                }
                webNavigation.loadURI(url, 0, null, postDataStream, headers);
            }

            // Creates a fresh string input stream per call and fills it with the whole string. The
            // length passed to setData is the char count from content.length().
            private nsIInputStream createStringStream(String content, nsIComponentManager componentManager) {
                nsIStringInputStream stream  = (nsIStringInputStream)componentManager.createInstanceByContractID(
                    "@mozilla.org/io/string-input-stream;1",
                    null,
                    nsIStringInputStream.NS_ISTRINGINPUTSTREAM_IID);
                stream.setData(content, content.length());
                return stream;
            }
        });
    }

    /**
     * Any load in progress is stopped before the data: URL is built; contentType goes into the URL
     * as given, and content with '%' and '#' escaped, so it is not percent-decoded or cut at a
     * fragment.
     */
    public void setContent(final String content, final String contentType) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                webNavigation.stop(3L);
                StringBuffer buffer = new StringBuffer();
                // '%' is replaced before '#'; in the other order the '%' in "%23" would itself
                // become "%25". For contentType "text/html" and content "50%#x" the URL is
                // "data:text/html,50%25%23x".
                buffer.append("data:").append(contentType).append(",").append(content.replace("%", "%25").replace("#", "%23"));
                String url = buffer.toString();
                webNavigation.loadURI(url, 0L, null, null, null);
            }
        });
    }

    /**
     * The task re-checks the live navigation state instead of the cached flag, so a stale
     * canGoForwardFlag cannot start a move that is no longer possible; in that case nothing
     * happens.
     */
    public void goForward() {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                if(webNavigation.getCanGoForward()) {
                    webNavigation.goForward();
                }
            }
        });
    }

    /**
     * Cached value; see the note on canGoBackFlag.
     */
    public boolean getCanGoForward() {
        return canGoForwardFlag.get();
    }

    /**
     * Like goForward, checks the live back state inside the task, so the call does nothing when
     * there is no page to go back to.
     */
    public void goBack() {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                if(webNavigation.getCanGoBack()) {
                    webNavigation.goBack();
                }
            }
        });
    }

    public boolean getCanGoBack() {
        return canGoBackFlag.get();
    }

    public void refresh() {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                webNavigation.reload(0L);
            }
        });
    }

    /**
     * Uses the same stop flags as setContent and setContentWithContext.
     */
    public void stop() {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                webNavigation.stop(3L);
            }
        });
    }

    public void addWebProgressListener(WebProgressListener l) {
        webProgressSupport.addWebProgressListener(l);
    }

    public void removeWebProgressListener(WebProgressListener l) {
        webProgressSupport.removeWebProgressListener(l);
    }

    /**
     * Adding or removing waits while a Swing-thread delivery holds the same list lock.
     */
    public void addStatusChangeListener(StatusChangeListener listener) {
        synchronized (statusChangeListeners) {
            statusChangeListeners.add(listener);
        }
    }

    public void removeStatusChangeListener(StatusChangeListener listener) {
        synchronized (statusChangeListeners) {
            statusChangeListeners.remove(listener);
        }
    }

    public void addTitleChangeListener(TitleChangeListener listener) {
        synchronized (titleChangeListeners) {
            titleChangeListeners.add(listener);
        }
    }

    public void removeTitleChangeListener(TitleChangeListener listener) {
        synchronized (titleChangeListeners) {
            titleChangeListeners.remove(listener);
        }
    }

    public void addContextMenuListener(ContextMenuListener listener) {
        synchronized (contextMenuListeners) {
            contextMenuListeners.add(listener);
        }
    }

    public void removeContextMenuListener(ContextMenuListener listener) {
        synchronized (contextMenuListeners) {
            contextMenuListeners.remove(listener);
        }
    }

    public Component getComponent() {
        return webBrowserChrome.getBrowserComponent();
    }

    /**
     * Blocks until the Xpcom task has run. A browser with no current URI reports "about:blank"
     * instead of null.
     */
    public String getLocationURL() {
        final AtomicReference location = new AtomicReference();
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIURI uri = webNavigation.getCurrentURI();
                if(uri != null) {
                    location.set(uri.getAsciiSpec());
                }
                else {
                    location.set("about:blank");
                }
            }
        });
        return (String)location.get();
    }

    public AwtWebBrowserChrome getWebBrowserChrome() {
        return webBrowserChrome;
    }

    /**
     * Read straight from the chrome, with no Xpcom round trip.
     */
    public String getTitle() {
        return webBrowserChrome.getTitle();
    }

    public void setWindowCreator(WindowCreator windowCreator) {
        webBrowserChrome.setWindowCreator(windowCreator);
    }

    /**
     * The native document is fetched and wrapped by DomProxyFactory inside the Xpcom task. The
     * caller receives a proxy over the content window's document as it stood at call time.
     */
    public Document getDocument() {
        final Document[] result = new Document[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIDOMDocument document = webBrowser.getContentDOMWindow().getDocument();
                result[0] = (Document)DomProxyFactory.createDomObjectProxy(document);
            }
        });
        return result[0];
    }

    /**
     * The session history is read on the Xpcom thread and wrapped in a new BrowserHistory on each
     * call.
     */
    public WebBrowserHistory getHistory() {
        final AtomicReference history = new AtomicReference();
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                history.set(new BrowserHistory(webNavigation.getSessionHistory()));
            }
        });
        return (BrowserHistory)history.get();
    }


    /**
     * Unlike setContent, the content goes through nsIWebBrowserStream with a base URL, so relative
     * links in the content resolve against baseUrl. Like navigate, it returns at once and any
     * failure surfaces only inside the Xpcom task.
     */
    public void setContentWithContext(final String content, final String contentType, final String baseUrl) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                webNavigation.stop(3L);

                nsIInterfaceRequestor interfaceRequestor = (nsIInterfaceRequestor)webBrowser.getContentDOMWindow().queryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID);
                nsIDocCharset charset = (nsIDocCharset)interfaceRequestor.getInterface(nsIDocCharset.NS_IDOCCHARSET_IID);
                // The document charset is set to UTF-8 because the content is written below as
                // UTF-8 bytes.
                charset.setCharset("UTF-8");

                nsIWebBrowserStream webBrowserStream = (nsIWebBrowserStream)webBrowser.queryInterface(nsIWebBrowserStream.NS_IWEBBROWSERSTREAM_IID);

                nsIIOService ioService = (nsIIOService)Mozilla.getInstance().getServiceManager().getServiceByContractID("@mozilla.org/network/io-service;1", nsIIOService.NS_IIOSERVICE_IID);

                // baseUrl is parsed by the IO service; the new URI is what openStream uses as the
                // document's address.
                nsIURI baseURL = ioService.newURI(baseUrl, "UTF-8", null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // Encodes the whole string before opening the stream. An IOException is
                    // rethrown unchecked, inside the Xpcom task rather than to the caller.
                    Writer writer = new OutputStreamWriter(out, "UTF-8");
                    writer.write(content);
                    writer.close();
                }
                catch(IOException e) {
                    throw new RuntimeException(e);
                }
                byte[] bytes = out.toByteArray();
                // Scratch buffer reused for every chunk. On a short last chunk its tail still
                // holds bytes from the previous chunk, which is why the count is passed along with
                // it.
                byte[] buff = new byte[4096];
                int offset = 0;

                webBrowserStream.openStream(baseURL, contentType);

                // feed the encoded content to the stream in chunks of at most 4096 bytes
                int contentLength = bytes.length;
                // For 10000 encoded bytes the loop sends 4096, 4096 and then 1808 bytes, leaving
                // offset at 10000. Empty content sends no chunks, so the stream is opened and
                // closed with nothing appended.
                while(offset < contentLength) {
                    int bytesToCopy = contentLength - offset;
                    if(bytesToCopy > 4096) {
                        bytesToCopy = 4096;
                    }
                    System.arraycopy(bytes, offset, buff, 0, bytesToCopy);
                    webBrowserStream.appendToStream(buff, bytesToCopy);
                    offset += bytesToCopy;
                }
                webBrowserStream.closeStream();
            }
        });
    }

    /**
     * Clearing the change listener first unhooks WebBrowserChromeChangeListener, the path by which
     * chrome status and title changes reach this object's listener lists, before the chrome is
     * disposed.
     */
    public void dispose() {
        webBrowserChrome.setChangeListener(null);
        webBrowserChrome.dispose();
    }

    /**
     * Blocks until focus has been activated. The focus interface is queried afresh on each call
     * and not cached.
     */
    public void activate() {
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIWebBrowserFocus webBrowserFocus = (nsIWebBrowserFocus)webBrowser.queryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID);
                webBrowserFocus.activate();
            }
        });
    }

    public void deactivate() {
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIWebBrowserFocus webBrowserFocus = (nsIWebBrowserFocus)webBrowser.queryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID);
                webBrowserFocus.deactivate();
            }
        });
    }

    /**
     * Runs synchronously in one Xpcom task: the javascript: URL is loaded, then the return value
     * is read from the body's JXBROWSER_RETURN_VALUE attribute. Removing the attribute afterwards
     * keeps a later call from returning this call's value.
     */
    public String evaluateScript(final String script) {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                StringBuffer buffer = new StringBuffer();
                buffer.append("javascript:").append(JavaScriptUtils.prepareJavaScript(script));
                String url = buffer.toString();
                webNavigation.loadURI(url, 0, null, null, null);

                nsIDOMDocument nsDocument = webNavigation.getDocument();
                nsIDOMHTMLDocument nsHTMLDocument = (nsIDOMHTMLDocument)nsDocument.queryInterface(nsIDOMHTMLDocument.NS_IDOMHTMLDOCUMENT_IID);
                nsIDOMHTMLElement bodyElement = nsHTMLDocument.getBody();
                result[0] = bodyElement.getAttribute("JXBROWSER_RETURN_VALUE");
                bodyElement.removeAttribute("JXBROWSER_RETURN_VALUE");
            }
        });
        return result[0];
    }

    public nsIWebBrowser getWebBrowser() {
        return webBrowser;
    }

    // ---- listener classes ----

    private class WebBrowserChromeChangeListener implements AbstractWebBrowserChrome.ChangeListener {
        /**
         * Status events are passed to the Swing thread; each listener is called while the list
         * lock is held, so adding or removing a listener from within a callback on another thread
         * waits until delivery ends. A callback on the Swing thread may change the list, since the
         * loop walks a copy.
         */
        public void statusChange(final long statusType, final String status) {
            // The event is built and delivered on the Swing thread, so listeners may touch Swing
            // components directly.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    StatusChangeEvent statusChangeEvent = new StatusChangeEvent(WebBrowserSupport.this, statusType, status);
                    synchronized (statusChangeListeners) {
                        for (Iterator iterator = new ArrayList(statusChangeListeners).iterator(); iterator.hasNext();) {
                            StatusChangeListener listener = (StatusChangeListener)iterator.next();
                            listener.statusChange(statusChangeEvent);
                        }
                    }
                }
            });
        }

        /**
         * Uses the same Swing-thread delivery and locking as statusChange, over
         * titleChangeListeners.
         */
        public void titleChange(final String title) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    TitleChangeEvent titleChangeEvent = new TitleChangeEvent(WebBrowserSupport.this, title);
                    synchronized (titleChangeListeners) {
                        for (Iterator iterator = new ArrayList(titleChangeListeners).iterator(); iterator.hasNext();) {
                            TitleChangeListener listener = (TitleChangeListener)iterator.next();
                            listener.titleChange(titleChangeEvent);
                        }
                    }
                }
            });
        }
    }

    private class WebBrowserChromeContextMenuListener implements AwtWebBrowserChrome.ContextMenuListener {
        public void onShowContextMenu(final long mask, final nsIContextMenuInfo info) {
            // Runs on the Xpcom thread, as asserted. Every value is pulled from nsIContextMenuInfo
            // here, before the Swing handoff, so Swing-thread listeners only see the finished
            // ContextMenuEvent and never touch native objects.
            assert Xpcom.isEventDispatchThread();

            nsIDOMEvent nsMouseEvent = info.getMouseEvent();
            // A null mouse event or target node stays null in the event, not wrapped in a proxy.
            final Event event = nsMouseEvent == null
                ? null
                : (Event)DomProxyFactory.createDomObjectProxy(nsMouseEvent);
            nsIDOMNode nsTargetNode = info.getTargetNode();
            final Node node = nsTargetNode == null
                ? null
                : (Node)DomProxyFactory.createDomObjectProxy(nsTargetNode);
            // Each URL is read only when its flag is set in the mask.
            final URI imageUrl = (mask & nsIContextMenuListener2.CONTEXT_IMAGE) != 0
                ? toUri(info.getImageSrc())
                : null;
            final URI backgroundImageUrl = (mask & nsIContextMenuListener2.CONTEXT_BACKGROUND_IMAGE) != 0
                ? toUri(info.getBackgroundImageSrc())
                : null;
            final String linkUrl = (mask & nsIContextMenuListener2.CONTEXT_LINK) != 0
                ? info.getAssociatedLink()
                : null;

            final ContextMenuEvent contextMenuEvent = new ContextMenuEvent(WebBrowserSupport.this,
                mask, event, node, linkUrl, imageUrl, backgroundImageUrl);
            // The listener list is copied and iterated under its lock on the Swing thread, as in
            // statusChange.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    synchronized (contextMenuListeners) {
                        for (Iterator iterator = new ArrayList(contextMenuListeners).iterator(); iterator.hasNext();) {
                            com.jniwrapper.jxbrowser.event.ContextMenuListener listener = (com.jniwrapper.jxbrowser.event.ContextMenuListener)iterator.next();
                            listener.showContextMenu(contextMenuEvent);
                        }
                    }
                }
            });
        }

        /**
         * A null URI gives null. A spec that java.net.URI rejects is logged and also gives null,
         * so one bad URL does not stop the menu event.
         */
        private URI toUri(nsIURI uri) {
            try {
                return uri == null ? null : new URI(uri.getAsciiSpec());
            }
            catch(URISyntaxException e) {
                logger.error(e.getMessage(), e);
                return null;
            }
        }
    }

}
