package com.jniwrapper.xpcom.impl.swt;

import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import org.eclipse.swt.widgets.Display;

/**
 * Runs XPCOM work on the thread of an SWT display, through the display's own event queue.
 */
public class SwtMessageLoop extends XpcMessageLoop {
    private final Display display;
    /**
     * Kept apart from the display, so the thread check still answers once the display is disposed.
     */
    private final Thread thread;

    public SwtMessageLoop(Display display) {
        this.display = display;
        this.thread = display.getThread();
    }

    protected void doDestroy() {
    }

    /**
     * Runs the runnable on the display thread and waits; a failure there comes back as an
     * SWTException carrying the cause. Once the display is disposed its thread runs no more work, so
     * the runnable then runs on the calling thread (the shutdown hook saving the preferences).
     */
    public void invokeAndWait(Runnable runnable) {
        if (display.isDisposed()) {
            runnable.run();
        } else {
            display.syncExec(runnable);
        }
    }

    public void invokeLater(Runnable runnable) {
        display.asyncExec(runnable);
    }

    /**
     * Only valid on the display thread. True when an event was dispatched and more may follow.
     */
    public boolean runOneIteration() {
        return display.readAndDispatch();
    }

    public boolean isEventDispatchThread() {
        return Thread.currentThread() == thread;
    }
}
