/*
 * Initializes GTK and the Mozilla GTK app shell for AWT embedding on Linux, and supplies a runner
 * that pumps pending GTK events. doInitialize silences X errors only while gtk_init runs, then
 * creates and spins up the app shell. The message loops call the runner and repeat it while it
 * reports more events.
 */
package com.jniwrapper.xpcom.impl.awt;

import com.jniwrapper.Bool;
import com.jniwrapper.gtk.GtkFunctions;
import com.jniwrapper.x11.DisplayPointer;
import com.jniwrapper.x11.ErrorHandler;
import com.jniwrapper.x11.ErrorHandlerProc;
import com.jniwrapper.x11.X11Functions;
import com.jniwrapper.x11.XErrorEvent;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIAppShell;
import org.mozilla.xpcom.nsIComponentManager;

public class AwtLinuxPlatform extends AwtPlatform
{
    public MessageLoopRunner getMessageLoopRunner() {
        return new LinuxLoopRunnable();
    }

    protected void doInitialize() {
        // X errors raised during GTK initialization are ignored
        ErrorHandler gdkErrorHandler = X11Functions.XSetErrorHandler(new VoidErrorHandler());
        try {
            GtkFunctions.gtk_init();
        } finally {
            // Restored in finally so the previous handler comes back even if gtk_init throws.
            X11Functions.XSetErrorHandler(gdkErrorHandler);
        }
        nsIComponentManager componentManager = Mozilla.getInstance().getComponentManager();

        nsIAppShell appShell = (nsIAppShell) componentManager.createInstanceByContractID(
                        "@mozilla.org/widget/appshell/gtk;1", null, nsIAppShell.NS_IAPPSHELL_IID);
        appShell.create(null, null);
        appShell.spinup();
    }

    private static class LinuxLoopRunnable implements MessageLoopRunner {
        public boolean runOneIteration() {
            // Runs at most one non-blocking GTK iteration, since FALSE tells GTK not to wait. The
            // result says whether events remain, so the loops reschedule until the queue is
            // drained and stop at false.
            if(GtkFunctions.gtk_events_pending().getValue()) {
                GtkFunctions.gtk_main_iteration_do(Bool.FALSE);
                return GtkFunctions.gtk_events_pending().getValue();
            }
            return false;
        }
    }

    private static class VoidErrorHandler extends ErrorHandlerProc {
        /**
         * Swallows every X error; it is installed only while gtk_init runs.
         */
        protected void handleError(DisplayPointer disp, XErrorEvent errorEvt) {

        }
    }

}
