// Stand-in for Mozilla's XPCOM interface nsIDOMKeyEvent (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMKeyEvent extends nsIDOMUIEvent {
    String NS_IDOMKEYEVENT_IID = "{028e0e6e-8b01-11d3-aae7-0010838a3123}";

    long getCharCode();

    long getKeyCode();

    boolean getAltKey();

    boolean getCtrlKey();

    boolean getShiftKey();

    boolean getMetaKey();

    void initKeyEvent(String type, boolean canBubble, boolean cancelable, nsIDOMAbstractView view,
                      boolean ctrlKey, boolean altKey, boolean shiftKey, boolean metaKey, long keyCode, long charCode);
}
