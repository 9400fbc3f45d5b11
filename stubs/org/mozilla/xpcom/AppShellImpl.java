// Stand-in for Mozilla's GTK and Mac app shells (only the members this project calls), plus the stand-in's
// queue of later work: the GTK shell's spinup() hooks it into the GLib main loop, so queued work runs on the
// XPCOM thread whenever that loop is iterated.
package org.mozilla.xpcom;

import com.sun.jna.Callback;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class AppShellImpl implements nsIAppShell {
    /** How often, in milliseconds, the GLib loop looks at the queue. */
    private static final int INTERVAL = 10;

    private static final Queue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();

    /** Kept strongly referenced: GLib calls it for as long as the process lives. */
    private static SourceFunc source;

    private final boolean gtk;

    AppShellImpl(boolean gtk) {
        this.gtk = gtk;
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public void create(int[] argc, String[] argv) {
    }

    public void spinup() {
        if (gtk && source == null) {
            source = new SourceFunc();
            NativeLibrary.getInstance("libglib-2.0.so.0").getFunction("g_timeout_add")
                    .invokeInt(new Object[]{INTERVAL, source, null});
        }
    }

    /** Queues work to run later on the XPCOM thread, from the main loop (any thread may call this). */
    public static void later(Runnable task) {
        queue.add(task);
    }

    /** Runs the work queued so far; work queued meanwhile waits for the next turn. */
    private static void runQueued() {
        for (int n = queue.size(); n > 0; n--) {
            try {
                queue.remove().run();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
            }
        }
    }

    /** A GLib GSourceFunc; returning 1 (TRUE) keeps the source. */
    private static final class SourceFunc implements Callback {
        public int callback(Pointer data) {
            runQueued();
            return 1;
        }
    }
}
