/*
 * Native callback that takes one pointer to a PLEvent layout and passes it to the subclass's
 * destroyEvent. The null return parameter means native code gets no value back.
 */
package com.jniwrapper.xpcom.impl.threads;

import com.jniwrapper.Callback;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;

public abstract class PLDestroyEventProc extends Callback
{
    private Pointer event;

    public PLDestroyEventProc()
    {
        super();
        this.event = new Pointer(new PLEvent());
        init(new Parameter[]{
            event}, null);
    }

    public void callback()
    {
        destroyEvent(event);
    }

    protected abstract void destroyEvent(Pointer event);
}
