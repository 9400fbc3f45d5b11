package com.jniwrapper.glib;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;

/**
 * Header fields of a GObject instance in native order: class pointer, reference count, then qdata.
 */
public class GObject extends Structure {

    private Pointer.Void gClass = new Pointer.Void();
    private UInt refCount = new UInt();
    private Pointer.Void qdata = new Pointer.Void();

    public GObject() {
        init(new Parameter[] {
            gClass, refCount, qdata
        });
    }
}
