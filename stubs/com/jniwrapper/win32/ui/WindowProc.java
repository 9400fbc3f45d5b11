// Stand-in for the native-call library's Win32 window procedure callback (only the members this project calls; no native calls).
package com.jniwrapper.win32.ui;

import com.jniwrapper.Callback;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.Handle;

/**
 * LRESULT WindowProc(HWND, UINT, WPARAM, LPARAM). Answers every message with 0.
 */
public class WindowProc extends Callback {
    private final Handle hwnd = new Handle();
    private final UInt32 msg = new UInt32();
    private final Pointer.Void wParam = new Pointer.Void();
    private final Pointer.Void lParam = new Pointer.Void();
    private final Pointer.Void result = new Pointer.Void();

    public WindowProc() {
        init(new Parameter[]{hwnd, msg, wParam, lParam}, result);
    }

    public void callback() {
        result.setValue(0);
    }
}
