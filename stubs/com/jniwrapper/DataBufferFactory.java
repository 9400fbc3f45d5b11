// Stand-in for the native-call library's DataBufferFactory (only the members this project calls; on JNA).
package com.jniwrapper;

public class DataBufferFactory {

    private static final DataBufferFactory INSTANCE = new DataBufferFactory();

    public static DataBufferFactory getInstance() {
        return INSTANCE;
    }

    /** A view of native memory owned elsewhere. */
    public DataBuffer createExternMemoryBuffer(long address, int length) {
        return new DataBuffer(new com.sun.jna.Pointer(address).share(0, length));
    }

    public static class DataBuffer {

        final com.sun.jna.Pointer memory;

        DataBuffer(com.sun.jna.Pointer memory) {
            this.memory = memory;
        }
    }
}
