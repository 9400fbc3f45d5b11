// Stand-in for Gecko's DOM event targets (nodes and the window root): listeners by type and phase, and
// dispatch the DOM Level 2 way (capture from the window root down, the target, then bubbling up).
package org.mozilla.xpcom;

import java.util.ArrayList;
import java.util.List;

class DomTarget implements nsIDOMEventTarget {
    /** The window this target is the root of; null for nodes. */
    final DomWindow window;
    private final List<Object[]> listeners = new ArrayList<>();

    DomTarget(DomWindow window) {
        this.window = window;
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    /** The next target up the event path; null at the top. */
    DomTarget parentTarget() {
        return null;
    }

    /**
     * A repeated registration moves the listener to the end of the call order here; in Gecko it is
     * discarded and keeps its place.
     */
    public void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture) {
        removeEventListener(type, listener, useCapture);
        listeners.add(new Object[] {type, listener, useCapture});
    }

    public void removeEventListener(String type, nsIDOMEventListener listener, boolean useCapture) {
        listeners.removeIf(l -> l[0].equals(type) && l[1] == listener && l[2].equals(useCapture));
    }

    public boolean dispatchEvent(nsIDOMEvent evt) {
        DomEvent event = (DomEvent) evt;
        if (event.type == null) {
            throw new XPCOMException("Event not initialized", 0x80530009L);
        }
        List<DomTarget> path = new ArrayList<>();
        for (DomTarget t = parentTarget(); t != null; t = t.parentTarget()) {
            path.add(0, t);
        }
        event.target = this;
        event.stopped = false;
        event.phase = nsIDOMEvent.CAPTURING_PHASE;
        for (int i = 0; i < path.size() && !event.stopped; i++) {
            path.get(i).fire(event, Boolean.TRUE);
        }
        if (!event.stopped) {
            event.phase = nsIDOMEvent.AT_TARGET;
            fire(event, null);
        }
        event.phase = nsIDOMEvent.BUBBLING_PHASE;
        for (int i = path.size() - 1; i >= 0 && event.bubbles && !event.stopped; i--) {
            path.get(i).fire(event, Boolean.FALSE);
        }
        event.currentTarget = null;
        DomTarget top = path.isEmpty() ? this : path.get(0);
        if (top.window != null) {
            top.window.afterDispatch(event);
        }
        return !event.prevented;
    }

    /** Calls this target's listeners of the event's type; capture null calls both kinds. */
    private void fire(DomEvent event, Boolean capture) {
        event.currentTarget = this;
        for (Object[] l : new ArrayList<>(listeners)) {
            if (l[0].equals(event.type) && (capture == null || capture.equals(l[2]))) {
                try {
                    ((nsIDOMEventListener) l[1]).handleEvent(event);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
