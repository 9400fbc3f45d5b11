// Stand-in for Mozilla's XPCOM interface nsIDOMEventListener (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMEventListener extends nsISupports {
    String NS_IDOMEVENTLISTENER_IID = "{df31c120-ded6-11d1-bd85-00805f8ae3f4}";

    void handleEvent(nsIDOMEvent event);
}
