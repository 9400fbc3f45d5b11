// Stand-in for Mozilla's XPCOM interface nsIWebBrowser (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIWebBrowser extends nsISupports {
    String NS_IWEBBROWSER_IID = "{69e5df00-7b8b-11d3-af61-00a024ffc08c}";

    void setContainerWindow(nsIWebBrowserChrome chrome);

    void addWebBrowserListener(nsISupports listener, String iid);

    nsIDOMWindow getContentDOMWindow();
}
