// Stand-in for the native-call library's Win32 window class (WNDCLASS) (only the members this project calls; no native calls).
package com.jniwrapper.win32.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * register() records the class name, so Wnd.createWindow can refuse an unregistered class as
 * CreateWindowEx does.
 */
public class WndClass {
    private static final Set<String> registered = new HashSet<String>();

    private final WindowProc windowProc;
    private final String name;

    public WndClass(WindowProc windowProc, String name) {
        this.windowProc = windowProc;
        this.name = name;
    }

    public void register() {
        synchronized (registered) {
            registered.add(name);
        }
    }

    static boolean isRegistered(String name) {
        synchronized (registered) {
            return registered.contains(name);
        }
    }
}
