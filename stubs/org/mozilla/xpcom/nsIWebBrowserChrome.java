// Stand-in for Mozilla's XPCOM interface nsIWebBrowserChrome (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIWebBrowserChrome extends nsISupports {
    String NS_IWEBBROWSERCHROME_IID = "{ba434c60-9d52-11d3-afb0-00a024ffc08c}";

    long STATUS_SCRIPT = 1L;
    long STATUS_LINK = 3L;
    long CHROME_ALL = 4094L;
    long CHROME_MODAL = 536870912L;
    long CHROME_OPENAS_CHROME = 2147483648L;

    void setStatus(long statusType, String status);

    nsIWebBrowser getWebBrowser();

    void setWebBrowser(nsIWebBrowser webBrowser);

    long getChromeFlags();

    void setChromeFlags(long flags);

    void destroyBrowserWindow();

    void sizeBrowserTo(int cx, int cy);

    void showAsModal();

    boolean isWindowModal();

    void exitModalEventLoop(long status);
}
