// Stand-in for Mozilla's XPCOM interface nsIStringInputStream (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIStringInputStream extends nsIInputStream {
    String NS_ISTRINGINPUTSTREAM_IID = "{450cd2d4-f0fd-424d-b365-b1251f80fd53}";

    void setData(String data, int dataLen);
}
