// Stand-in for Gecko's window.open / window.close of a page (what Mozilla's window watcher does for them),
// called from the script bindings (JsDom).
package org.mozilla.xpcom;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ChildWindows {
    /** Content windows opened by script: only these may be closed by script, as in Gecko. */
    private static final Set<DomWindow> opened = Collections.newSetFromMap(new WeakHashMap<DomWindow, Boolean>());

    private ChildWindows() {
    }

    /**
     * Asks the window watcher's creator for a chrome with flags from the features, sizes it from width and
     * height, shows it and loads url in its browser later, from the app shell's queue; a modal one is then
     * shown as modal, which returns once the chrome has ended its modal loop. name is not used: every call
     * opens a new window.
     */
    public static void open(DomWindow opener, String url, String name, String features) {
        // name never picks an existing window here, while Gecko loads into a window already open
        // under that name.
        WindowWatcherImpl watcher = (WindowWatcherImpl) Mozilla.getInstance().getServiceManager()
                .getServiceByContractID("@mozilla.org/embedcomp/window-watcher;1", nsIWindowWatcher.NS_IWINDOWWATCHER_IID);
        nsIWindowCreator creator = watcher.getWindowCreator();
        nsIWebBrowserChrome parent = opener.getBrowser().getContainerWindow();
        if (creator == null || parent == null) {
            return;
        }
        String f = features == null ? "" : features;
        // Every chrome feature starts on, whatever the features string leaves out; Gecko turns off
        // the ones a non-empty string does not name.
        long flags = nsIWebBrowserChrome.CHROME_ALL;
        if (option(f, "chrome") != 0) {
            flags |= nsIWebBrowserChrome.CHROME_OPENAS_CHROME;
            // as in Gecko, only a chrome window may be modal: the embedder shows a modal one once its chrome has loaded
            if (option(f, "modal") != 0) {
                flags |= nsIWebBrowserChrome.CHROME_MODAL;
            }
        }
        final nsIWebBrowserChrome chrome = creator.createChromeWindow(parent, flags);
        if (chrome == null) {
            return;
        }
        opened.add((DomWindow) chrome.getWebBrowser().getContentDOMWindow());

        int width = option(f, "width");
        int height = option(f, "height");
        if (width > 0 || height > 0) {
            // a missing dimension is the opener's
            int[] x = new int[1], y = new int[1], cx = new int[1], cy = new int[1];
            ((nsIEmbeddingSiteWindow) parent.queryInterface(nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID))
                    .getDimensions(0, x, y, cx, cy);
            chrome.sizeBrowserTo(width > 0 ? width : cx[0], height > 0 ? height : cy[0]);
        }
        ((nsIEmbeddingSiteWindow) chrome.queryInterface(nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID))
                .setVisibility(true);

        String spec = url == null || url.length() == 0 ? "about:blank" : url;
        try {
            nsIIOService io = (nsIIOService) Mozilla.getInstance().getServiceManager().getServiceByContractID(
                    "@mozilla.org/network/io-service;1", nsIIOService.NS_IIOSERVICE_IID);
            spec = io.newURI(spec, null, io.newURI(opener.getURI(), null, null)).getSpec();
        } catch (XPCOMException e) {
            // left as written: the browser's loadURI makes what it can of it
        }
        final String target = spec;
        AppShellImpl.later(new Runnable() {
            public void run() {
                nsIWebNavigation navigation = (nsIWebNavigation) chrome.getWebBrowser()
                        .queryInterface(nsIWebNavigation.NS_IWEBNAVIGATION_IID);
                navigation.loadURI(target, 0, null, null, null);
            }
        });
        if ((flags & nsIWebBrowserChrome.CHROME_MODAL) != 0) {
            chrome.showAsModal();
        }
    }

    /** Closes a window that script opened (its container destroys it); other windows ignore it, as in Gecko. */
    public static void close(DomWindow window) {
        nsIWebBrowserChrome chrome = window.getBrowser().getContainerWindow();
        if (chrome != null && opened.remove(window)) {
            chrome.destroyBrowserWindow();
        }
    }

    /**
     * The feature's value in a window.open features string ("width=300,modal"): 1 when named without a
     * value or as yes, its number when it has one, else 0 (also when absent).
     */
    private static int option(String features, String name) {
        for (String part : features.split(",")) {
            int eq = part.indexOf('=');
            String key = (eq < 0 ? part : part.substring(0, eq)).trim();
            if (!key.equalsIgnoreCase(name)) {
                continue;
            }
            String value = eq < 0 ? "" : part.substring(eq + 1).trim();
            if (value.length() == 0 || value.equalsIgnoreCase("yes")) {
                return 1;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
