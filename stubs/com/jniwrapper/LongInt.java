// Stand-in for the native-call library's LongInt, a C long (replacement on JNA).
package com.jniwrapper;

public class LongInt extends IntegerParameter {

    public LongInt() {
        super(true, 0);
    }
}
