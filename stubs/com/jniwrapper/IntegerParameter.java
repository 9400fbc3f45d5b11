// Part of the stand-in for the native-call library (replacement on JNA): base of the integer types.
package com.jniwrapper;

import com.sun.jna.Native;

public abstract class IntegerParameter extends Scalar {

    IntegerParameter(int size, boolean signed, long value) {
        super(size, signed, false, value);
    }

    /** A C long, as wide as the platform's. */
    IntegerParameter(boolean signed, long value) {
        super(Native.LONG_SIZE, signed, true, value);
    }

    public long getValue() {
        return get();
    }

    public void setValue(long value) {
        set(value);
    }
}
