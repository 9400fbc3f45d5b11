package com.jniwrapper.jxbrowser;

import com.jniwrapper.jxbrowser.event.StateEvent;
import com.jniwrapper.jxbrowser.event.WebProgressAdapter;
import com.jniwrapper.jxbrowser.event.WebProgressListener;
import com.jniwrapper.xpcom.Xpcom;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Shared steps of the tests: the engine, the licence flag (set here, in test code only), a browser in a
 * shown frame, and waits for loads and conditions.
 */
public final class BrowserTestSupport {

    /** The build's home folder, read before any test gives its own JVM another one. */
    private static final File BUILD_HOME = new File(System.getProperty("user.home"));

    private BrowserTestSupport() {
    }

    public static void startEngine() {
        Xpcom.initialize(Xpcom.AWT);
    }

    /**
     * Tests begin behind the licence check: no licence exists, so the checker's own flag is set here.
     */
    public static void passLicenceCheck() {
        try {
            Field field = Class.forName("com.jniwrapper.jxbrowser.impl.awt.LicenseChecker").getDeclaredField("licenseVerified");
            field.setAccessible(true);
            field.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static WebBrowser createBrowserInFrame() {
        passLicenceCheck();
        startEngine();
        final WebBrowser browser = WebBrowserFactory.getInstance().createBrowser();
        final JFrame[] frame = new JFrame[1];
        onSwing(new Runnable() {
            public void run() {
                frame[0] = new JFrame("test");
                frame[0].add(browser.getComponent());
                frame[0].setSize(400, 300);
                frame[0].setVisible(true);
            }
        });
        waitFor(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return frame[0].isShowing() && browser.getComponent().isShowing();
            }
        });
        return browser;
    }

    /**
     * Runs the action and waits for the end of the network activity it starts.
     */
    public static void loadAndWait(WebBrowser browser, Runnable action) {
        final CountDownLatch stopped = new CountDownLatch(1);
        WebProgressListener listener = new WebProgressAdapter() {
            public void stateChange(StateEvent event) {
                long flags = event.getStateFlags();
                if ((flags & STATE_STOP) != 0 && (flags & STATE_IS_NETWORK) != 0) {
                    stopped.countDown();
                }
            }
        };
        browser.addWebProgressListener(listener);
        try {
            action.run();
            assertTrue(stopped.await(10, TimeUnit.SECONDS), "load did not finish");
            onSwing(new Runnable() {
                public void run() {
                }
            });
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            browser.removeWebProgressListener(listener);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static File page(String html) {
        try {
            File file = File.createTempFile("page", ".html");
            file.deleteOnExit();
            Files.write(file.toPath(), html.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onSwing(Runnable runnable) {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new home folder in the build's one. */
    public static File newHome() throws IOException {
        BUILD_HOME.mkdirs();
        return Files.createTempDirectory(BUILD_HOME.toPath(), "home").toFile();
    }

    /** Runs the main class in a child JVM with the given home folder and returns what it printed. */
    public static String runChild(File home, Class<?> mainClass, String... args)
            throws IOException, InterruptedException {
        String[] command = {new File(System.getProperty("java.home"), "bin/java").getPath(), "-ea",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), mainClass.getName()};
        command = Arrays.copyOf(command, command.length + args.length);
        System.arraycopy(args, 0, command, command.length - args.length, args.length);
        File log = new File(home, "child.log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "child JVM did not end");
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    }
}
