// Stand-in for Mozilla's XPCOM interface nsIDOMAttr (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMAttr extends nsIDOMNode {
    String NS_IDOMATTR_IID = "{a6cf9070-15b3-11d2-932e-00805f8add32}";

    String getName();

    boolean getSpecified();

    String getValue();

    void setValue(String value);

    nsIDOMElement getOwnerElement();
}
