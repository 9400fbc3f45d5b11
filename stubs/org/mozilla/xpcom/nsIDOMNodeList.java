// Stand-in for Mozilla's XPCOM interface nsIDOMNodeList (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMNodeList extends nsISupports {
    String NS_IDOMNODELIST_IID = "{a6cf907d-15b3-11d2-932e-00805f8add32}";

    nsIDOMNode item(long index);

    long getLength();
}
