/*
 * Pointer to a Window, used for output arguments such as XQueryTree's root and parent; the
 * no-argument form targets the Window class.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Pointer;

public class WindowPointer extends Pointer
{
    public WindowPointer()
    {
        super(Window.class);
    }

    public WindowPointer(Window window)
    {
        super(window);
    }

    public WindowPointer(Window window, boolean isDefault)
    {
        super(window, isDefault);
    }
}
