package com.jniwrapper.jxbrowser.impl;

import com.jniwrapper.jxbrowser.WebBrowserHistory;
import com.jniwrapper.xpcom.Xpcom;

import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicInteger;
import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicReference;

import org.mozilla.xpcom.nsIHistoryEntry;
import org.mozilla.xpcom.nsISHistory;

/**
 * Functionality for managing the session history of a Mozilla web browser.
 */
public class BrowserHistory implements WebBrowserHistory {
    private nsISHistory sessionHistory;

    /**
     * Package-private; must be built on the XPCOM thread with the session history it wraps.
     */
    BrowserHistory(nsISHistory sessionHistory) {
        assert Xpcom.isEventDispatchThread();
        this.sessionHistory = sessionHistory;
    }

    /**
     * Clears the history.
     */
    public void clear() {
        // Asynchronous: entries may still be present right after clear returns. The whole current
        // count is purged.
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                sessionHistory.purgeHistory(sessionHistory.getCount());
            }
        });
    }

    /**
     * Gets the list of entries in this history.
     *
     * @return list of entries in this history
     */
    public Entry[] getEntries() {
        final AtomicReference result = new AtomicReference();
        // Blocks the caller until the XPCOM thread has copied every entry, giving a snapshot of
        // titles and URI specs.
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                int count = sessionHistory.getCount();
                Entry[] entries = new Entry[count];
                for (int i = 0; i < count; ++i) {
                    // Passing false here means reading an entry does not change the current
                    // position.
                    nsIHistoryEntry entry = sessionHistory.getEntryAtIndex(i, false);
                    entries[i] = new Entry(entry.getTitle(), entry.getURI().getSpec());
                }
                result.set(entries);
            }
        });
        return (Entry[]) result.get();
    }

    /**
     * Gets the position that the browser is currently at within its history.
     *
     * @return position within history
     */
    public int getCurrentPosition() {
        final AtomicInteger position = new AtomicInteger();
        // Blocks the caller until the XPCOM thread has read the current index.
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                position.set(sessionHistory.getIndex());
            }
        });
        return position.get();
    }
}
