package com.jniwrapper.gtk;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * Size a widget asks for, in the native order width then height.
 */
public class GtkRequisition extends Structure {

    private Int width = new Int();
    private Int height = new Int();

    public GtkRequisition() {
        init(new Parameter[] {
            width, height
        });
    }
}
