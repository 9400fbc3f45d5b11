// Stand-in for the native-call library's ShortInt, a C short (replacement on JNA).
package com.jniwrapper;

public class ShortInt extends IntegerParameter {

    public ShortInt() {
        super(2, true, 0);
    }
}
