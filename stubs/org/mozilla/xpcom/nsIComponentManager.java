// Stand-in for Mozilla's XPCOM interface nsIComponentManager (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIComponentManager extends nsISupports {
    String NS_ICOMPONENTMANAGER_IID = "{a88e5a60-205a-4bb1-94e1-2628daf51eae}";

    nsISupports createInstanceByContractID(String contractID, nsISupports outer, String iid);
}
