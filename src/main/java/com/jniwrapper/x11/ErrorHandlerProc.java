/*
 * Base for X error handler callbacks: init binds the native arguments as a display pointer, then a
 * pointer to one XErrorEvent, and callback passes both to the subclass's handleError. The same
 * XErrorEvent instance goes to every call.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Callback;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

public abstract class ErrorHandlerProc extends Callback implements ErrorHandler
{
    private XErrorEvent errorEventData = new XErrorEvent();
    protected final Pointer _errorEvent = new Pointer(errorEventData);
    protected final DisplayPointer _displayPointer = new DisplayPointer();

    public ErrorHandlerProc()
    {
        init(new Parameter[]{ _displayPointer, _errorEvent}, null);
    }

    public void callback()
    {
        handleError(_displayPointer, errorEventData);
    }

    protected abstract void handleError(DisplayPointer displayPointer, XErrorEvent event);
}
