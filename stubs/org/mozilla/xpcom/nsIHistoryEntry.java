// Stand-in for Mozilla's XPCOM interface nsIHistoryEntry (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIHistoryEntry extends nsISupports {
    String NS_IHISTORYENTRY_IID = "{a41661d4-1417-11d5-9882-00c04fa02f40}";

    nsIURI getURI();

    String getTitle();
}
