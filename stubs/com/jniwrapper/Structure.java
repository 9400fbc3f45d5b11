// Stand-in for the native-call library's Structure (replacement on JNA): fields in init order, C alignment.
package com.jniwrapper;

public class Structure extends Parameter {

    private Parameter[] fields = new Parameter[0];
    private long[] offsets = new long[0];
    private int length;
    private int align = 1;

    protected void init(Parameter[] members) {
        fields = members;
        offsets = new long[members.length];
        int offset = 0;
        align = 1;
        for (int i = 0; i < members.length; i++) {
            int a = members[i].alignment();
            offset = (offset + a - 1) / a * a;
            offsets[i] = offset;
            offset += members[i].size();
            align = Math.max(align, a);
        }
        length = (offset + align - 1) / align * align;
    }

    public int getLength() {
        return length;
    }

    /** Reads the fields from the buffer, starting at the offset. */
    public void read(DataBufferFactory.DataBuffer buffer, int offset, boolean unused) {
        read(buffer.memory, offset);
    }

    int size() {
        return length;
    }

    int alignment() {
        return align;
    }

    void write(com.sun.jna.Pointer memory, long offset) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].write(memory, offset + offsets[i]);
        }
    }

    void read(com.sun.jna.Pointer memory, long offset) {
        for (int i = 0; i < fields.length; i++) {
            fields[i].read(memory, offset + offsets[i]);
        }
    }

    Object toNative() {
        throw new UnsupportedOperationException("structures pass by pointer");
    }

    Class<?> nativeType() {
        throw new UnsupportedOperationException("structures pass by pointer");
    }

    void fromNative(Object value) {
        throw new UnsupportedOperationException("structures pass by pointer");
    }
}
