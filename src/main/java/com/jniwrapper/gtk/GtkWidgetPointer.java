package com.jniwrapper.gtk;

import com.jniwrapper.Pointer;

public class GtkWidgetPointer extends Pointer.Void {

    /**
     * Each call returns a new GtkWidget bound to the address this pointer holds.
     */
    public GtkWidget getGtkWidget() {
        GtkWidget gtkWidget = new GtkWidget();
        castTo(new Pointer(gtkWidget));
        return gtkWidget;
    }
}
