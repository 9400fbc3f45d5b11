package com.jniwrapper.jawt.x11;

import com.jniwrapper.Pointer;
import com.jniwrapper.jawt.JAWT;
import com.jniwrapper.jawt.JAWT_DrawingSurface;
import com.jniwrapper.jawt.JAWT_DrawingSurfaceInfo;

import java.awt.Component;

public class X11Utils {

    /**
     * Callback that runs while the surface is locked; the info it receives is freed once draw
     * returns, so it must not be kept.
     */
    public interface X11JawtBlock {
        public void draw(X11DrawingSurfaceInfo dsi);
    }

    /**
     * Retrieves {@link X11DrawingSurfaceInfo} struct ( JAWT_X11DrawingSurfaceInfo in C ) for given component
     * Invoke provided block when drawing surface info is available
     *
     * @param component  to expose as drawing surface to X11
     * @param block      callback to call when drawing surface info is retrieved
     */
    public static void getDrawingSurfaceInfo(Component component, X11JawtBlock block) {
        JAWT_DrawingSurface ds = JAWT.getDrawingSurface(component);
        // The nested try blocks release in reverse order of acquisition: surface info, then lock,
        // then the drawing surface itself, even if draw throws.
        try {
            int res = ds.lock();

            // 1 is the JAWT lock error result
            if (res == 1) {
                throw new JAWTLockException();
            } else {
                try {
                    // The X11 structure is wrapped in the generic info structure so the native
                    // call fills it as the platform-specific part.
                    X11DrawingSurfaceInfo dsInfo = new X11DrawingSurfaceInfo();
                    JAWT_DrawingSurfaceInfo jawt_drawingSurfaceInfo = new JAWT_DrawingSurfaceInfo(dsInfo);
                    Pointer pointer = new Pointer(jawt_drawingSurfaceInfo);
                    ds.getDrawingSurfaceInfo(pointer);
                    try {
                        block.draw(dsInfo);
                    } finally {
                        ds.freeDrawingSurfaceInfo(pointer);
                    }
                } finally {
                    // Unlock runs only when lock succeeded, so a failed lock is never unlocked;
                    // the surface is still freed by the outer finally.
                    ds.unlock();
                }
            }
        } finally {
            JAWT.freeDrawingSurface(ds);
        }
    }
}
