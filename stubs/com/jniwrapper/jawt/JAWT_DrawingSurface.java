// Stand-in for the native-call library's jawt.JAWT_DrawingSurface (only the members this project calls; through JNA).
package com.jniwrapper.jawt;

import com.sun.jna.Pointer;

/** Slots of the C struct: env, target, Lock, GetDrawingSurfaceInfo, FreeDrawingSurfaceInfo, Unlock. */
public class JAWT_DrawingSurface {

    final Pointer surface;
    private Pointer info;

    JAWT_DrawingSurface(Pointer surface) {
        this.surface = surface;
    }

    /** The JAWT lock result; 1 is the error bit. */
    public int lock() {
        return (Integer) JAWT.call(surface, 2, Integer.class, surface);
    }

    /** Binds the pointer (to a JAWT_DrawingSurfaceInfo) to the surface's info and reads it. */
    public void getDrawingSurfaceInfo(com.jniwrapper.Pointer pointer) {
        info = (Pointer) JAWT.call(surface, 3, Pointer.class, surface);
        new com.jniwrapper.Pointer.Void(Pointer.nativeValue(info)).castTo(pointer);
    }

    public void freeDrawingSurfaceInfo(com.jniwrapper.Pointer pointer) {
        if (info != null) {
            JAWT.call(surface, 4, void.class, info);
            info = null;
        }
    }

    public void unlock() {
        JAWT.call(surface, 5, void.class, surface);
    }
}
