// Stand-in for the native-call library's ULongInt, a C unsigned long (replacement on JNA).
package com.jniwrapper;

public class ULongInt extends IntegerParameter {

    public ULongInt() {
        super(false, 0);
    }

    public ULongInt(ULongInt value) {
        super(false, value.getValue());
    }
}
