// Stand-in for the native-call library's jawt.JAWT (only the members this project calls): the JVM's libjawt through JNA.
package com.jniwrapper.jawt;

import com.sun.jna.JNIEnv;
import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

import java.awt.Component;
import java.util.Collections;
import java.util.Map;

public class JAWT {

    /** JNIEnv and jobject arguments need JNA's allow-objects option. */
    static final Map<String, ?> OPTIONS = Collections.singletonMap(Library.OPTION_ALLOW_OBJECTS, Boolean.TRUE);

    private static final int JAWT_VERSION_1_4 = 0x00010004;

    private static Memory awt;

    private static synchronized Pointer awt() {
        if (awt == null) {
            NativeLibrary jawt = NativeLibrary.getInstance(System.getProperty("java.home") + "/lib/libjawt.so");
            Memory table = new Memory(16L * Native.POINTER_SIZE);
            table.clear();
            table.setInt(0, JAWT_VERSION_1_4);
            Object ok = jawt.getFunction("JAWT_GetAWT").invoke(Byte.class, new Object[] {JNIEnv.CURRENT, table}, OPTIONS);
            if (((Byte) ok).byteValue() == 0) {
                throw new IllegalStateException("JAWT_GetAWT failed");
            }
            awt = table;
        }
        return awt;
    }

    /** Calls the function whose pointer is in the table's given pointer-sized slot. */
    static Object call(Pointer table, int slot, Class<?> result, Object... arguments) {
        Pointer function = table.getPointer((long) slot * Native.POINTER_SIZE);
        return com.sun.jna.Function.getFunction(function).invoke(result, arguments, OPTIONS);
    }

    public static JAWT_DrawingSurface getDrawingSurface(Component component) {
        Pointer surface = (Pointer) call(awt(), 1, Pointer.class, JNIEnv.CURRENT, component);
        if (surface == null) {
            throw new IllegalStateException("no drawing surface for " + component);
        }
        return new JAWT_DrawingSurface(surface);
    }

    public static void freeDrawingSurface(JAWT_DrawingSurface surface) {
        call(awt(), 2, void.class, surface.surface);
    }
}
