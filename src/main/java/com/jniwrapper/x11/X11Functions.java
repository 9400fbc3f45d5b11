/*
 * Thin static wrappers over six Xlib functions in libX11.so.6, each looked up once when the class
 * initializes. Each wrapper packs its arguments in Xlib's order and invokes the native function;
 * most return its C int result as an Int, two return nothing, and XSetErrorHandler returns a
 * handler. Output arguments, such as XQueryTree's root, parent and children, are filled through
 * the pointers the caller passes in.
 */
package com.jniwrapper.x11;

import com.jniwrapper.Bool;
import com.jniwrapper.Function;
import com.jniwrapper.Int;
import com.jniwrapper.Library;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.UInt;

public class X11Functions
{
    private static final Library library = new Library("libX11.so.6");
    private static final Function xFreeFunction = library.getFunction("XFree");
    private static final Function xQueryTreeFunction = library.getFunction("XQueryTree");
    private static final Function xReparentWindowFunction = library.getFunction("XReparentWindow");
    private static final Function xSendEventFunction = library.getFunction("XSendEvent");
    private static final Function xSetErrorHandlerFunction = library.getFunction("XSetErrorHandler");
    private static final Function xSynchronizeFunction = library.getFunction("XSynchronize");

    public static void XFree(Pointer.Void data)
    {
        xFreeFunction.invoke(null, data);
    }

    /**
     * Per Xlib, a zero result means failure, and a non-empty children array returned through
     * _childrenRet must be released with XFree.
     */
    public static Int XQueryTree(DisplayPointer _display,
                                 Window _window,
                                 WindowPointer _rootRet,
                                 WindowPointer _parentRet,
                                 Pointer _childrenRet,
                                 Pointer _nChildrenRet)
    {
        Int result = new Int();
        xQueryTreeFunction.invoke(result,
                new Parameter[]{ _display, _window, _rootRet, _parentRet, _childrenRet, _nChildrenRet});
        return result;
    }

    public static Int XReparentWindow(DisplayPointer _display,
                                      Window _window,
                                      Window _parent,
                                      Int _x,
                                      Int _y)
    {
        Int result = new Int();
        xReparentWindowFunction.invoke(result,
                new Parameter[]{ _display, _window, _parent, _x, _y});
        return result;
    }

    public static Int XSendEvent(DisplayPointer _display,
                                 Window _window,
                                 Bool _propagate,
                                 UInt _eventMask,
                                 Pointer _event)
    {
        Int result = new Int();
        xSendEventFunction.invoke(result,
                new Parameter[]{ _display, _window, _propagate, _eventMask, _event});
        return result;
    }

    /**
     * Per Xlib, the call returns the previously installed handler; it is written into a fresh void
     * pointer and returned so the caller can restore it.
     */
    public static ErrorHandler XSetErrorHandler(ErrorHandler handler)
    {
        ErrorHandlerPointer ptr = new ErrorHandlerPointer();

        xSetErrorHandlerFunction.invoke(ptr, handler);

        return ptr;
    }

    /**
     * The Java boolean is wrapped in a Bool; per Xlib, turning it on makes each request wait for
     * the server, so errors are reported at the call that caused them.
     */
    public static void XSynchronize(DisplayPointer _display, boolean _onoff)
    {
        xSynchronizeFunction.invoke(null, new Parameter[]{ _display, new Bool(_onoff)});
    }

}
