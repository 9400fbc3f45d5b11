// Stand-in for Mozilla's XPCOM interface nsIDOMUIEvent (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMUIEvent extends nsIDOMEvent {
    String NS_IDOMUIEVENT_IID = "{a6cf90c3-15b3-11d2-932e-00805f8add32}";

    nsIDOMAbstractView getView();

    int getDetail();

    void initUIEvent(String type, boolean canBubble, boolean cancelable, nsIDOMAbstractView view, int detail);
}
