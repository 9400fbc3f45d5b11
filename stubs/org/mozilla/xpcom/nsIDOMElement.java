// Stand-in for Mozilla's XPCOM interface nsIDOMElement (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMElement extends nsIDOMNode {
    String NS_IDOMELEMENT_IID = "{a6cf9078-15b3-11d2-932e-00805f8add32}";

    String getTagName();

    String getAttribute(String name);

    void setAttribute(String name, String value);

    void removeAttribute(String name);

    nsIDOMAttr getAttributeNode(String name);

    nsIDOMNodeList getElementsByTagName(String name);

    boolean hasAttribute(String name);
}
