// Stand-in for Mozilla's XPCOM interface nsISHistory (only the members this project calls).
package org.mozilla.xpcom;

public interface nsISHistory extends nsISupports {
    String NS_ISHISTORY_IID = "{7294fe9b-14d8-11d5-9882-00c04fa02f40}";

    int getCount();

    int getIndex();

    nsIHistoryEntry getEntryAtIndex(int index, boolean modifyIndex);

    void purgeHistory(int numEntries);
}
