// Stand-in for Mozilla's XPCOM interface nsIWebBrowserStream (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIWebBrowserStream extends nsISupports {
    String NS_IWEBBROWSERSTREAM_IID = "{86d02f0e-219b-4cfc-9c88-bd98d2cce0b8}";

    void openStream(nsIURI baseURI, String contentType);

    void appendToStream(byte[] data, int len);

    void closeStream();
}
