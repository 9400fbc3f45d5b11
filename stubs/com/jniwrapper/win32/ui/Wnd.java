// Stand-in for the native-call library's Win32 window handle (HWND) (only the members this project calls; no native calls).
package com.jniwrapper.win32.ui;

import com.jniwrapper.win32.Handle;
import com.jniwrapper.win32.system.Module;

import java.awt.Component;

/**
 * A window handle. There are no native windows here: created windows get distinct handle values,
 * a component's window is NULL, and parent and visibility changes have no effect.
 */
public class Wnd extends Handle {
    private static long lastHandle;

    public enum ShowWindowCommand {
        HIDE, SHOW
    }

    public Wnd(long value) {
        super(value);
    }

    public Wnd(Component component) {
    }

    public static Wnd createWindow(String className, String windowName, int style, int x, int y,
                                   int width, int height, Wnd parent, Handle menu, Module instance, Handle param) {
        if (!WndClass.isRegistered(className)) {
            throw new IllegalStateException("Window class is not registered: " + className);
        }
        synchronized (Wnd.class) {
            return new Wnd(++lastHandle);
        }
    }

    public void setParent(Wnd parent) {
    }

    public void show(ShowWindowCommand command) {
    }
}
