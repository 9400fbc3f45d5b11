/*
 * Sets up Mozilla's Mac app shell and replaces AwtPlatform's default single-thread loop with one
 * that runs XPCOM work on the AppKit thread. Tasks reach AppKit through an embedded view placed in
 * an undecorated, visible frame. One iteration runs the current thread's Cocoa run loop for up to
 * half a second. The frame lives from loop creation until doDestroy disposes it.
 */
package com.jniwrapper.xpcom.impl.awt;

import com.apple.cocoa.foundation.NSDate;
import com.apple.cocoa.foundation.NSRunLoop;
import com.jniwrapper.macosx.cocoa.embedded.AbstractEmbeddedView;
import com.jniwrapper.macosx.cocoa.embedded.EmbeddedView;
import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import javax.swing.JFrame;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIAppShell;
import org.mozilla.xpcom.nsIComponentManager;

public class AwtMacPlatform extends AwtPlatform
{

    protected void doInitialize() {
        nsIComponentManager componentManager = Mozilla.getInstance().getComponentManager();

        nsIAppShell appShell = (nsIAppShell) componentManager.createInstanceByContractID(
                "@mozilla.org/widget/appshell/mac;1", null, nsIAppShell.NS_IAPPSHELL_IID);
        appShell.create(null, null);
        appShell.spinup();
    }

    public MessageLoopRunner getMessageLoopRunner() {
        return new MacLoopRunnable();
    }

    /**
     * Each call builds a new loop with its own frame.
     */
    public XpcMessageLoop getMessageLoop() {
        return AwtMacMessageLoop.createInstance();
    }


    private static class MacLoopRunnable implements MessageLoopRunner
    {
        /**
         * Always reports no further work, so a caller that repeats while true stops after one
         * call.
         */
        public boolean runOneIteration() {
            return false;
        }
    }

    private static class AwtMacMessageLoop extends XpcMessageLoop {
        /**
         * Seconds the run loop may run in each iteration.
         */
        public static final double INTERVAL = 0.5;
        private AbstractEmbeddedView embeddedView = null;
        private JFrame frame;

        protected AwtMacMessageLoop()
        {
            frame = new JFrame();
            embeddedView = new EmbeddedView();
            frame.getContentPane().add(embeddedView);
            frame.setUndecorated(true);
            frame.setVisible(true);
        }

        protected void doDestroy()
        {
            frame.dispose();
        }

        public static XpcMessageLoop createInstance()
        {
            return new AwtMacMessageLoop();
        }

        public void invokeLater(Runnable runnable)
        {
            embeddedView.invokeInAppKitThreadLater(runnable);
        }

        public boolean runOneIteration()
        {
            NSRunLoop currentRunLoop = NSRunLoop.currentRunLoop();
            // Runs default-mode sources until INTERVAL seconds past now, and returns the run
            // loop's result as the iteration result.
            return currentRunLoop.runModeUntilDate("NSDefaultRunLoopMode", new NSDate(INTERVAL, new NSDate()));
        }

        public boolean isEventDispatchThread()
        {
            // Identifies the dispatch thread by name: a thread named AWT-AppKit is treated as the
            // AppKit thread.
            return Thread.currentThread().getName().equals("AWT-AppKit");
        }

        public void invokeAndWait(Runnable runnable)
        {
            try {
                embeddedView.invokeInAppKitThreadAndWait(runnable);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }


}
