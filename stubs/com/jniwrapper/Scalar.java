// Part of the stand-in for the native-call library (replacement on JNA): C integer of a given width.
package com.jniwrapper;

import com.sun.jna.NativeLong;

abstract class Scalar extends Parameter {

    private final int size;
    private final boolean signed;
    private final boolean cLong;
    private long raw;

    Scalar(int size, boolean signed, boolean cLong, long value) {
        this.size = size;
        this.signed = signed;
        this.cLong = cLong;
        set(value);
    }

    final long get() {
        return raw;
    }

    final void set(long value) {
        int shift = 64 - 8 * size;
        raw = shift == 0 ? value : signed ? (value << shift) >> shift : (value << shift) >>> shift;
    }

    int size() {
        return size;
    }

    void write(com.sun.jna.Pointer memory, long offset) {
        switch (size) {
            case 1: memory.setByte(offset, (byte) raw); break;
            case 2: memory.setShort(offset, (short) raw); break;
            case 4: memory.setInt(offset, (int) raw); break;
            default: memory.setLong(offset, raw);
        }
    }

    void read(com.sun.jna.Pointer memory, long offset) {
        switch (size) {
            case 1: set(memory.getByte(offset)); break;
            case 2: set(memory.getShort(offset)); break;
            case 4: set(memory.getInt(offset)); break;
            default: set(memory.getLong(offset));
        }
    }

    Object toNative() {
        if (cLong) {
            return new NativeLong(raw);
        }
        switch (size) {
            case 1: return (byte) raw;
            case 2: return (short) raw;
            case 4: return (int) raw;
            default: return raw;
        }
    }

    Class<?> nativeType() {
        if (cLong) {
            return NativeLong.class;
        }
        switch (size) {
            case 1: return Byte.class;
            case 2: return Short.class;
            case 4: return Integer.class;
            default: return Long.class;
        }
    }

    void fromNative(Object value) {
        set(((Number) value).longValue());
    }
}
