// Stand-in for the native-call library's PrimitiveArray (only the byte array form this project uses; on JNA).
package com.jniwrapper;

public class PrimitiveArray extends Parameter {

    private final byte[] bytes;

    public PrimitiveArray(byte[] bytes) {
        this.bytes = bytes;
    }

    int size() {
        return bytes.length;
    }

    int alignment() {
        return 1;
    }

    void write(com.sun.jna.Pointer memory, long offset) {
        memory.write(offset, bytes, 0, bytes.length);
    }

    void read(com.sun.jna.Pointer memory, long offset) {
        memory.read(offset, bytes, 0, bytes.length);
    }

    Object toNative() {
        return bytes;
    }

    Class<?> nativeType() {
        throw new UnsupportedOperationException("arrays pass by pointer");
    }

    void fromNative(Object value) {
        throw new UnsupportedOperationException("arrays pass by pointer");
    }
}
