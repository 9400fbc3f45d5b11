// Stand-in for Mozilla's XPCOM interface nsISupports (only the members this project calls).
package org.mozilla.xpcom;

public interface nsISupports {
    String NS_ISUPPORTS_IID = "{00000000-0000-0000-c000-000000000046}";

    nsISupports queryInterface(String iid);
}
