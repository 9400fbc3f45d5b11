/*
 * One step of a platform's native message pump; true asks callers to repeat it.
 */
package com.jniwrapper.xpcom.impl.awt;

public interface MessageLoopRunner {
    boolean runOneIteration();
}
