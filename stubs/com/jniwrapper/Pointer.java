// Stand-in for the native-call library's Pointer and Pointer.Void (replacement on JNA).
package com.jniwrapper;

/**
 * Points to a referenced object. As an argument the object is written to native memory before the
 * call (a copy, or the memory this pointer is bound to) and read back after; as a result, or when
 * read inside a structure, the address is kept and the object read from it.
 */
public class Pointer extends Parameter implements PointerParameter {

    private Parameter referenced;
    private final Class<?> type;
    private long address;
    private com.sun.jna.Memory copy;

    public Pointer(Parameter referenced) {
        this.referenced = referenced;
        this.type = null;
    }

    public Pointer(Parameter referenced, boolean isDefault) {
        this(referenced);
    }

    public Pointer(Class<?> type) {
        this.type = type;
    }

    public Parameter getReferencedObject() {
        if (referenced == null) {
            try {
                referenced = (Parameter) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return referenced;
    }

    /** Binds this pointer to an address and reads the referenced object from there. */
    void attach(long value) {
        address = value;
        if (value != 0) {
            getReferencedObject().read(new com.sun.jna.Pointer(value), 0);
        }
    }

    int size() {
        return PTR;
    }

    void write(com.sun.jna.Pointer memory, long offset) {
        memory.setPointer(offset, address(address));
    }

    void read(com.sun.jna.Pointer memory, long offset) {
        attach(valueOf(memory.getPointer(offset)));
    }

    Object toNative() {
        Parameter object = getReferencedObject();
        if (address != 0) {
            object.write(new com.sun.jna.Pointer(address), 0);
            return new com.sun.jna.Pointer(address);
        }
        // some spare zeroed room, as C callers may read a larger union than the Java layout
        copy = new com.sun.jna.Memory(object.size() + 64);
        copy.clear();
        object.write(copy, 0);
        return copy;
    }

    void afterCall() {
        if (copy != null) {
            getReferencedObject().read(copy, 0);
            copy = null;
        } else if (address != 0) {
            getReferencedObject().read(new com.sun.jna.Pointer(address), 0);
        }
    }

    Class<?> nativeType() {
        return com.sun.jna.Pointer.class;
    }

    void fromNative(Object value) {
        attach(valueOf(value));
    }

    /** An untyped pointer: just an address. */
    public static class Void extends Parameter implements PointerParameter {

        private long value;

        public Void() {
        }

        public Void(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        /** Binds the given pointer to this address and reads its object from there. */
        public void castTo(Pointer pointer) {
            pointer.attach(value);
        }

        int size() {
            return PTR;
        }

        void write(com.sun.jna.Pointer memory, long offset) {
            memory.setPointer(offset, address(value));
        }

        void read(com.sun.jna.Pointer memory, long offset) {
            value = valueOf(memory.getPointer(offset));
        }

        Object toNative() {
            return address(value);
        }

        Class<?> nativeType() {
            return com.sun.jna.Pointer.class;
        }

        void fromNative(Object result) {
            value = valueOf(result);
        }
    }
}
