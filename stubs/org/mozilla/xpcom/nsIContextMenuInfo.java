// Stand-in for Mozilla's XPCOM interface nsIContextMenuInfo (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIContextMenuInfo extends nsISupports {
    String NS_ICONTEXTMENUINFO_IID = "{2f977d56-5485-11d4-87e2-0010a4e75ef2}";

    nsIDOMEvent getMouseEvent();

    nsIDOMNode getTargetNode();

    String getAssociatedLink();

    nsIURI getImageSrc();

    nsIURI getBackgroundImageSrc();
}
