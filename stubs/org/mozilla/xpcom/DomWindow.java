// Stand-in for Gecko's content DOM window of one web browser: the current document (W3C DOM of jsoup's parse),
// a window root event target that lives as long as the browser, the script scope (Rhino), and what Gecko's
// embedding layer does with DOM events: context menus and link status to the container window.
package org.mozilla.xpcom;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomWindow implements nsIDOMWindow2, nsIInterfaceRequestor {
    private static final String KEY = "org.mozilla.xpcom.DomWindow";
    private final WebBrowserImpl browser;
    private final DomTarget root = new DomTarget(this);
    private Document document;
    private String uri;
    private Scriptable scope;

    /** Starts with an empty about:blank document. */
    public DomWindow(WebBrowserImpl browser) {
        this.browser = browser;
        setDocument(W3CDom.convert(Jsoup.parse("")), "about:blank");
    }

    /** The window whose document doc is, or null. */
    static DomWindow of(Document doc) {
        return (DomWindow) doc.getUserData(KEY);
    }

    public WebBrowserImpl getBrowser() {
        return browser;
    }

    /** A finished load: doc is the window's document now; scripts get a fresh scope. */
    public void setDocument(Document doc, String docUri) {
        document = doc;
        uri = docUri;
        scope = null;
        doc.setUserData(KEY, this, null);
    }

    /** The W3C document shown now (the stand-in's own member). */
    public Document getW3CDocument() {
        return document;
    }

    /** The document's URI as loaded (the stand-in's own member). */
    public String getURI() {
        return uri;
    }

    /**
     * Runs source in the page's scope; the result as a string, null for undefined or when the script
     * fails (the error is reported on System.err, as Gecko reports it to its console).
     */
    public String runScript(String source) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            if (scope == null) {
                scope = JsDom.newScope(cx, this);
            }
            Object result = cx.evaluateString(scope, source, "javascript", 1, null);
            return result == null || result instanceof Undefined ? null : Context.toString(result);
        } catch (RuntimeException e) {
            System.err.println("JavaScript error: " + e.getMessage());
            return null;
        } finally {
            Context.exit();
        }
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public nsIDOMDocument getDocument() {
        return (nsIDOMDocument) DomNode.wrap(document);
    }

    public void sizeToContent() {
        // no layout in the stand-in: the content has no size of its own
    }

    public nsIDOMEventTarget getWindowRoot() {
        return root;
    }

    public nsISupports getInterface(String iid) {
        if (nsIDocCharset.NS_IDOCCHARSET_IID.equalsIgnoreCase(iid)) {
            return browser.getDocCharset();
        }
        return queryInterface(iid);
    }

    /** spec made absolute against the document's URI by the IO service, as Gecko's link and image URIs are. */
    private nsIURI toURI(String spec) {
        nsIIOService io = (nsIIOService) Mozilla.getInstance().getServiceManager().getServiceByContractID(
                "@mozilla.org/network/io-service;1", nsIIOService.NS_IIOSERVICE_IID);
        return io.newURI(spec, null, io.newURI(uri, null, null));
    }

    /** The link's absolute spec; the href as it is when it will not resolve. */
    private String linkSpec(Element link) {
        try {
            return toURI(link.getAttribute("href")).getSpec();
        } catch (XPCOMException e) {
            return link.getAttribute("href");
        }
    }

    /** What the embedding layer does once an event has gone through the page. */
    void afterDispatch(DomEvent event) {
        nsIWebBrowserChrome chrome = browser.getContainerWindow();
        if (chrome == null || !(event.target instanceof DomNode)) {
            return;
        }
        Node target = ((DomNode) event.target).node;
        Element link = linkOf(target);
        if (link != null && "mouseover".equals(event.type)) {
            chrome.setStatus(nsIWebBrowserChrome.STATUS_LINK, linkSpec(link));
        } else if (link != null && "mouseout".equals(event.type)) {
            chrome.setStatus(nsIWebBrowserChrome.STATUS_LINK, "");
        } else if ("contextmenu".equals(event.type) && !event.prevented) {
            nsIContextMenuListener2 listener = (nsIContextMenuListener2) chrome.queryInterface(
                    nsIContextMenuListener2.NS_ICONTEXTMENULISTENER2_IID);
            if (listener != null) {
                MenuInfo info = new MenuInfo(event, target, link);
                listener.onShowContextMenu(info.flags, info);
            }
        }
    }

    /** The nearest link (an a element with an href) at or above node. */
    private static Element linkOf(Node node) {
        for (Node n = node; n != null; n = n.getParentNode()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equalsIgnoreCase("a")
                    && ((Element) n).hasAttribute("href")) {
                return (Element) n;
            }
        }
        return null;
    }

    private class MenuInfo implements nsIContextMenuInfo {
        final long flags;
        private final DomEvent event;
        private final Node target;
        private final String link;
        private final String image;

        MenuInfo(DomEvent event, Node target, Element linkElement) {
            this.event = event;
            this.target = target;
            String name = target.getNodeName();
            long f = 0;
            image = name.equalsIgnoreCase("img") ? ((Element) target).getAttribute("src") : null;
            if (image != null) {
                f |= nsIContextMenuListener2.CONTEXT_IMAGE;
            }
            if (name.equalsIgnoreCase("input") || name.equalsIgnoreCase("textarea")) {
                f |= nsIContextMenuListener2.CONTEXT_INPUT;
            }
            link = linkElement == null ? null : linkSpec(linkElement);
            if (link != null) {
                f |= nsIContextMenuListener2.CONTEXT_LINK;
            }
            flags = f == 0 ? nsIContextMenuListener2.CONTEXT_DOCUMENT : f;
        }

        public nsISupports queryInterface(String iid) {
            return Mozilla.queryInterface(this, iid);
        }

        public nsIDOMEvent getMouseEvent() {
            return event;
        }

        public nsIDOMNode getTargetNode() {
            return DomNode.wrap(target);
        }

        public String getAssociatedLink() {
            return link;
        }

        public nsIURI getImageSrc() {
            if (image == null) {
                return null;
            }
            try {
                return toURI(image);
            } catch (XPCOMException e) {
                return null;
            }
        }

        /**
         * This is always null here, and CONTEXT_BACKGROUND_IMAGE is never set; Gecko looks for a
         * CSS background image on the target and its ancestors.
         */
        public nsIURI getBackgroundImageSrc() {
            return null;
        }
    }
}
