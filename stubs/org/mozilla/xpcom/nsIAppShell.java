// Stand-in for Mozilla's XPCOM interface nsIAppShell (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIAppShell extends nsISupports {
    String NS_IAPPSHELL_IID = "{a0757c31-eeac-11d1-9ec1-00aa002fb821}";

    void create(int[] argc, String[] argv);

    void spinup();
}
