/*
 * Implements ProxyConfiguration by reading and writing keys under the Mozilla "network.proxy."
 * preference branch, with one key per property. Each getter reads on the XPCOM event thread
 * through Xpcom.invokeAndWait and returns the value through a one-element array, because the
 * anonymous Runnable cannot assign a local variable. Each setter queues its write with
 * Xpcom.invokeLater and returns before the preference changes. The class keeps no fields. Xpcom
 * must already be initialized, because both helpers look up the registered message loop.
 */
package com.jniwrapper.xpcom.impl;

import com.jniwrapper.xpcom.ProxyConfiguration;
import com.jniwrapper.xpcom.Xpcom;

import java.net.MalformedURLException;
import java.net.URL;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;
import org.mozilla.xpcom.nsIPrefBranch;
import org.mozilla.xpcom.nsIPrefService;

public class ProxyConfigurationImpl implements ProxyConfiguration {
    public URL getAutoconfigUrl() {
        // The array is a holder that the event-thread runnable fills; it stays null if nothing is
        // assigned.
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("autoconfig_url");
            }
        });
        // An unset or empty preference gives null instead of a URL, matching the getter's contract
        // of null when no PAC file is configured.
        if (result[0] == null || "".equals(result[0])) {
            return null;
        }
        // A stored value that is not a valid URL, such as "proxy.pac" with no scheme, surfaces as
        // an unchecked RuntimeException wrapping MalformedURLException.
        try {
            return new URL(result[0]);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * url.toString() runs inside the queued task, so a null url fails later on the event thread,
     * not in the caller.
     */
    public void setAutoconfigUrl(final URL url) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("autoconfig_url", url.toString());
            }
        });
    }

    /**
     * Host getters return the char preference exactly as stored; for example, getFtpHost reads
     * "network.proxy.ftp".
     */
    public String getFtpHost() {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("ftp");
            }
        });
        return result[0];
    }

    public void setFtpHost(final String host) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("ftp", host);
            }
        });
    }

    public int getFtpPort() {

        // Port getters start from 0, the int array default, and then take the value of the int
        // preference.
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("ftp_port");
            }
        });
        return result[0];
    }

    /**
     * The port is stored with no range check; for example, 70000 is written unchanged.
     */
    public void setFtpPort(final int port) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("ftp_port", port);
            }
        });
    }

    public String getGopherHost() {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("gopher");
            }
        });
        return result[0];
    }

    public void setGopherHost(final String host) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("gopher", host);
            }
        });
    }

    public int getGopherPort() {
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("gopher_port");
            }
        });
        return result[0];
    }

    public void setGopherPort(final int port) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("gopher_port", port);
            }
        });
    }

    public String getHttpHost() {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("http");
            }
        });
        return result[0];
    }

    public void setHttpHost(final String host) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("http", host);
            }
        });
    }

    public int getHttpPort() {
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("http_port");
            }
        });
        return result[0];
    }

    public void setHttpPort(final int port) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("http_port", port);
            }
        });
    }

    /**
     * The domain list comes back as one raw string; it is not split on commas.
     */
    public String getSkipProxyFor() {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("no_proxies_on");
            }
        });
        return result[0];
    }

    /**
     * Although the parameter is named host, it carries the whole comma-separated domain list for
     * "no_proxies_on".
     */
    public void setSkipProxyFor(final String host) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("no_proxies_on", host);
            }
        });
    }

    public String getSocksHost() {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("socks");
            }
        });
        return result[0];
    }

    public void setSocksHost(final String host) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("socks", host);
            }
        });
    }

    public int getSocksPort() {
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("socks_port");
            }
        });
        return result[0];
    }

    public void setSocksPort(final int port) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("socks_port", port);
            }
        });
    }

    /**
     * The SOCKS version is returned as a plain int, with no check against known versions.
     */
    public int getSocksVersion() {
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("socks_version");
            }
        });
        return result[0];
    }

    public void setSocksVersion(final int version) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("socks_version", version);
            }
        });
    }

    public String getSslHost() {
        final String[] result = new String[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getCharPref("ssl");
            }
        });
        return result[0];

    }

    public void setSslHost(final String host) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setCharPref("ssl", host);
            }
        });
    }

    public int getSslPort() {
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("ssl_port");
            }
        });
        return result[0];
    }

    public void setSslPort(final int port) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("ssl_port", port);
            }
        });
    }

    /**
     * The raw int preference is returned without checking it against DIRECT, MANUAL, PAC or WPAD.
     */
    public int getType() {
        final int[] result = new int[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                result[0] = branch.getIntPref("type");
            }
        });
        return result[0];
    }

    /**
     * Any int is accepted; for example, 3 is stored even though no constant has that value.
     */
    public void setType(final int type) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                branch.setIntPref("type", type);
            }
        });
    }

    public boolean getShareProxySettings() {
        // The boolean holder starts as false, so false is also what the getter returns when the
        // read below throws.
        final boolean[] result = new boolean[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                // The read is guarded because the preference can fail with the error the comment
                // below names, for example when the key holds no boolean value.
                try {
                    result[0] = branch.getBoolPref("share_proxy_settings");
                } catch (XPCOMException e) {
                    // NS_ERROR_UNEXPECTED
                    if (e.errorcode == 0x8000FFFF) {
                        // For that error code the setting is treated as not shared.
                        result[0] = false;
                    }
                }
            }
        });
        return result[0];
    }

    public void setShareProxySettings(final boolean flag) {
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                nsIPrefBranch branch = getNetworkBranch();
                // The native setBoolPref here takes an int, so true becomes 1 and false becomes 0.
                branch.setBoolPref("share_proxy_settings", flag ? 1 : 0);
            }
        });
    }

    /**
     * The service is looked up fresh on every call, and every caller runs this inside a runnable
     * on the event thread.
     */
    private nsIPrefBranch getNetworkBranch() {
        Mozilla mozilla = Mozilla.getInstance();
        nsIPrefService prefService = (nsIPrefService) mozilla.getServiceManager().getServiceByContractID(
                "@mozilla.org/preferences-service;1",
                nsIPrefService.NS_IPREFSERVICE_IID);
        // Keys read through this branch are relative; for example, "http_port" resolves to
        // "network.proxy.http_port".
        return prefService.getBranch("network.proxy.");
    }
}
