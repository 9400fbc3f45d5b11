/*
 * Native layout of Xlib's XErrorEvent, whose one instance ErrorHandlerProc passes to each
 * handleError call.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Int;
import com.jniwrapper.Parameter;
import com.jniwrapper.Structure;
import com.jniwrapper.UInt8;
import com.jniwrapper.ULongInt;

public class XErrorEvent extends Structure
{
    Int type = new Int();
    DisplayPointer display = new DisplayPointer();
    ULongInt serial = new ULongInt();  /* # of last request processed by server */
    UInt8 errorCode = new UInt8();
    UInt8 requestCode = new UInt8();
    UInt8 minorCode = new UInt8();
    XID resourceId = new XID();

    public XErrorEvent()
    {
        // The order given to init, not declaration order, sets the layout, so resourceId sits
        // right after display as in Xlib.
        init(new Parameter[]{
            type, display, resourceId, serial, errorCode, requestCode, minorCode
        });
    }
}
