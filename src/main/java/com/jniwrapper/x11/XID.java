/*
 * X resource identifier as a C unsigned long, base of Window, Drawable and Colormap.
 */
package com.jniwrapper.x11;

import com.jniwrapper.ULongInt;

public class XID extends ULongInt
{
    public XID()
    {
    }

    public XID(XID xid)
    {
        super(xid);
    }
}
