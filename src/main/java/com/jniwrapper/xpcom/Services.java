package com.jniwrapper.xpcom;

import com.jniwrapper.xpcom.impl.ProxyConfigurationImpl;

/**
 * This class serves as container for methods that provide higher level services such as configuring Mozilla, etc.
 */
public class Services {
    /**
     * Returns current proxy configuration.
     *
     * @return proxy configuration the interface providing access to proxy settings.
     *
     */
    public static ProxyConfiguration getProxyConfiguration() {
        // Each call creates a new object, but every instance reads and writes the same shared
        // preference branch.
        return new ProxyConfigurationImpl();
    }

}
