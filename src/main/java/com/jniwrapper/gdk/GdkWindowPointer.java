package com.jniwrapper.gdk;

import com.jniwrapper.Pointer;

/**
 * Typed void pointer to a GdkWindow, so signatures can tell windows apart from other pointers.
 */
public class GdkWindowPointer extends Pointer.Void {
}
