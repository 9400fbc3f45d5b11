/*
 * Mirrors a native doubly linked list node made of two untyped pointers.
 */
package com.jniwrapper.xpcom.impl.nspr;

import com.jniwrapper.Parameter;
import com.jniwrapper.Pointer;
import com.jniwrapper.Structure;

public class PRCList extends Structure
{
    private final Pointer.Void next;
    private final Pointer.Void prev;

    public PRCList() {
        next = new Pointer.Void();
        prev = new Pointer.Void();
        // Array order fixes the memory layout, so next comes first and prev second.
        init(new Parameter[]{next, prev});

    }
}
