package com.jniwrapper.gtk;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;

/**
 * A widget's position and size, in the native order x, y, width, height.
 */
public class GtkAllocation extends Structure {

    private Int x = new Int();
    private Int y = new Int();
    private Int width = new Int();
    private Int height = new Int();

    public GtkAllocation() {
        init(new Parameter[] {
            x, y, width, height
        });

    }
}
