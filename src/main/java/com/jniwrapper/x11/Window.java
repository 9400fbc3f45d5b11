/*
 * X window identifier; an XID built empty, from another XID, or from a raw value.
 */
package com.jniwrapper.x11;

/**
 * Defines X Window.
 */
public class Window extends XID
{
    public Window()
    {
    }

    public Window(XID xid)
    {
        super(xid);
    }

    public Window(long value)
    {
        setValue(value);
    }
}
