/*
 * Starts the embedded Gecko runtime once per process, bound to the AWT or SWT toolkit, and runs
 * XPCOM work on the platform message-loop thread. initialize chooses the platform, registers its
 * XpcMessageLoop and then runs startGecko on that loop. startGecko finds the GRE folder, creates a
 * profile folder under the user home, boots embedding with a LocationProvider and sets default
 * download preferences. A shutdown hook calls releaseXpcom to save preferences. Every invoke
 * helper needs the message loop to be registered first.
 */
package com.jniwrapper.xpcom;

import com.jniwrapper.xpcom.impl.LocationProvider;
import com.jniwrapper.xpcom.impl.Platform;
import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import java.io.File;
import java.io.FileNotFoundException;

import org.mozilla.xpcom.GREVersionRange;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIPrefBranch;
import org.mozilla.xpcom.nsIPrefService;

public class Xpcom {

    public static final Toolkit AWT = new Toolkit();

    public static final Toolkit SWT = new Toolkit();

    /**
     * Null until the startup runnable finishes, and null again after releaseXpcom; volatile so
     * that isInitialized on any thread sees the value written on the event thread.
     */
    private static volatile Toolkit toolkit = null;

    /**
     * A second call with the same toolkit does nothing, while a different toolkit throws.
     * Synchronized, so concurrent first calls start the runtime once.
     */
    public static synchronized void initialize(final Toolkit kit) {
        if (toolkit != null) {
            if (toolkit != kit) {
                throw new IllegalStateException("XPCOM is already initialized with a different toolkit.");
            }
            return;
        }
        // This must run before Platform.getInstance, because setUseSWT throws once the platform
        // exists and getInstance picks the platform class from this flag.
        Platform.setUseSWT(kit == SWT);

        // The loop has to be registered first, because invokeAndWait calls
        // XpcMessageLoop.getInstance, which throws while no loop is set.
        XpcMessageLoop.setInstance(Platform.getInstance().getMessageLoop());
        invokeAndWait(new Runnable() {
            public void run() {
                startGecko();
                // This is set only after startGecko returns, so if startup throws, isInitialized
                // stays false.
                toolkit = kit;
                // making sure the preferences are saved at exit
                Runtime.getRuntime().addShutdownHook(new Thread("XpcShutdownThread") {
                    public void run() {
                        releaseXpcom();
                    }
                });
            }
        });

    }

    public static boolean isInitialized() {
        return toolkit != null;
    }

    private static void startGecko() {

        GREVersionRange[] versionRanges = {new GREVersionRange("1.7.*", false, "1.8.*", true)};

        Mozilla mozilla = Mozilla.getInstance();
        try {
            File greDir = Mozilla.getGREPathWithProperties(versionRanges, null);
            // If the located path is a file, its parent folder is used, because LocationProvider
            // rejects anything that is not a directory.
            if (!greDir.isDirectory()) {
                greDir = greDir.getParentFile();
            }

            // setting up java based location provider for xpcom
            File homeDir = new File(System.getProperty("user.home"));
            File profileDir = new File(homeDir, ".JxBrowser");
            if (!profileDir.exists()) {
                // The result of mkdir is not checked; if the folder is still missing,
                // LocationProvider throws FileNotFoundException, which is rethrown below as a
                // RuntimeException.
                profileDir.mkdir();
            }

            File tmpDir = new File(System.getProperty("java.io.tmpdir"));

            LocationProvider provider = new LocationProvider(greDir, profileDir, homeDir, tmpDir);

            mozilla.initialize(greDir);
            mozilla.initEmbedding(greDir, greDir, provider);
            mozilla.notifyProfile();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }

        Platform.initialize();

        // now disabling all kinds of download folder questions, etc.
        nsIPrefBranch branch = ((nsIPrefService) mozilla.getServiceManager().
                getServiceByContractID("@mozilla.org/preferences-service;1", nsIPrefService.NS_IPREFSERVICE_IID)).
                getDefaultBranch("browser.download.");

        // These values go to the default branch, so a user value saved in the profile still takes
        // precedence; booleans are passed as the ints 1 or 0.
        branch.setBoolPref("useDownloadDir", 1);
        branch.setIntPref("folderList", 0);
        branch.setBoolPref("manager.showAlertOnComplete", 1);
        branch.setIntPref("manager.showAlertInterval", 2000);
        branch.setIntPref("manager.retention", 2);
        branch.setBoolPref("manager.showWhenStarting", 1);
        branch.setBoolPref("manager.useWindow", 1);
        branch.setBoolPref("manager.closeWhenDone", 1);
        branch.setIntPref("manager.openDelay", 0);
        branch.setBoolPref("manager.focusWhenStarting", 0);
        branch.setIntPref("manager.flashCount", 2);
    }

    private static void releaseXpcom() {
        // Clearing toolkit before dispatching makes a repeat call do nothing, and isInitialized
        // reports false from then on.
        if (toolkit != null) {
            toolkit = null;
            invokeAndWait(new Runnable() {
                public void run() {
                    Mozilla mozilla = Mozilla.getInstance();
                    // saving preferences to persistent storage
                    ((nsIPrefService) mozilla.getServiceManager().
                            getServiceByContractID("@mozilla.org/preferences-service;1", nsIPrefService.NS_IPREFSERVICE_IID)).
                            savePrefFile(null);
                }
            });

        }
    }

    public static boolean isWindows() {
        // Case-insensitive prefix test on os.name; for example, "Windows XP" becomes "windows xp"
        // and matches.
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    public static boolean isMacOSX() {
        return System.getProperty("os.name").toLowerCase().startsWith("mac os x");
    }

    public static void invokeLater(Runnable runnable) {
        XpcMessageLoop.getInstance().invokeLater(runnable);
    }

    public static void invokeAndWait(Runnable runnable) {
        // On the event thread the runnable runs inline, because waiting on a queue that only this
        // same thread drains would never finish.
        if (isEventDispatchThread()) {
            runnable.run();
        } else {
            XpcMessageLoop.getInstance().invokeAndWait(runnable);
        }
    }

    public static boolean runOneMessageLoopIteration() {
        return XpcMessageLoop.getInstance().runOneIteration();
    }

    public static boolean isEventDispatchThread() {
        return XpcMessageLoop.getInstance().isEventDispatchThread();
    }

    /**
     * The private constructor leaves AWT and SWT as the only instances, so the identity check in
     * initialize is enough.
     */
    public static class Toolkit {
        private Toolkit() {
        }
    }
}
