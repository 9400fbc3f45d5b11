// Stand-in for Mozilla's XPCOM interface nsIEmbeddingSiteWindow (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIEmbeddingSiteWindow extends nsISupports {
    String NS_IEMBEDDINGSITEWINDOW_IID = "{3e5432cd-9568-4bd1-8cbe-d50aba110743}";

    void setDimensions(long flags, int x, int y, int cx, int cy);

    void getDimensions(long flags, int[] x, int[] y, int[] cx, int[] cy);

    void setFocus();

    boolean getVisibility();

    void setVisibility(boolean visibility);

    String getTitle();

    void setTitle(String title);

    long getSiteWindow();
}
