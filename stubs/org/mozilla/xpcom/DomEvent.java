// Stand-in for Gecko's DOM event objects (nsIDOMEvent, UI, key and mouse events), made by createEvent.
package org.mozilla.xpcom;

class DomEvent implements nsIDOMEvent {
    String type;
    boolean bubbles;
    boolean cancelable;
    DomTarget target;
    DomTarget currentTarget;
    int phase;
    boolean stopped;
    boolean prevented;
    private final long timeStamp = System.currentTimeMillis();
    nsIDOMAbstractView view;
    int detail;
    boolean ctrlKey;
    boolean altKey;
    boolean shiftKey;
    boolean metaKey;
    long keyCode;
    long charCode;
    int screenX;
    int screenY;
    int clientX;
    int clientY;
    int button;
    nsIDOMEventTarget relatedTarget;

    /** The event of a DOM event module name, as nsIDOMDocumentEvent.createEvent takes it. */
    static DomEvent create(String eventType) {
        // Only these names are known, and they must match case exactly; Gecko's createEvent
        // compares them without regard to case and knows more event modules.
        switch (eventType) {
            case "Events":
            case "Event":
            case "HTMLEvents":
                return new DomEvent();
            case "UIEvents":
            case "UIEvent":
                return new UI();
            case "KeyEvents":
            case "KeyboardEvent":
                return new Key();
            case "MouseEvents":
            case "MouseEvent":
                return new Mouse();
            default:
                throw new XPCOMException("Unsupported event type " + eventType, 0x80530009L);
        }
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public String getType() {
        return type;
    }

    public nsIDOMEventTarget getTarget() {
        return target;
    }

    public nsIDOMEventTarget getCurrentTarget() {
        return currentTarget;
    }

    public int getEventPhase() {
        return phase;
    }

    public boolean getBubbles() {
        return bubbles;
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void stopPropagation() {
        stopped = true;
    }

    public void preventDefault() {
        prevented |= cancelable;
    }

    public void initEvent(String eventType, boolean canBubble, boolean cancelableArg) {
        type = eventType;
        bubbles = canBubble;
        cancelable = cancelableArg;
    }

    public nsIDOMAbstractView getView() {
        return view;
    }

    public int getDetail() {
        return detail;
    }

    public void initUIEvent(String eventType, boolean canBubble, boolean cancelableArg, nsIDOMAbstractView viewArg,
                            int detailArg) {
        initEvent(eventType, canBubble, cancelableArg);
        view = viewArg;
        detail = detailArg;
    }

    public boolean getAltKey() {
        return altKey;
    }

    public boolean getCtrlKey() {
        return ctrlKey;
    }

    public boolean getShiftKey() {
        return shiftKey;
    }

    public boolean getMetaKey() {
        return metaKey;
    }

    static class UI extends DomEvent implements nsIDOMUIEvent {
    }

    static class Key extends UI implements nsIDOMKeyEvent {
        public long getCharCode() {
            return charCode;
        }

        public long getKeyCode() {
            return keyCode;
        }

        public void initKeyEvent(String eventType, boolean canBubble, boolean cancelableArg, nsIDOMAbstractView viewArg,
                                 boolean ctrl, boolean alt, boolean shift, boolean meta, long keyCodeArg,
                                 long charCodeArg) {
            initUIEvent(eventType, canBubble, cancelableArg, viewArg, 0);
            ctrlKey = ctrl;
            altKey = alt;
            shiftKey = shift;
            metaKey = meta;
            keyCode = keyCodeArg;
            charCode = charCodeArg;
        }
    }

    static class Mouse extends UI implements nsIDOMMouseEvent {
        public int getScreenX() {
            return screenX;
        }

        public int getScreenY() {
            return screenY;
        }

        public int getClientX() {
            return clientX;
        }

        public int getClientY() {
            return clientY;
        }

        public int getButton() {
            return button;
        }

        public nsIDOMEventTarget getRelatedTarget() {
            return relatedTarget;
        }

        public void initMouseEvent(String eventType, boolean canBubble, boolean cancelableArg,
                                   nsIDOMAbstractView viewArg, int detailArg, int screenXArg, int screenYArg,
                                   int clientXArg, int clientYArg, boolean ctrl, boolean alt, boolean shift,
                                   boolean meta, int buttonArg, nsIDOMEventTarget related) {
            initUIEvent(eventType, canBubble, cancelableArg, viewArg, detailArg);
            screenX = screenXArg;
            screenY = screenYArg;
            clientX = clientXArg;
            clientY = clientYArg;
            ctrlKey = ctrl;
            altKey = alt;
            shiftKey = shift;
            metaKey = meta;
            button = buttonArg;
            relatedTarget = related;
        }
    }
}
