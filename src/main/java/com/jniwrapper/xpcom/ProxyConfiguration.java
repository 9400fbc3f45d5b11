package com.jniwrapper.xpcom;

import java.net.URL;

/**
 * This interface provides access to the current proxy configuration.
 */
public interface ProxyConfiguration {
    /**
     * Indicates that no proxy is configured. In this case no requests should be forwarded to a proxy.
     */
    public static final int DIRECT = 0;

    /**
     * Indicates that a set of proxies (HTTP, FTP, etc) is configured. In this case separate requests for services should
     * be forwarded to specified proxies.
     */
    public static final int MANUAL = 1;

    /**
     * Indicates that proxy should be obtained using proxy autoconfig file.
     */
    public static final int PAC = 2;

    /**
     * Indicates that proxy should be obtained using WPAD protocol.
     */
    public static final int WPAD = 4;


    /**
     * Returns URL to PAC file. This property is only used if {@link #setType(int) proxy type} is set to
     * {@link #PAC}.
     *
     * @return the URL to a proxy auto config (PAC) file, or <code>null</code> if none is set.
     */
    URL getAutoconfigUrl();

    /**
     * Sets URL to PAC file. This property is only used if {@link #setType(int) proxy type} value is {@link #PAC}.
     *
     * @param url URL to a proxy auto config (PAC) file.
     */
    void setAutoconfigUrl(URL url);

    /**
     * Returns FTP proxy host name.
     *
     * @return proxy host name
     */
    String getFtpHost();

    /**
     * Sets FTP proxy host name.
     *
     * @param host proxy host name
     */
    void setFtpHost(String host);

    /**
     * Returns FTP proxy port.
     *
     * @return proxy port
     */
    int getFtpPort();

    /**
     * Sets FTP proxy port.
     *
     * @param port port
     */
    void setFtpPort(int port);

    /**
     * Returns Gopher proxy host name.
     *
     * @return proxy host name
     */
    String getGopherHost();

    /**
     * Sets Gopher proxy host name.
     *
     * @param host proxy host name
     */
    void setGopherHost(String host);

    /**
     * Returns Gopher proxy port.
     *
     * @return proxy port
     */
    int getGopherPort();

    /**
     * Sets Gopher proxy port.
     *
     * @param port port
     */
    void setGopherPort(int port);

    /**
     * Returns HTTP proxy host name.
     *
     * @return proxy host name
     */
    String getHttpHost();

    /**
     * Sets HTTP proxy host name.
     *
     * @param host proxy host name
     */
    void setHttpHost(String host);

    /**
     * Returns HTTP proxy port.
     *
     * @return proxy port
     */
    int getHttpPort();

    /**
     * Sets HTTP proxy port.
     *
     * @param port port
     */
    void setHttpPort(int port);

    /**
     * Gets a comma-separated list of domains for which the proxy should be bypassed.
     *
     * @return the comma-separated list of domains to skip proxying for.
     */
    String getSkipProxyFor();

    /**
     * Sets a comma-separated list of domains for which the proxy should be bypassed.
     *
     * @param domains comma-separated list of domains
     */
    void setSkipProxyFor(String domains);

    /**
     * Returns SOCKS proxy host name.
     *
     * @return proxy host name
     */
    String getSocksHost();

    /**
     * Sets SOCKS proxy host name.
     *
     * @param host proxy host name
     */
    void setSocksHost(String host);

    /**
     * Returns SOCKS proxy port.
     *
     * @return proxy port
     */
    int getSocksPort();

    /**
     * Sets SOCKS proxy port.
     *
     * @param port port
     */
    void setSocksPort(int port);

    /**
     * Returns SOCKS version.
     *
     * @return version
     */
    int getSocksVersion();

    /**
     * Sets SOCKS version.
     *
     * @param version version value
     */
    void setSocksVersion(int version);

    /**
     * Returns SSL proxy host name.
     *
     * @return proxy host name
     */
    String getSslHost();

    /**
     * Sets SSL proxy host name.
     *
     * @param host proxy host name
     */
    void setSslHost(String host);

    /**
     * Returns SSL proxy port.
     *
     * @return proxy port
     */
    int getSslPort();

    /**
     * Sets SSL proxy port.
     *
     * @param port port
     */
    void setSslPort(int port);

    /**
     * Returns proxy type.
     *
     * @return proxy type. Can be {@link #DIRECT}, {@link #MANUAL}, {@link #PAC} or {@link #WPAD}.
     */
    int getType();

    /**
     * Sets proxy type. If {@link #PAC} is set, the {@link #getAutoconfigUrl() autoconfig URL} indicates the URL of
     * the configuration file.
     *
     * @param type proxy type
     */
    void setType(int type);

    /**
     * Indicates if FTP/Gopher/HTTP proxies should be shared for all protocols.
     *
     * @return <code>true</code> if the same proxy is used for all protocols.
     */
    boolean getShareProxySettings();

    /**
     * Specifies if one proxy settings  should be shared for all protocols.
     *
     * @param flag if <code>true</code> one proxy is used for all protocols.
     */
    void setShareProxySettings(boolean flag);
}
