package com.jniwrapper.gdk;

import com.jniwrapper.AnsiString;
import com.jniwrapper.Int;
import com.jniwrapper.Int8;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.PrimitiveArray;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.UInt8;

/**
 * The order of the fields passed to init is the native memory layout. Reordering them, or changing
 * a field's type, shifts every field after it.
 */
public class GdkKeyEventPrivate extends Structure {

    private Int type = new Int();
    private Pointer.Void window = new Pointer.Void();
    private Int8 sendEvent = new Int8();
    private UInt32 time = new UInt32();
    private UInt state = new UInt();
    private UInt keyval = new UInt();
    private Int length = new Int();
    private AnsiString string = new AnsiString();
    private UInt16 hardwareKeycode = new UInt16();
    private UInt8 group = new UInt8();

    /**
     * These 32 opaque bytes fix the offsets of flags and reserved. Their size must stay as it is
     * for those two fields to line up.
     */
    private PrimitiveArray padding = new PrimitiveArray(new byte[32]);
    private UInt flags = new UInt();
    private Pointer.Void reserved = new Pointer.Void();

    public GdkKeyEventPrivate() {
        // The string is stored as a pointer to the characters, not inline in the structure.
        init(new Parameter[] {
            type, window, sendEvent, time, state, keyval,
            length, new Pointer(string), 
            hardwareKeycode, group, padding, flags, reserved
        });
    }

    public Int getType() {
        return type;
    }

    public Pointer.Void getWindow() {
        return window;
    }

    public Int8 getSend_event() {
        return sendEvent;
    }

    public UInt32 getTime() {
        return time;
    }

    public UInt getState() {
        return state;
    }
    
    public UInt getKeyval() {
        return keyval;
    }

    public UInt16 getHardware_keycode() {
        return hardwareKeycode;
    }

    /**
     * Keeps length in step with the new string's length. The string object is kept, so the pointer
     * in the structure still refers to it.
     */
    public void setString(String string) {
        this.string.setValue(string);
        length.setValue(this.string.getLength());
    }

    public UInt8 getGroup() {
        return group;
    }

    public UInt getFlags() {
        return flags;
    }
}
