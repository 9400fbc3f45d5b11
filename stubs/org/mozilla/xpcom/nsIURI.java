// Stand-in for Mozilla's XPCOM interface nsIURI (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIURI extends nsISupports {
    String NS_IURI_IID = "{07a22cc0-0ce5-11d3-9331-00104ba0fd40}";

    String getSpec();

    String getAsciiSpec();
}
