// Stand-in for the native-call library's UInt32, an unsigned 32-bit integer (replacement on JNA).
package com.jniwrapper;

public class UInt32 extends IntegerParameter {

    public UInt32() {
        this(0);
    }

    public UInt32(long value) {
        super(4, false, value);
    }
}
