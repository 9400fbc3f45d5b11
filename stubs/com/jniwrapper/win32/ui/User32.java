// Stand-in for the native-call library's Win32 user32 library wrapper (only the members this project calls; no native calls).
package com.jniwrapper.win32.ui;

import com.jniwrapper.Library;

public class User32 extends Library {
    private static User32 instance;

    private User32() {
        super("user32");
    }

    public static synchronized User32 getInstance() {
        if (instance == null) {
            instance = new User32();
        }
        return instance;
    }
}
