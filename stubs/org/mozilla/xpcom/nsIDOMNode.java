// Stand-in for Mozilla's XPCOM interface nsIDOMNode (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMNode extends nsISupports {
    String NS_IDOMNODE_IID = "{a6cf907c-15b3-11d2-932e-00805f8add32}";

    String getNodeName();

    String getNodeValue();

    void setNodeValue(String value);

    int getNodeType();

    nsIDOMNode getParentNode();

    nsIDOMNodeList getChildNodes();

    nsIDOMNode getFirstChild();

    nsIDOMNode getLastChild();

    nsIDOMNode getPreviousSibling();

    nsIDOMNode getNextSibling();

    nsIDOMNamedNodeMap getAttributes();

    nsIDOMDocument getOwnerDocument();

    nsIDOMNode insertBefore(nsIDOMNode newChild, nsIDOMNode refChild);

    nsIDOMNode replaceChild(nsIDOMNode newChild, nsIDOMNode oldChild);

    nsIDOMNode removeChild(nsIDOMNode oldChild);

    nsIDOMNode appendChild(nsIDOMNode newChild);

    boolean hasChildNodes();

    nsIDOMNode cloneNode(boolean deep);

    String getNamespaceURI();

    String getLocalName();

    boolean hasAttributes();
}
