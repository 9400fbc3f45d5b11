package com.jniwrapper.gtk;

import com.jniwrapper.Int;

/**
 * The private constructor limits instances to the two constants below: 0 for toplevel and 1 for
 * popup.
 */
public class GtkWindowType extends Int {
    
    public static final GtkWindowType GTK_WINDOW_TOPLEVEL = new GtkWindowType(0);
    public static final GtkWindowType GTK_WINDOW_POPUP    = new GtkWindowType(1);

    private GtkWindowType(long value) {
        super(value);
    }
}
