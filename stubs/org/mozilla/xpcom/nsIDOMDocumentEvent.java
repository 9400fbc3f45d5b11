// Stand-in for Mozilla's XPCOM interface nsIDOMDocumentEvent (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMDocumentEvent extends nsISupports {
    String NS_IDOMDOCUMENTEVENT_IID = "{46b91d66-28e2-11d4-ab1e-0010830123b4}";

    nsIDOMEvent createEvent(String eventType);
}
