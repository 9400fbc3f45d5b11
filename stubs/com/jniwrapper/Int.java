// Stand-in for the native-call library's Int, a C int (replacement on JNA).
package com.jniwrapper;

public class Int extends IntegerParameter {

    public Int() {
        this(0);
    }

    public Int(long value) {
        super(4, true, value);
    }

    public Int(Int value) {
        this(value.getValue());
    }
}
