// Stand-in for the native-call library's Win32 HANDLE type (only the members this project calls; no native calls).
package com.jniwrapper.win32;

import com.jniwrapper.Pointer;

/**
 * A pointer-sized Win32 handle; a new one is NULL.
 */
public class Handle extends Pointer.Void {
    public Handle() {
    }

    public Handle(long value) {
        super(value);
    }
}
