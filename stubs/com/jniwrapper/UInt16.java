// Stand-in for the native-call library's UInt16, an unsigned 16-bit integer (replacement on JNA).
package com.jniwrapper;

public class UInt16 extends IntegerParameter {

    public UInt16() {
        super(2, false, 0);
    }
}
