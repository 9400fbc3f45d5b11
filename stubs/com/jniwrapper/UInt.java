// Stand-in for the native-call library's UInt, a C unsigned int (replacement on JNA).
package com.jniwrapper;

public class UInt extends IntegerParameter {

    public UInt() {
        this(0);
    }

    public UInt(long value) {
        super(4, false, value);
    }
}
