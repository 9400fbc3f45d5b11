package com.jniwrapper.gtk;

import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;
import com.jniwrapper.glib.GObject;

/**
 * Embeds a full GObject first, so the 32-bit flags come right after the GObject fields.
 */
public class GtkObject extends Structure {

    private GObject gObject = new GObject();
    private UInt32 flags = new UInt32();

    public GtkObject() {
        init(new Parameter[] {
            gObject, flags
        });
    }
}
