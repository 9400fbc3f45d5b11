// Stand-in for the native-call library's AnsiString, a NUL-terminated C string (replacement on JNA).
package com.jniwrapper;

import com.sun.jna.Native;

public class AnsiString extends Parameter {

    private String value;

    public AnsiString() {
        this("");
    }

    public AnsiString(String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getLength() {
        return value.length();
    }

    int size() {
        return Native.toByteArray(value).length;
    }

    int alignment() {
        return 1;
    }

    void write(com.sun.jna.Pointer memory, long offset) {
        memory.setString(offset, value);
    }

    void read(com.sun.jna.Pointer memory, long offset) {
        value = memory.getString(offset);
    }

    Object toNative() {
        return value;
    }

    Class<?> nativeType() {
        return String.class;
    }

    void fromNative(Object result) {
        value = result == null ? "" : (String) result;
    }
}
