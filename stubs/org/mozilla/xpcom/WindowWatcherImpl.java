// Stand-in for Mozilla's window watcher service (only the members this project calls).
package org.mozilla.xpcom;

public final class WindowWatcherImpl implements nsIWindowWatcher {
    private nsIWindowCreator creator;

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public void setWindowCreator(nsIWindowCreator creator) {
        this.creator = creator;
    }

    /** The creator that new windows are asked for (stand-in's own member). */
    public nsIWindowCreator getWindowCreator() {
        return creator;
    }
}
