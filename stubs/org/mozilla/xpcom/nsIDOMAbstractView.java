// Stand-in for Mozilla's XPCOM interface nsIDOMAbstractView (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMAbstractView extends nsISupports {
    String NS_IDOMABSTRACTVIEW_IID = "{f51ebade-8b1a-11d3-aae7-0010830123b4}";
}
