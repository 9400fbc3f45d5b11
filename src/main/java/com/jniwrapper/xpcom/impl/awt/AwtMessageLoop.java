/*
 * Drives XPCOM work on the Swing event dispatch thread. A non-daemon timer fires every 100 ms, and
 * AwtMessageLoopTask pumps the platform runner on that thread. invokeLater and invokeAndWait hand
 * tasks to Swing. doDestroy cancels the timer so it stops scheduling and no longer keeps the JVM
 * alive.
 */
package com.jniwrapper.xpcom.impl.awt;

import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;

import javax.swing.SwingUtilities;

public class AwtMessageLoop extends XpcMessageLoop {
    private Timer timer;
    private MessageLoopRunner runner;

    protected AwtMessageLoop() {
        timer = new Timer(false);
        // Set before scheduling because the first tick, at delay zero, reads it through getRunner.
        runner = AwtPlatform.getInstanceAwt().getMessageLoopRunner();
        timer.schedule(new AwtMessageLoopTask(this), 0, 100);
    }

    public static AwtMessageLoop createInstance() {

        return new AwtMessageLoop();
    }

    public void invokeAndWait(Runnable runnable) {
        if(!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Runs inline on the dispatch thread, where SwingUtilities.invokeAndWait would throw
            // an Error.
            runnable.run();
        }
    }

    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public void assertDispatchThread() {
        if(!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("Should be invoked from event dispatch thread only");
    }

    public void doDestroy() {
        timer.cancel();
    }

    public boolean runOneIteration() {
        return runner.runOneIteration();
    }

    public boolean isEventDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    MessageLoopRunner getRunner() {
        return runner;
    }
}
