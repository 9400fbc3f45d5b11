package com.jniwrapper.xpcom.impl.swt;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIAppShell;
import org.mozilla.xpcom.nsIComponentManager;

/**
 * SWT on GTK (used for every non-Windows system). SWT's Display has already initialised GTK, so
 * only the gtk app shell is made and spun up; its work then runs whenever SWT pumps GLib.
 */
public class SwtLinuxPlatform extends SwtPlatform {

    protected void doInitialize() {
        nsIComponentManager componentManager = Mozilla.getInstance().getComponentManager();

        nsIAppShell appShell = (nsIAppShell) componentManager.createInstanceByContractID(
                "@mozilla.org/widget/appshell/gtk;1", null, nsIAppShell.NS_IAPPSHELL_IID);
        appShell.create(null, null);
        appShell.spinup();
    }
}
