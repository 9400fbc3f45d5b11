package com.jniwrapper.xpcom.impl.swt;

import com.jniwrapper.jxbrowser.BrowserTestSupport;
import com.jniwrapper.xpcom.ProxyConfiguration;
import com.jniwrapper.xpcom.Services;
import com.jniwrapper.xpcom.Xpcom;
import com.jniwrapper.xpcom.impl.Platform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.mozilla.xpcom.AppShellImpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Xpcom.initialize(Xpcom.SWT) from an SWT program's UI thread: XPCOM then runs on that thread, and the
 * preferences are still saved when the program disposes its display before it ends.
 */
class SwtPlatformTest {

    @Test
    void xpcomRunsOnTheSwtDisplayThread() throws Exception {
        // Holds the test thread until the UI thread has tried to initialize XPCOM.
        final CountDownLatch started = new CountDownLatch(1);
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread ui = new Thread(new Runnable() {
            public void run() {
                Display display = new Display();
                try {
                    // XPCOM is initialized on the thread that owns the Display. A failure is kept
                    // and asserted on the test thread, since a throw here would not fail the test.
                    Xpcom.initialize(Xpcom.SWT);
                } catch (Throwable t) {
                    failure.set(t);
                } finally {
                    // Counting down in finally releases the test even when initialize fails,
                    // instead of leaving it to time out.
                    started.countDown();
                }
                // This thread has to keep pumping: XPCOM work sent from the test thread runs only
                // here.
                while (!display.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            }
        }, "SWT UI");
        // The display is never disposed, so the loop never ends. A daemon thread lets the test JVM
        // exit.
        ui.setDaemon(true);
        ui.start();
        assertTrue(started.await(30, TimeUnit.SECONDS));
        assertNull(failure.get());
        assertTrue(Platform.getInstance() instanceof SwtLinuxPlatform);

        ProxyConfiguration proxy = Services.getProxyConfiguration();
        proxy.setHttpHost("proxy.example.com");
        proxy.setHttpPort(3128);
        assertEquals("proxy.example.com", proxy.getHttpHost());
        assertEquals(3128, proxy.getHttpPort());

        final Thread[] ranOn = new Thread[1];
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                ranOn[0] = Thread.currentThread();
            }
        });
        // XPCOM calls run on the SWT UI thread, not on a thread of the engine's own.
        assertSame(ui, ranOn[0]);
        assertFalse(Xpcom.isEventDispatchThread());

        // The gtk app shell spun up by the platform runs its queued work as SWT pumps GLib.
        final CountDownLatch shellRan = new CountDownLatch(1);
        // Posts to the app shell from inside the XPCOM thread. The latch counts down only if the
        // shell's work runs on the dispatch thread.
        Xpcom.invokeLater(new Runnable() {
            public void run() {
                AppShellImpl.later(new Runnable() {
                    public void run() {
                        if (Xpcom.isEventDispatchThread()) {
                            shellRan.countDown();
                        }
                    }
                });
            }
        });
        assertTrue(shellRan.await(10, TimeUnit.SECONDS));
    }

    @Test
    void proxySettingsAreSavedAfterTheDisplayIsDisposed() throws Exception {
        File home = BrowserTestSupport.newHome();
        // The save child and the read child share one home, so the read child must load what the
        // save child left.
        BrowserTestSupport.runChild(home, Child.class, "save");
        String prefs = new String(Files.readAllBytes(new File(home, ".JxBrowser/prefs.js").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(prefs.contains("user_pref(\"network.proxy.http\", \"swt.example\");"), prefs);
        assertTrue(prefs.contains("user_pref(\"network.proxy.http_port\", 8082);"), prefs);
        assertTrue(BrowserTestSupport.runChild(home, Child.class, "read").contains("read swt.example:8082"));
    }

    /**
     * The child JVM, shaped like an SWT program: the usual loop runs until the shell is closed, then the
     * display is disposed and main returns; Xpcom's shutdown hook saves the prefs.
     */
    public static final class Child {
        public static void main(String[] args) {
            final Display display = new Display();
            // The Display is created first, so XPCOM is bound to this main thread.
            Xpcom.initialize(Xpcom.SWT);
            final Shell shell = new Shell(display);
            shell.open();
            if (args[0].equals("save")) {
                // The prefs are set from another thread, so the calls must reach the UI thread
                // while it pumps the loop below.
                new Thread(new Runnable() {
                    public void run() {
                        ProxyConfiguration proxy = Services.getProxyConfiguration();
                        proxy.setHttpHost("swt.example");
                        proxy.setHttpPort(8082);
                        // Closing the shell is posted to the display thread, as SWT widgets may be
                        // touched only there. It is posted after both prefs are set.
                        display.asyncExec(new Runnable() {
                            public void run() {
                                shell.close();
                            }
                        });
                    }
                }).start();
            } else {
                ProxyConfiguration proxy = Services.getProxyConfiguration();
                System.out.println("read " + proxy.getHttpHost() + ":" + proxy.getHttpPort());
                // The read job closes the shell at once, so the loop below ends straight away.
                shell.close();
            }
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            }
            display.dispose();
        }
    }
}
