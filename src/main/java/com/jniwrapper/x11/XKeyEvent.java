/*
 * Mirrors Xlib's XKeyEvent layout so a key event can be passed to or read from native code by
 * pointer. The constructor creates every member and registers them with init in Xlib's field
 * order, which fixes their offsets. Each getter returns the very member object registered with
 * init, not a copy.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Bool;
import com.jniwrapper.Int;
import com.jniwrapper.LongInt;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.ULongInt;

public class XKeyEvent extends Structure
{
    private Int type;
    private LongInt serial;
    /**
     * Per Xlib, true when the event came from a SendEvent request instead of the server.
     */
    private Bool sendEvent;
    private Pointer.Void display;
    private Window window;
    private Window root;
    /**
     * Per Xlib, the child of the event window that holds the pointer, or zero if none.
     */
    private Window subWindow;
    /**
     * Server time in milliseconds, a C unsigned long as X's Time is.
     */
    private ULongInt time;
    private Int x;
    private Int y;
    private Int xRoot;
    private Int yRoot;
    /**
     * Per Xlib, the modifier and button mask in effect just before the event.
     */
    private UInt state;
    private UInt keycode;
    private Bool sameScreen;

    public XKeyEvent()
    {
        type = new Int();
        serial = new LongInt();
        sendEvent = new Bool();
        display = new Pointer.Void();
        window = new Window();
        root = new Window();
        subWindow = new Window();
        time = new ULongInt();
        x = new Int();
        y = new Int();
        xRoot = new Int();
        yRoot = new Int();
        state = new UInt();
        keycode = new UInt();
        sameScreen = new Bool();
        // Reordering this list shifts the native offsets of every member after the change.
        init(new Parameter[]{
            type,
            serial,
            sendEvent,
            display,
            window,
            root,
            subWindow,
            time,
            x,
            y,
            xRoot,
            yRoot,
            state,
            keycode,
            sameScreen
        });
    }

    public Int getType()
    {
        return type;
    }

    public LongInt getSerial()
    {
        return serial;
    }

    public Bool getSendEvent()
    {
        return sendEvent;
    }

    public Pointer.Void getDisplay()
    {
        return display;
    }

    public Window getWindow()
    {
        return window;
    }

    public Window getRoot()
    {
        return root;
    }

    public Window getSubWindow()
    {
        return subWindow;
    }

    public ULongInt getTime()
    {
        return time;
    }

    public Int getX()
    {
        return x;
    }

    public Int getY()
    {
        return y;
    }

    public Int getxRoot()
    {
        return xRoot;
    }

    public Int getyRoot()
    {
        return yRoot;
    }

    public UInt getState()
    {
        return state;
    }

    public UInt getKeycode()
    {
        return keycode;
    }

    public Bool getSameScreen()
    {
        return sameScreen;
    }
}
