package com.jniwrapper.xpcom.impl;

/**
 * This class provides a way to dispatch various events on XULRunner thread. This allows other parts of the framework
 * add callback events to be executed on the proper platform thread.
 * <p>
 */

public abstract class XpcMessageLoop {
    /**
     * A single loop for the whole process, registered by Xpcom.initialize before any invoke call.
     */
    private static XpcMessageLoop instance = null;

    /**
     * Creates an instance of this class. It is to be used internally only.
     */
    protected XpcMessageLoop(){
    }

    /**
     * Returns this object's singleton instance.
     *
     * @return the singleton instance of this platform.
     *
     * @throws IllegalStateException if no instance of the class has been registered yet.
     */
    public static XpcMessageLoop getInstance() {
        if (instance == null) {
            // Every invoke and thread check in Xpcom passes through here, so any use before
            // initialization throws.
            throw new IllegalStateException("Message loop is not initialized. Please call initAWT() or initSWT() first");
        }
        return instance;
    }

    /**
     * Sets the instance of platform specific message loop. Normally it is called automatically by Platform framework.
     * <p>
     *
     * @param instance the message loop instance.
     */
    public static void setInstance(XpcMessageLoop instance) {
        // Replaces any earlier loop without checks. Passing null makes getInstance throw again.
        XpcMessageLoop.instance = instance;
    }

    /**
     * Destroys the registered message loop instance.
     *
     * @throws IllegalStateException if no instance of the class has been registered yet.
     */
    public static void destroy() {
        // Delegates to the implementation; the registered instance is not cleared afterwards.
        getInstance().doDestroy();
    }

    /**
     * Performs an actual destroy on XULRunner thread.
     * <p>
     */
    protected abstract void doDestroy();

    /**
     * Schedules a runnable to be executed on XULRunner event thread
     * and waits until the operation completes. This function is synchronous.
     * <p>
     *
     * @param runnable a runnable to execute on XULRunner thread.
     * <p>
     */
    abstract public void invokeAndWait(Runnable runnable);

    /**
     * Schedules a runnable to be executed on XULRunner event thread
     * . This function is asynchronous.
     * <p>
     *
     * @param runnable a runnable to execute on XULRunner thread.
     * <p>
     */
    abstract public void invokeLater(Runnable runnable);

    /**
     * Runs one iteration of the message loop.
     *
     * @return the result of the iteration as reported by the platform implementation
     */
    abstract public boolean runOneIteration();

    /**
     * Returns whether the current thread is an XULRunner dispatching thread.
     * <p>
     *
     * @return <code>true</code> if the current thread is an XULRunner dispatching thread, <code>false</code> otherwise.
     */
    abstract public boolean isEventDispatchThread();
}
