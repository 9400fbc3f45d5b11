// Stand-in for Mozilla's XPCOM interface nsIDOMEvent (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIDOMEvent extends nsISupports {
    String NS_IDOMEVENT_IID = "{a66b7b80-ff46-bd97-0080-5f8ae38add32}";

    int CAPTURING_PHASE = 1;

    int AT_TARGET = 2;

    int BUBBLING_PHASE = 3;

    String getType();

    nsIDOMEventTarget getTarget();

    nsIDOMEventTarget getCurrentTarget();

    int getEventPhase();

    boolean getBubbles();

    boolean getCancelable();

    long getTimeStamp();

    void stopPropagation();

    void preventDefault();

    void initEvent(String eventType, boolean canBubble, boolean cancelable);
}
