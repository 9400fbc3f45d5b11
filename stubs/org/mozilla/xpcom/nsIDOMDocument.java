// Stand-in for Mozilla's XPCOM interface nsIDOMDocument (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMDocument extends nsIDOMNode {
    String NS_IDOMDOCUMENT_IID = "{a6cf9075-15b3-11d2-932e-00805f8add32}";

    nsIDOMElement getDocumentElement();

    nsIDOMElement createElement(String tagName);

    nsIDOMText createTextNode(String data);

    nsIDOMNodeList getElementsByTagName(String tagName);

    nsIDOMElement getElementById(String elementId);
}
