// Stand-in for the native-call library's Int64, a signed 64-bit integer (replacement on JNA).
package com.jniwrapper;

public class Int64 extends IntegerParameter {

    public Int64() {
        super(8, true, 0);
    }
}
