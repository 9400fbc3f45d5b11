package com.jniwrapper.jxbrowser.mozilla;

import org.mozilla.xpcom.nsIWebBrowser;

/**
 * Represents functionality provided by <code>WebBrowser</code> that is specific to the product built on Mozilla.
 */
public interface MozillaWebBrowser
{
    /**
     * Retrieves XPCOM reference to <code>nsIWebBrowser</code> interface
     *
     * @return <code>nsIWebBrowser</code>
     */
    nsIWebBrowser getWebBrowser();
}
