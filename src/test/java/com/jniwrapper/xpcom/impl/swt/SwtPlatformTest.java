package com.jniwrapper.xpcom.impl.swt;

import com.jniwrapper.xpcom.ProxyConfiguration;
import com.jniwrapper.xpcom.Services;
import com.jniwrapper.xpcom.Xpcom;
import com.jniwrapper.xpcom.impl.Platform;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.mozilla.xpcom.AppShellImpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Xpcom.initialize(Xpcom.SWT) from an SWT program's UI thread: XPCOM then runs on that thread.
 */
class SwtPlatformTest {

    @Test
    void xpcomRunsOnTheSwtDisplayThread() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        Thread ui = new Thread(new Runnable() {
            public void run() {
                Display display = new Display();
                try {
                    Xpcom.initialize(Xpcom.SWT);
                } catch (Throwable t) {
                    failure.set(t);
                } finally {
                    started.countDown();
                }
                while (!display.isDisposed()) {
                    if (!display.readAndDispatch()) {
                        display.sleep();
                    }
                }
            }
        }, "SWT UI");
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
        assertSame(ui, ranOn[0]);
        assertFalse(Xpcom.isEventDispatchThread());

        // The gtk app shell spun up by the platform runs its queued work as SWT pumps GLib.
        final CountDownLatch shellRan = new CountDownLatch(1);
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
}
