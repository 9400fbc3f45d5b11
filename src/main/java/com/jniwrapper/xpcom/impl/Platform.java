package com.jniwrapper.xpcom.impl;

import com.jniwrapper.xpcom.Xpcom;

/**
 * This class serves as an entry point to access Mozilla internals.
 *
 * Each instance of this class is bound to a specific platform, i.e. OS & message dispatching toolkit
 * (AWT or SWT). It allows cross-platform code to invoke functions specific to a
 * particular platform.
 */
abstract public class Platform {
    /**
     * Created by getInstance on first use, under the class lock, and never replaced afterwards.
     */
    private static Platform instance;
    private static boolean useSWT = false;

    /**
     * Returns an instance of this object that is appropriate for the current platform, creating it on first call.
     *
     * @return the platform instance appropriate for the current platform.
     */
    public static synchronized Platform getInstance() {
        if (instance == null) {
            createPlatform();
        }
        return instance;
    }

    /**
     * Creates an instance of this class.
     */
    protected Platform() {

    }

    /**
     * Returns the message loop object of this platform.
     *
     * @return the default message loop for this platform.
     */
    abstract public XpcMessageLoop getMessageLoop();

    /**
     * Allowed only before the instance exists, because createPlatform reads the flag just once.
     */
    public static void setUseSWT(boolean useSWT) {
        if (instance != null) {
            throw new IllegalStateException("Cannot change platform settings after initialization");
        }
        Platform.useSWT = useSWT;
    }

    /**
     * Classes are named as strings, so only the selected toolkit's classes get loaded. Each one
     * needs an accessible no-argument constructor. With SWT, every non-Windows system gets the
     * Linux class.
     */
    private static void createPlatform() {
        try {
            Class platformClass;
            if (useSWT) {
                if (Xpcom.isWindows()) {
                    platformClass = Class.forName("com.jniwrapper.xpcom.impl.swt.SwtWindowsPlatform");
                } else {
                    platformClass = Class.forName("com.jniwrapper.xpcom.impl.swt.SwtLinuxPlatform");
                }
            } else {
                if (Xpcom.isWindows()) {
                    platformClass = Class.forName("com.jniwrapper.xpcom.impl.awt.AwtWindowsPlatform");
                } else if (Xpcom.isMacOSX()) {
                    platformClass = Class.forName("com.jniwrapper.xpcom.impl.awt.AwtMacPlatform");
                } else {
                    platformClass = Class.forName("com.jniwrapper.xpcom.impl.awt.AwtLinuxPlatform");
                }
            }
            instance = (Platform) platformClass.newInstance();

        } catch (Exception e) {
            // Any failure, including a missing class, becomes a RuntimeException that keeps the
            // cause.
            throw new RuntimeException("Cannot create platform instance", e);
        }
    }

    /**
     * Internal initialization code. This method is responsible for initializing Mozilla support code.
     */
    protected abstract void doInitialize();

    /**
     * Runs the platform-specific initialization code of the current platform instance.
     */
    public static void initialize() {
        getInstance().doInitialize();
    }

}
