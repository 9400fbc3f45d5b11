// Stand-in for the native-call library's Bool, a C int used as a boolean (replacement on JNA).
package com.jniwrapper;

public class Bool extends Scalar {

    public static final Bool TRUE = new Bool(true);
    public static final Bool FALSE = new Bool(false);

    public Bool() {
        this(false);
    }

    public Bool(boolean value) {
        super(4, true, false, value ? 1 : 0);
    }

    public boolean getValue() {
        return get() != 0;
    }
}
