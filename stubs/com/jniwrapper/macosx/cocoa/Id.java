// Stand-in for the native-call library's Objective-C object reference (id) (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa;

import com.jniwrapper.Pointer;

/**
 * An object reference; new Id() is nil. Subclasses that make an object take a fresh value from
 * newObject(), as there is no Objective-C runtime here.
 */
public class Id extends Pointer.Void {
    private static long lastObject;

    public Id() {
    }

    protected Id(long value) {
        super(value);
    }

    protected static synchronized long newObject() {
        return ++lastObject;
    }
}
