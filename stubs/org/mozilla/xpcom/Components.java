// Stand-in for Mozilla's XPCOM component and service managers (only the contracts this project uses).
package org.mozilla.xpcom;

import java.util.HashMap;
import java.util.Map;

/**
 * createInstanceByContractID ignores outer here, whereas Mozilla's generic factories refuse a
 * non-null outer with NS_ERROR_NO_AGGREGATION.
 */
final class Components implements nsIComponentManager, nsIServiceManager {
    /** NS_ERROR_FACTORY_NOT_REGISTERED */
    private static final long NOT_REGISTERED = 0x80040154L;
    /** NS_NOINTERFACE */
    private static final long NO_INTERFACE = 0x80004002L;

    private final Map<String, nsISupports> services = new HashMap<String, nsISupports>();

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public nsISupports createInstanceByContractID(String contractID, nsISupports outer, String iid) {
        nsISupports instance;
        if (contractID.equals("@mozilla.org/embedding/browser/nsWebBrowser;1")) {
            instance = new WebBrowserImpl();
        } else if (contractID.equals("@mozilla.org/io/string-input-stream;1")) {
            instance = new StringInputStreamImpl();
        } else if (contractID.equals("@mozilla.org/widget/appshell/gtk;1")) {
            instance = new AppShellImpl(true);
        } else if (contractID.equals("@mozilla.org/widget/appshell/mac;1")) {
            instance = new AppShellImpl(false);
        } else {
            throw new XPCOMException("No component " + contractID, NOT_REGISTERED);
        }
        return answer(instance, iid);
    }

    public nsISupports getServiceByContractID(String contractID, String iid) {
        nsISupports service = services.get(contractID);
        if (service == null) {
            if (contractID.equals("@mozilla.org/preferences-service;1")) {
                service = new PrefServiceImpl(Mozilla.getInstance().getProvider());
            } else if (contractID.equals("@mozilla.org/embedcomp/window-watcher;1")) {
                service = new WindowWatcherImpl();
            } else if (contractID.equals("@mozilla.org/network/io-service;1")) {
                service = new IOServiceImpl();
            } else if (contractID.equals("@mozilla.org/js/xpc/ContextStack;1")) {
                service = new JSContextStackImpl();
            } else {
                throw new XPCOMException("No service " + contractID, NOT_REGISTERED);
            }
            services.put(contractID, service);
        }
        return answer(service, iid);
    }

    private static nsISupports answer(nsISupports object, String iid) {
        nsISupports result = object.queryInterface(iid);
        if (result == null) {
            throw new XPCOMException("No interface " + iid, NO_INTERFACE);
        }
        return result;
    }
}
