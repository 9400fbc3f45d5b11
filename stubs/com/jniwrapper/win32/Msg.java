// Stand-in for the native-call library's Win32 MSG structure (only the members this project calls; no native calls).
package com.jniwrapper.win32;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt32;

/**
 * MSG: hwnd, message, wParam, lParam, time, pt (POINT x, y).
 */
public class Msg extends Structure {
    private final Handle hwnd = new Handle();
    private final UInt32 message = new UInt32();
    private final Pointer.Void wParam = new Pointer.Void();
    private final Pointer.Void lParam = new Pointer.Void();
    private final UInt32 time = new UInt32();
    private final Int x = new Int();
    private final Int y = new Int();

    public Msg() {
        init(new Parameter[]{hwnd, message, wParam, lParam, time, x, y});
    }
}
