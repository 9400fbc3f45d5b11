package com.jniwrapper.xpcom.impl.awt;

import com.jniwrapper.xpcom.impl.Platform;
import com.jniwrapper.xpcom.impl.XpcMessageLoop;

public abstract class AwtPlatform extends Platform {

    public AwtPlatform() {
        super();
    }

    /**
     * Returns the runner that performs one iteration of the native message loop
     *
     * @return MessageLoopRunner instance
     */
	public abstract MessageLoopRunner getMessageLoopRunner();

    /**
     * Default is a dedicated worker thread; AwtMacPlatform overrides this.
     */
    public XpcMessageLoop getMessageLoop() {
        return new SingleThreadMessageLoop();
    }

    public static AwtPlatform getInstanceAwt()
	{
		// Throws ClassCastException if the installed platform is not an AwtPlatform.
		return (AwtPlatform)Platform.getInstance();
	}
}
