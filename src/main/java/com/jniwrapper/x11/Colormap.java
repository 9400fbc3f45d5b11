/*
 * X colormap identifier, an XID with no added behavior.
 */
package com.jniwrapper.x11;

public class Colormap extends XID
{
}
