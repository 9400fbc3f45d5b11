// Stand-in for Gecko's session history (nsSHistory) of one web browser: entries oldest first, and the
// index of the current one (-1 when there is none).
package org.mozilla.xpcom;

import java.util.ArrayList;
import java.util.List;

final class SessionHistoryImpl implements nsISHistory {
    /** NS_ERROR_FAILURE */
    private static final long FAILURE = 0x80004005L;

    private final List<Entry> entries = new ArrayList<Entry>();
    private int index = -1;

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public int getCount() {
        return entries.size();
    }

    public int getIndex() {
        return index;
    }

    public nsIHistoryEntry getEntryAtIndex(int i, boolean modifyIndex) {
        if (i < 0 || i >= entries.size()) {
            throw new XPCOMException("No history entry " + i, FAILURE);
        }
        if (modifyIndex) {
            index = i;
        }
        return entries.get(i);
    }

    /** Removes the numEntries oldest entries; the index moves with the entries that stay. */
    public void purgeHistory(int numEntries) {
        int n = Math.max(0, Math.min(numEntries, entries.size()));
        entries.subList(0, n).clear();
        index = Math.max(-1, index - n);
    }

    Entry get(int i) {
        return i >= 0 && i < entries.size() ? entries.get(i) : null;
    }

    /** A new entry after the current one; the entries beyond the current one are dropped. */
    void add(Entry entry) {
        entries.subList(index + 1, entries.size()).clear();
        entries.add(entry);
        index = entries.size() - 1;
    }

    void setIndex(int i) {
        index = i;
    }

    /**
     * One page: its URI and title, and what is needed to load it again: the post body and headers it was
     * sent with, or the content itself for a streamed page.
     */
    static final class Entry implements nsIHistoryEntry {
        URIImpl uri;
        String title = "";
        String postData;
        String headers;
        byte[] content;
        String contentType;

        Entry(URIImpl uri) {
            this.uri = uri;
        }

        public nsISupports queryInterface(String iid) {
            return Mozilla.queryInterface(this, iid);
        }

        public nsIURI getURI() {
            return uri;
        }

        public String getTitle() {
            return title;
        }
    }
}
