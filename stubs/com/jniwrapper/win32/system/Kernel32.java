// Stand-in for the native-call library's Win32 kernel32 library wrapper (only the members this project calls; no native calls).
package com.jniwrapper.win32.system;

import com.jniwrapper.Library;

public class Kernel32 extends Library {
    private static Kernel32 instance;

    private Kernel32() {
        super("kernel32");
    }

    public static synchronized Kernel32 getInstance() {
        if (instance == null) {
            instance = new Kernel32();
        }
        return instance;
    }
}
