/*
 * Untyped native pointer used where Xlib takes a Display pointer.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Pointer;

public class DisplayPointer extends Pointer.Void
{
}
