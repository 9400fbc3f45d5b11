// Stand-in for Mozilla's XPCOM interface nsIPrefService (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIPrefService extends nsISupports {
    String NS_IPREFSERVICE_IID = "{decb9cc7-c08f-4ea5-be91-a8fc637ce2d2}";

    void savePrefFile(java.io.File file);

    nsIPrefBranch getBranch(String prefRoot);

    nsIPrefBranch getDefaultBranch(String prefRoot);
}
