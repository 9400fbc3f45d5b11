/*
 * Wraps a WebBrowserSupport that is created on the XPCOM event dispatch thread and exposes it
 * through the WebBrowser and MozillaWebBrowser interfaces. Each public method except dispose first
 * calls checkNotDisposed. Nearly all of them then forward the call unchanged to the support
 * object. dispose clears the support reference, so any later call fails with
 * IllegalStateException, while repeated dispose calls do nothing. Child windows are built by
 * MyChildCreator, which tries the creator set through setWindowCreator and otherwise falls back to
 * the factory default.
 */
package com.jniwrapper.jxbrowser.impl;

import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.jxbrowser.WebBrowserFactory;
import com.jniwrapper.jxbrowser.WebBrowserHistory;
import com.jniwrapper.jxbrowser.WebBrowserWindow;
import com.jniwrapper.jxbrowser.WindowCreator;
import com.jniwrapper.jxbrowser.event.ContextMenuListener;
import com.jniwrapper.jxbrowser.event.StatusChangeListener;
import com.jniwrapper.jxbrowser.event.TitleChangeListener;
import com.jniwrapper.jxbrowser.event.WebProgressListener;
import com.jniwrapper.jxbrowser.mozilla.MozillaWebBrowser;
import com.jniwrapper.xpcom.Xpcom;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.mozilla.xpcom.nsIWebBrowser;
import org.mozilla.xpcom.nsIWebBrowserChrome;
import org.w3c.dom.Document;

public class Browser implements WebBrowser, MozillaWebBrowser {
    private WebBrowserSupport support;
    private WindowCreator windowCreator;

    /**
     * The support object has to be built on the XPCOM event dispatch thread. On that thread it is
     * built directly; from any other thread the constructor blocks in invokeAndWait, so support is
     * already assigned when the constructor returns.
     */
    public Browser() {
        if (Xpcom.isEventDispatchThread()) {
            initSupport();
        } else {
            Xpcom.invokeAndWait(new Runnable() {
                public void run() {
                    initSupport();
                }
            });
        }
    }

    private void initSupport() {
        // CHROME_ALL asks for the full set of chrome flags for the top-level browser; child
        // windows receive their own flags through MyChildCreator.
        support = new WebBrowserSupport(nsIWebBrowserChrome.CHROME_ALL);
        // MyChildCreator reads the windowCreator field only when a child window is requested, so a
        // creator set later with setWindowCreator still takes effect.
        support.setWindowCreator(new MyChildCreator());
        // Kept for the Swing task, which may run after dispose has cleared support.
        final WebBrowserSupport created = support;
        // The host window is attached later on the Swing thread. Every method of this placeholder
        // window is empty, so visibility, size, modality and close requests from the support
        // object are ignored.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                created.setWebBrowserWindow(new WebBrowserWindow() {
                    public void setVisible(boolean visible) {
                    }

                    public void setSize(int width, int height) {
                    }

                    public void setWebBrowser(WebBrowser browser) {
                    }

                    public void setModal(boolean modal) {
                    }

                    public void close() {
                    }
                });
            }
        });
    }

    /**
     * support is set to null only by dispose, so a null value marks a disposed browser.
     */
    private void checkNotDisposed() {
        if (support == null) {
            throw new IllegalStateException("This object has already been disposed");
        }
    }

    public Component getComponent() {
        checkNotDisposed();
        return support.getComponent();
    }

    public void navigate(String url) {
        checkNotDisposed();
        support.navigate(url);
    }

    public void navigate(String url, String postData) {
        checkNotDisposed();
        support.navigate(url, postData);
    }

    public void setContent(String content, String contentType) {
        checkNotDisposed();
        support.setContent(content, contentType);
    }

    public void setContentWithContext(String content, String contentType, String baseUrl) {
        checkNotDisposed();
        support.setContentWithContext(content, contentType, baseUrl);
    }

    /**
     * Calling this a second time returns early instead of throwing, because support is already
     * null.
     */
    public void dispose() {
        if (support == null) {
            return;
        }
        // support is disposed before the field is cleared, so its cleanup still runs through a
        // live reference.
        support.dispose();
        support = null;
    }

    public String getLocationURL() {
        checkNotDisposed();
        return support.getLocationURL();
    }

    public String getTitle() {
        checkNotDisposed();
        return support.getTitle();
    }

    public void goForward() {
        checkNotDisposed();
        support.goForward();
    }

    public boolean getCanGoForward() {
        checkNotDisposed();
        return support.getCanGoForward();
    }

    public void goBack() {
        checkNotDisposed();
        support.goBack();
    }

    public boolean getCanGoBack() {
        checkNotDisposed();
        return support.getCanGoBack();
    }

    public void stop() {
        checkNotDisposed();
        support.stop();
    }

    public void refresh() {
        checkNotDisposed();
        support.refresh();
    }

    public void addWebProgressListener(WebProgressListener listener) {
        checkNotDisposed();
        support.addWebProgressListener(listener);
    }

    public void removeWebProgressListener(WebProgressListener listener) {
        checkNotDisposed();
        support.removeWebProgressListener(listener);
    }

    public void addStatusChangeListener(StatusChangeListener listener) {
        checkNotDisposed();
        support.addStatusChangeListener(listener);
    }

    public void removeStatusChangeListener(StatusChangeListener listener) {
        checkNotDisposed();
        support.removeStatusChangeListener(listener);
    }

    public void addTitleChangeListener(TitleChangeListener listener) {
        checkNotDisposed();
        support.addTitleChangeListener(listener);
    }

    public void removeTitleChangeListener(TitleChangeListener listener) {
        checkNotDisposed();
        support.removeTitleChangeListener(listener);
    }

    public void addContextMenuListener(ContextMenuListener listener) {
        checkNotDisposed();
        support.addContextMenuListener(listener);
    }

    public void removeContextMenuListener(ContextMenuListener listener) {
        checkNotDisposed();
        support.removeContextMenuListener(listener);
    }

    /**
     * The creator is kept here and not passed to support; MyChildCreator consults it for each
     * child window.
     */
    public void setWindowCreator(WindowCreator windowCreator) {
        checkNotDisposed();
        this.windowCreator = windowCreator;
    }

    public Document getDocument() {
        checkNotDisposed();
        return support.getDocument();
    }

    public WebBrowserHistory getHistory() {
        checkNotDisposed();
        return support.getHistory();
    }

    public void activate() {
        checkNotDisposed();
        support.activate();
    }

    public void deactivate() {
        checkNotDisposed();
        support.deactivate();
    }

    public String evaluateScript(String script) {
        checkNotDisposed();
        return support.evaluateScript(script);
    }

    private class MyChildCreator implements WindowCreator {
        /**
         * The custom creator is tried first. If none is set, or it returns null, the factory's
         * default creator builds the window. For example, with windowCreator null the call goes
         * straight to WebBrowserFactory.getInstance().getDefaultWindowCreator().
         */
        public WebBrowserWindow createChildWindow(Component webBrowser, long chromeFlags) {
            if (windowCreator != null) {
                WebBrowserWindow webBrowserWindow = windowCreator.createChildWindow(webBrowser, chromeFlags);
                if (webBrowserWindow != null) {
                    return webBrowserWindow;
                }
            }
            return WebBrowserFactory.getInstance().getDefaultWindowCreator().createChildWindow(webBrowser, chromeFlags);
        }
    }

    /**
     * This returns the underlying XPCOM browser held by support, giving MozillaWebBrowser callers
     * direct access to it.
     */
    public nsIWebBrowser getWebBrowser() {
        checkNotDisposed();
        return support.getWebBrowser();
    }
}
