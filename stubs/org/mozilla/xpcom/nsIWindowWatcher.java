// Stand-in for Mozilla's XPCOM interface nsIWindowWatcher (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIWindowWatcher extends nsISupports {
    String NS_IWINDOWWATCHER_IID = "{002286a8-494b-43b3-8ddd-49e3fc50622b}";

    void setWindowCreator(nsIWindowCreator creator);
}
