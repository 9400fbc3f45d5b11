package com.jniwrapper.gtk;

import com.jniwrapper.Callback;
import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

/**
 * Java side of a GDK event filter. The native call's return value is whatever filterEvent returns.
 */
public abstract class GdkFilterFunc extends Callback {

    private Pointer.Void event = new Pointer.Void();
    private Pointer.Void xEvent = new Pointer.Void();
    private Pointer.Void data = new Pointer.Void();
    private Int result = new Int();

    public GdkFilterFunc() {
        // The native argument order is xEvent, event, data. Field declaration order does not
        // matter, only the order given to init.
        init(new Parameter[] {
            xEvent, event, data
        }, result);
    }

    /**
     * Final, so the result is always taken from filterEvent.
     */
    public final void callback() {
        result.setValue(
                filterEvent(xEvent, event, data));
    }

    /**
     * Called for each event passed through the filter.
     * @param xEvent     - the native event to be filtered
     * @param event      - the GdkEvent to which the native event
     *                     may be translated
     * @param data       - the user data set when the filter was installed
     * @return the filter result handed back to GDK
     */
    protected abstract int filterEvent(
        Pointer.Void xEvent,
        Pointer.Void event,
        Pointer.Void data);
}
