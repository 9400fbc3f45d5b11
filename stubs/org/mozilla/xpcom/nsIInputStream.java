// Stand-in for Mozilla's XPCOM interface nsIInputStream (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIInputStream extends nsISupports {
    String NS_IINPUTSTREAM_IID = "{fa9c7f6c-61b3-11d4-9877-00c04fa0cf4a}";
}
