// Stand-in for Mozilla's XPCOM interface nsIDOMHTMLDocument (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMHTMLDocument extends nsIDOMDocument {
    String NS_IDOMHTMLDOCUMENT_IID = "{a6cf9084-15b3-11d2-932e-00805f8add32}";

    String getTitle();

    nsIDOMHTMLElement getBody();
}
