// Stand-in for Mozilla's XPCOM interface nsIDOMNamedNodeMap (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMNamedNodeMap extends nsISupports {
    String NS_IDOMNAMEDNODEMAP_IID = "{a6cf907b-15b3-11d2-932e-00805f8add32}";

    nsIDOMNode getNamedItem(String name);

    nsIDOMNode removeNamedItem(String name);

    nsIDOMNode item(long index);

    long getLength();
}
