/*
 * Native callback that takes one PLEvent pointer and returns an untyped pointer. callback passes
 * the event and the result holder to handleEvent, and the subclass sets the value that is
 * returned.
 */
package com.jniwrapper.xpcom.impl.threads;

import com.jniwrapper.Callback;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

public abstract class PLHandleEventProc extends Callback
{
    private Pointer event;

    private Pointer.Void result;

    public PLHandleEventProc()
    {
        super();
        this.event = new Pointer(new PLEvent());
        this.result = new Pointer.Void();

        init(new Parameter[]{
            event}, result);
    }

    public void callback()
    {
        handleEvent(event, result);
    }

    protected abstract void handleEvent(Pointer event, Pointer.Void result);
}
