// Stand-in for Mozilla's XPCOM interface nsIDOMCharacterData (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMCharacterData extends nsIDOMNode {
    String NS_IDOMCHARACTERDATA_IID = "{a6cf9072-15b3-11d2-932e-00805f8add32}";

    String getData();

    void setData(String data);

    long getLength();
}
