/*
 * X drawable identifier as an XID, built empty or from another XID.
 */
package com.jniwrapper.x11;

public class Drawable extends XID
{
    public Drawable()
    {
    }

    public Drawable(XID xid)
    {
        super(xid);
    }
}
