// Stand-in for Mozilla's XPCOM interface nsIDOMWindow2 (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMWindow2 extends nsIDOMWindow {
    String NS_IDOMWINDOW2_IID = "{65455132-b96a-40ec-adea-52fa22b1028c}";

    nsIDOMEventTarget getWindowRoot();
}
