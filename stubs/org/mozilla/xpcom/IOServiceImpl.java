// Stand-in for Gecko's I/O service (@mozilla.org/network/io-service;1): makes URI objects.
package org.mozilla.xpcom;

final class IOServiceImpl implements nsIIOService {
    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    /** spec resolved against baseURI when it is relative; the charset is not used (specs are Java strings). */
    public nsIURI newURI(String spec, String originCharset, nsIURI baseURI) {
        return URIImpl.resolve(spec, baseURI);
    }
}
