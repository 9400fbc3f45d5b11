// Stand-in for the native-call library's Win32 module handle (HMODULE) (only the members this project calls; no native calls).
package com.jniwrapper.win32.system;

import com.jniwrapper.win32.Handle;

public class Module extends Handle {
    /**
     * The module of the running program; NULL here, which Win32 reads as the calling program.
     */
    public static Module getCurrent() {
        return new Module();
    }
}
