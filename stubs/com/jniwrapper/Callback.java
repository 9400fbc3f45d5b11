// Stand-in for the native-call library's Callback (replacement on JNA): a Java method as a C function pointer.
package com.jniwrapper;

import com.sun.jna.CallbackProxy;
import com.sun.jna.CallbackReference;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses give the C arguments and result to init; native calls fill the arguments, run
 * callback() and hand back the result.
 */
public abstract class Callback extends Parameter implements PointerParameter {

    /** JNA frees a callback's native code once its Java object is gone; native code may keep ours. */
    private static final Set<Object> KEPT = ConcurrentHashMap.newKeySet();

    private Parameter[] arguments = new Parameter[0];
    private Parameter result;
    private CallbackProxy proxy;

    protected void init(Parameter[] arguments, Parameter result) {
        this.arguments = arguments;
        this.result = result;
    }

    public abstract void callback();

    private synchronized CallbackProxy proxy() {
        if (proxy == null) {
            proxy = new CallbackProxy() {
                public Object callback(Object[] args) {
                    synchronized (Callback.this) {
                        for (int i = 0; i < arguments.length; i++) {
                            arguments[i].fromNative(args[i]);
                        }
                        Callback.this.callback();
                        return result == null ? null : result.toNative();
                    }
                }

                public Class<?>[] getParameterTypes() {
                    Class<?>[] types = new Class<?>[arguments.length];
                    for (int i = 0; i < types.length; i++) {
                        types[i] = arguments[i].nativeType();
                    }
                    return types;
                }

                public Class<?> getReturnType() {
                    return result == null ? void.class : result.nativeType();
                }
            };
            KEPT.add(proxy);
        }
        return proxy;
    }

    int size() {
        return PTR;
    }

    void write(com.sun.jna.Pointer memory, long offset) {
        memory.setPointer(offset, CallbackReference.getFunctionPointer(proxy()));
    }

    void read(com.sun.jna.Pointer memory, long offset) {
    }

    Object toNative() {
        return proxy();
    }

    Class<?> nativeType() {
        return com.sun.jna.Pointer.class;
    }

    void fromNative(Object value) {
    }
}
