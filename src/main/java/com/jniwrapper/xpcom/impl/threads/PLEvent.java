/*
 * Describes the native event record as a structure: a list link, then handler, owner and
 * destructor pointers, three data pointers, a synchronous-result flag and two trailing 64-bit
 * integers. Both callback classes wrap it in a pointer so native code can hand events to Java.
 */
package com.jniwrapper.xpcom.impl.threads;

import com.jniwrapper.Bool;
import com.jniwrapper.Int64;
import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;
import com.jniwrapper.xpcom.impl.nspr.PRCList;

public class PLEvent extends Structure
{
    private PRCList link;
    private Pointer.Void handler;
    private Pointer.Void owner;
    private Pointer.Void destructor;
    private Pointer.Void firstData;
    private Pointer.Void secondData;
    private Pointer.Void thirdData;
    private Bool synchronousResult;

    public PLEvent()
    {
        link = new PRCList();
        handler = new Pointer.Void();
        owner = new Pointer.Void();
        destructor = new Pointer.Void();
        firstData = new Pointer.Void();
        secondData = new Pointer.Void();
        thirdData = new Pointer.Void();
        synchronousResult = new Bool();

        // Each entry's position sets its offset, so reordering or dropping one would shift every
        // later field. The two Int64 entries take up layout space but have no field to read them.
        init(new Parameter[]{
            link,
            handler,
            owner,
            destructor,
            firstData,
            secondData,
            thirdData,
            synchronousResult,
            new Int64(),
            new Int64(),
        });
    }
}
