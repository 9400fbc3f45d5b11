package com.jniwrapper.jxbrowser.impl;

import com.jniwrapper.jxbrowser.impl.event.NsIWebProgressAdapter;
import com.jniwrapper.xpcom.Xpcom;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIBaseWindow;
import org.mozilla.xpcom.nsIDOMWindow;
import org.mozilla.xpcom.nsIDocShellTreeItem;
import org.mozilla.xpcom.nsIEmbeddingSiteWindow;
import org.mozilla.xpcom.nsIInterfaceRequestor;
import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsISupports;
import org.mozilla.xpcom.nsIWebBrowser;
import org.mozilla.xpcom.nsIWebBrowserChrome;
import org.mozilla.xpcom.nsIWebBrowserChromeFocus;
import org.mozilla.xpcom.nsIWebBrowserFocus;
import org.mozilla.xpcom.nsIWebProgress;
import org.mozilla.xpcom.nsIWebProgressListener;

/**
 * Chrome callbacks for one embedded browser. Except for the flag and title accessors and
 * setStatus, methods assert they run on the XPCOM event thread, so callers must dispatch there
 * first.
 */
public abstract class AbstractWebBrowserChrome implements nsIWebBrowserChrome, nsIWebBrowserChromeFocus, nsIEmbeddingSiteWindow, nsIInterfaceRequestor {
    public static final String BLANK_PAGE = "about:blank";

    /**
     * Default flags, the same value Browser passes to WebBrowserSupport. setChromeFlags replaces
     * them wholesale and re-applies the tree item type.
     */
    private long chromeFlags = CHROME_ALL;
    protected nsIWebBrowser _webBrowser;
    protected nsIWebBrowserFocus _webBrowserFocus;
    protected nsIBaseWindow _baseWindow;
    private String title;
    private ChangeListener changeListener;
    private boolean chromeLoaded = false;

    /**
     * Registered on the browser by setWebBrowser. Chrome loading is finished only when both tested
     * state bits are set in one notification.
     */
    private nsIWebProgressListener webProgressListener = new NsIWebProgressAdapter() {
        /**
         * Progress listener that finishes loading of chrome content.
         */
        public void onStateChange(nsIWebProgress aWebProgress, nsIRequest aRequest, long aStateFlags, long aStatus) {

            // Called when any network request is completed
            if (((aStateFlags & STATE_IS_NETWORK) != 0) &&
                ((aStateFlags & STATE_STOP) != 0)) {

                // Runs for every matching notification, so finishChromeLoad can run more than once
                // per browser.
                finishChromeLoad();
            }

        }
    };

    public nsISupports queryInterface(String aIID) {
        return Mozilla.queryInterface(this, aIID);
    }

    public nsISupports getInterface(String aIID) {
        assert Xpcom.isEventDispatchThread();

        // This one interface is answered with the content DOM window rather than with this object;
        // every other IID falls back to queryInterface on this.
        if (aIID.equals(nsIDOMWindow.NS_IDOMWINDOW_IID))
            return _webBrowser.getContentDOMWindow();

        return queryInterface(aIID);
    }

    public nsIWebBrowser getWebBrowser() {
        assert Xpcom.isEventDispatchThread();

        return _webBrowser;
    }

    public long getChromeFlags() {
        return chromeFlags;
    }

    public void setChromeFlags(long flags) {
        chromeFlags = flags;
        updateItemType();
    }

    /**
     * Sets chrome flags for nsIDocShellTreeItem depending on current
     * value of chromeFlags property.
     */
    private void updateItemType() {
        assert Xpcom.isEventDispatchThread();

        // Before setWebBrowser there is no browser, so the flags are only stored and are applied
        // on the later setWebBrowser call.
        if (getWebBrowser() != null) {
            nsIDocShellTreeItem treeItem = (nsIDocShellTreeItem) getWebBrowser().queryInterface(nsIDocShellTreeItem.NS_IDOCSHELLTREEITEM_IID);
            // Item type follows the CHROME_OPENAS_CHROME bit only: 3 when it is set, 2 otherwise.
            if ((chromeFlags & CHROME_OPENAS_CHROME) != 0) {
                treeItem.setItemType(3);
            } else {
                treeItem.setItemType(2);
            }
        }
    }

