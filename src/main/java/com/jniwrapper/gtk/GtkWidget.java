package com.jniwrapper.gtk;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt8;
import com.jniwrapper.gdk.GdkWindowPointer;

/**
 * Leading fields of a native GtkWidget in native order. Only window is exposed for reading.
 */
public class GtkWidget extends Structure {

    private GtkObject object = new GtkObject();
    private UInt16 privateFlags = new UInt16();
    private UInt8 state = new UInt8();
    private UInt8 savedState = new UInt8();
    private Pointer.Void name = new Pointer.Void();
    private Pointer.Void style = new Pointer.Void();

    private GtkRequisition requisition = new GtkRequisition();
    private GtkAllocation allocation = new GtkAllocation();
    /**
     * The offset of window depends on the sizes of every structure before it, including
     * requisition and allocation.
     */
    private GdkWindowPointer window = new GdkWindowPointer();

    private GtkWidgetPointer parent = new GtkWidgetPointer();

    public GtkWidget() {
        init(new Parameter[] {
            object, privateFlags, state, savedState, name,
            style, requisition, allocation, window, parent
        });
    }

    public GdkWindowPointer getWindow() {
        return window;
    }
}
