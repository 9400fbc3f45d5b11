/*
 * Loads the native nspr4 library once, when the class loads, and exposes a single call that
 * returns the calling thread's handle as an untyped pointer.
 */
package com.jniwrapper.xpcom.impl.nspr;

import com.jniwrapper.Function;
import com.jniwrapper.Library;
import com.jniwrapper.Pointer;

public class NsprFunctions
{
    private static final Library library = new Library("nspr4");

    private static final Function getCurrentThreadFunction = library.getFunction("PR_GetCurrentThread");

    public static Pointer.Void getCurrentThread()
    {
        // Each call fills a new pointer, so results from separate calls are never shared.
        Pointer.Void result = new Pointer.Void();
        getCurrentThreadFunction.invoke(result);
        return result;
    }
}
