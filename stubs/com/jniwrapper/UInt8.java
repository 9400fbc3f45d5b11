// Stand-in for the native-call library's UInt8, an unsigned 8-bit integer (replacement on JNA).
package com.jniwrapper;

public class UInt8 extends IntegerParameter {

    public UInt8() {
        super(1, false, 0);
    }
}
