// Stand-in for the native-call library's Cocoa NSView wrapper (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa.nsview;

import com.jniwrapper.Bool;
import com.jniwrapper.Pointer;
import com.jniwrapper.macosx.cocoa.Id;
import com.jniwrapper.macosx.cocoa.nsgeometry.NSSize;

import java.util.HashMap;
import java.util.Map;

/**
 * A view, known by its value: wrappers of the same value are the same view. Only the view
 * hierarchy is kept (superview by view), nothing is drawn.
 */
public class NSView extends Id {
    private static final Map<Long, Long> superviews = new HashMap<Long, Long>();

    public NSView() {
        super(newObject());
    }

    public NSView(Pointer.Void view) {
        super(view.getValue());
    }

    /**
     * The size is not kept, unlike Cocoa's setFrameSize:, which changes the view's frame.
     */
    public void setFrameSize(NSSize size) {
    }

    public Bool isDescendantOf(NSView view) {
        synchronized (superviews) {
            Long current = Long.valueOf(getValue());
            while (current != null) {
                if (current.longValue() == view.getValue()) {
                    return new Bool(true);
                }
                current = superviews.get(current);
            }
            return new Bool(false);
        }
    }

    public void removeFromSuperview() {
        synchronized (superviews) {
            superviews.remove(Long.valueOf(getValue()));
        }
    }

    public void addSubview(NSView view) {
        synchronized (superviews) {
            superviews.put(Long.valueOf(view.getValue()), Long.valueOf(getValue()));
        }
    }
}
