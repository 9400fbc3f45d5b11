// Stand-in for the native-call library's Parameter (replacement on JNA): a value that goes to and comes from native code.
package com.jniwrapper;

import com.sun.jna.Native;

public abstract class Parameter {

    static final int PTR = Native.POINTER_SIZE;

    /** Bytes taken in native memory. */
    abstract int size();

    /** C alignment inside a structure. */
    int alignment() {
        return size();
    }

    abstract void write(com.sun.jna.Pointer memory, long offset);

    abstract void read(com.sun.jna.Pointer memory, long offset);

    /** The value JNA passes as a call argument. */
    abstract Object toNative();

    /** The type JNA returns for this parameter as a call result or a callback argument. */
    abstract Class<?> nativeType();

    /** Takes a value JNA returned (call result or callback argument). */
    abstract void fromNative(Object value);

    /** Runs after a call that took this parameter as an argument. */
    void afterCall() {
    }

    static com.sun.jna.Pointer address(long value) {
        return value == 0 ? null : new com.sun.jna.Pointer(value);
    }

    static long valueOf(Object pointer) {
        return com.sun.jna.Pointer.nativeValue((com.sun.jna.Pointer) pointer);
    }
}
