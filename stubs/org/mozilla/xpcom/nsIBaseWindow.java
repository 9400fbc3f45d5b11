// Stand-in for Mozilla's XPCOM interface nsIBaseWindow (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIBaseWindow extends nsISupports {
    String NS_IBASEWINDOW_IID = "{046bc8a0-8015-11d3-af70-00a024ffc08c}";

    void initWindow(long parentNativeWindow, long parentWidget, int x, int y, int cx, int cy);

    void create();

    void setVisibility(boolean visibility);

    void setFocus();

    void setPositionAndSize(int x, int y, int cx, int cy, boolean repaint);
}
