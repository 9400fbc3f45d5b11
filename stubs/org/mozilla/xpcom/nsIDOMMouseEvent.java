// Stand-in for Mozilla's XPCOM interface nsIDOMMouseEvent (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMMouseEvent extends nsIDOMUIEvent {
    String NS_IDOMMOUSEEVENT_IID = "{ff751edc-8b02-aae7-0010-8301838a3123}";

    int getScreenX();

    int getScreenY();

    int getClientX();

    int getClientY();

    boolean getCtrlKey();

    boolean getShiftKey();

    boolean getAltKey();

    boolean getMetaKey();

    int getButton();

    nsIDOMEventTarget getRelatedTarget();

    void initMouseEvent(String type, boolean canBubble, boolean cancelable, nsIDOMAbstractView view, int detail,
                        int screenX, int screenY, int clientX, int clientY, boolean ctrlKey, boolean altKey,
                        boolean shiftKey, boolean metaKey, int button, nsIDOMEventTarget relatedTarget);
}
