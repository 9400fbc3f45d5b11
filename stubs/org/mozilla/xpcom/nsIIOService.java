// Stand-in for Mozilla's XPCOM interface nsIIOService (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIIOService extends nsISupports {
    String NS_IIOSERVICE_IID = "{bddeda3f-9020-4d12-8c70-984ee9f7935e}";

    nsIURI newURI(String spec, String originCharset, nsIURI baseURI);
}