    public void setFocus() {
        // Throws if realizeBrowser has not yet created the base window.
        _baseWindow.setFocus();
    }

    /**
     * Returns current document title.
     *
     * @return current document title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the mozilla.
     *
     * @param webBrowser webBrowser
     */
    public void setWebBrowser(nsIWebBrowser webBrowser) {
        assert Xpcom.isEventDispatchThread();

        // Order matters: the focus interface and listener come from this browser, and
        // updateItemType needs it non-null to apply the flags.
        _webBrowser = webBrowser;
        _webBrowserFocus = (nsIWebBrowserFocus) _webBrowser.queryInterface(nsIWebBrowserFocus.NS_IWEBBROWSERFOCUS_IID);
        _webBrowser.addWebBrowserListener(webProgressListener, nsIWebProgressListener.NS_IWEBPROGRESSLISTENER_IID);
        updateItemType();
    }

    /**
     * Initializes mozilla when webBrowser is created and has unique _baseWindow.
     */
    protected void realizeBrowser() {
        assert Xpcom.isEventDispatchThread();

        // Runs once; later calls keep the existing base window.
        if (_baseWindow != null) return;

        // setWebBrowser must have run first, since this uses both _webBrowser and
        // _webBrowserFocus.
        _baseWindow = (nsIBaseWindow) _webBrowser.queryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID);
        // Position 0,0 with -1 for width and height, parented to the subclass's site window.
        _baseWindow.initWindow(getSiteWindow(), 0L, 0, 0, -1, -1);
        _baseWindow.create();
        _baseWindow.setVisibility(true);
        _webBrowserFocus.activate();
        _baseWindow.setFocus();
    }

    public void setStatus(long statusType, String statusText) {
        // empty status text is reported as done
        String status = statusText;
        // A null statusText throws here.
        if (status.equals("")) {
            status = STATUS_DONE;
        }

        // With no listener the status is dropped; it is not stored the way the title is.
        if (changeListener != null) {
            changeListener.statusChange(statusType, status);
        }
    }

    /**
     * Sets new title for browser window.
     *
     * @param aTitle new title for browser window.
     */
    public void setTitle(String aTitle) {
        // Stored even without a listener, so getTitle reflects it.
        title = aTitle;

        if (changeListener != null) {
            changeListener.titleChange(title);
        }
    }


    public static final String STATUS_DONE = "Done";

    /**
     * Sets change listener that will be called when status bar
     * text or title change occurs. Browser can have only one
     * listener at time.
     *
     * @param listener change listener that will be called when status bar
     *                 text or title change occurs. Browser can have only one
     *                 listener at a time.
     */
    public void setChangeListener(ChangeListener listener) {
        // Replaces any previous listener; null stops notifications.
        changeListener = listener;
    }

    /**
     * Called when mozilla is being disposed. Can be
     * overriden by subclasses.
     */
    public void dispose() {

    }

    protected boolean isChrome() {
        return (chromeFlags & CHROME_OPENAS_CHROME) != 0;
    }

    protected boolean isChromeLoaded() {
        return chromeLoaded;
    }

    private void finishChromeLoad() {
        assert Xpcom.isEventDispatchThread();

        // Non-chrome content never sets chromeLoaded, so isChromeLoaded stays false for it.
        if (isChrome()) {
            chromeLoaded = true;
            _webBrowser.getContentDOMWindow().sizeToContent();
            // Resize happens regardless; showing the window and the subclass callback only happen
            // when it is already visible.
            if (getVisibility()) {
                setVisibility(true);
                onContentFinishedLoading();
            }
        }
    }

    protected abstract void onContentFinishedLoading();


    public static interface ChangeListener {
        public void statusChange(long statusType, String status);

        public void titleChange(String title);
    }
}
