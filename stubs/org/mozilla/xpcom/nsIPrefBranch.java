// Stand-in for Mozilla's XPCOM interface nsIPrefBranch (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIPrefBranch extends nsISupports {
    String NS_IPREFBRANCH_IID = "{56c35506-f14b-11d3-99d3-ddbfac2ccf65}";

    boolean getBoolPref(String name);

    /** Booleans travel as ints, 1 for true, as the callers pass them. */
    void setBoolPref(String name, int value);

    String getCharPref(String name);

    void setCharPref(String name, String value);

    int getIntPref(String name);

    void setIntPref(String name, int value);
}
