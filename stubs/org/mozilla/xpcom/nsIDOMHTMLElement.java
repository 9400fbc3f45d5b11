// Stand-in for Mozilla's XPCOM interface nsIDOMHTMLElement (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMHTMLElement extends nsIDOMElement {
    String NS_IDOMHTMLELEMENT_IID = "{a6cf9085-15b3-11d2-932e-00805f8add32}";

    String getId();
}
