package com.jniwrapper.xpcom;

import com.jniwrapper.Library;
import com.jniwrapper.jxbrowser.BrowserTestSupport;
import com.jniwrapper.jxbrowser.WebBrowserFactory;
import com.jniwrapper.xpcom.impl.XpcMessageLoop;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIPrefService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Engine start, proxy configuration over the prefs, and the licence check. Work that must
 * start a fresh engine or end one runs in a child JVM with a home folder of its own.
 */
class XpcomEngineTest {

    /** A profile of this JVM's own: the proxy prefs start unset and what is set here reaches no other profile. */
    @BeforeAll
    static void freshProfile() throws IOException {
        System.setProperty("user.home", BrowserTestSupport.newHome().getPath());
    }

    @Test
    void engineRunsCallsOnItsOwnThread() {
        BrowserTestSupport.startEngine();
        final Object[] seen = new Object[2];
        Xpcom.invokeAndWait(() -> {
            seen[0] = Thread.currentThread().getName();
            seen[1] = Xpcom.isEventDispatchThread();
        });
        // Work handed to invokeAndWait runs on the engine's own thread, which reports itself as
        // the dispatch thread. The calling thread does not.
        assertEquals("XpcEventThread", seen[0]);
        assertEquals(Boolean.TRUE, seen[1]);
        assertFalse(Xpcom.isEventDispatchThread());
        // The engine keeps its profile under the user.home set in freshProfile.
        assertTrue(new File(System.getProperty("user.home"), ".JxBrowser").isDirectory());

        // Initializing again with the same platform is accepted. Asking for another platform once
        // the engine runs throws.
        Xpcom.initialize(Xpcom.AWT);
        assertThrows(IllegalStateException.class, () -> Xpcom.initialize(Xpcom.SWT));
        assertTrue(Xpcom.isInitialized());
    }

    @Test
    void proxySettingsRoundTrip() throws Exception {
        BrowserTestSupport.startEngine();
        ProxyConfiguration proxy = Services.getProxyConfiguration();
        // These defaults hold only on the fresh profile; the other tests in this class write prefs
        // in child JVMs only.
        assertFalse(proxy.getShareProxySettings());
        assertEquals(ProxyConfiguration.DIRECT, proxy.getType());
        assertEquals(5, proxy.getSocksVersion());
        assertNull(proxy.getAutoconfigUrl());

        proxy.setHttpHost("proxy.example");
        proxy.setHttpPort(3128);
        proxy.setType(ProxyConfiguration.MANUAL);
        proxy.setSkipProxyFor("localhost, .lan");
        proxy.setAutoconfigUrl(new URL("http://pac.example/proxy.pac"));
        proxy.setShareProxySettings(true);
        assertEquals("proxy.example", proxy.getHttpHost());
        assertEquals(3128, proxy.getHttpPort());
        // Fetches the configuration again, so the stored type is checked through a second lookup
        // as well.
        assertEquals(ProxyConfiguration.MANUAL, Services.getProxyConfiguration().getType());
        assertEquals("localhost, .lan", proxy.getSkipProxyFor());
        assertEquals(new URL("http://pac.example/proxy.pac"), proxy.getAutoconfigUrl());
        assertTrue(proxy.getShareProxySettings());

        // A stored PAC URL that is no URL makes the getter throw.
        Xpcom.invokeAndWait(() -> ((nsIPrefService) Mozilla.getInstance().getServiceManager().getServiceByContractID(
                "@mozilla.org/preferences-service;1", nsIPrefService.NS_IPREFSERVICE_IID))
                .getBranch("network.proxy.").setCharPref("autoconfig_url", "no url"));
        assertThrows(RuntimeException.class, proxy::getAutoconfigUrl);
    }

    @Test
    void proxySettingsAreSavedAtExitAndReadOnStart() throws Exception {
        File home = BrowserTestSupport.newHome();
        // prefs.js is written only when the child ends. A second child on the same home then has
        // to load it on start.
        runChild(home, "save");
        String prefs = savedPrefs(home);
        assertTrue(prefs.contains("user_pref(\"network.proxy.http\", \"saved.example\");"), prefs);
        assertTrue(prefs.contains("user_pref(\"network.proxy.http_port\", 8081);"), prefs);
        assertTrue(runChild(home, "read").contains("read saved.example:8081"));
    }

    @Test
    void destroyedLoopLetsTheProgramEndAndPrefsAreStillSaved() throws Exception {
        File home = BrowserTestSupport.newHome();
        // The destroy child returns from main after destroying the loop. The test only gets its
        // prefs if that child ends on its own.
        runChild(home, "destroy");
        String prefs = savedPrefs(home);
        assertTrue(prefs.contains("user_pref(\"network.proxy.http\", \"kept.example\");"), prefs);
    }

    @Test
    void browserIsRefusedWithoutLicence() throws Exception {
        String out = runChild(BrowserTestSupport.newHome(), "licence");
        // (?s) lets the pattern span lines. If the child printed no folder line, the whole output
        // stays, and the check below fails because it looks for a string longer than the output.
        String folder = out.replaceAll("(?s).*searched folder: ([^\n]*).*", "$1");
        assertTrue(out.contains("license not found.\nA valid license file is expected in the following folder: "
                + folder), out);
        assertTrue(out.contains("refused"), out);
    }

    @Test
    void madeUpLicenceIsNotValid() throws Exception {
        // The extra argument makes the child write an unsigned licence file before creating a
        // browser.
        String out = runChild(BrowserTestSupport.newHome(), "licence", "made-up");
        assertTrue(out.contains("jxbrowser.lic - not valid signature"), out);
        assertTrue(out.contains("refused"), out);
    }

    private static String savedPrefs(File home) throws IOException {
        return new String(Files.readAllBytes(new File(home, ".JxBrowser/prefs.js").toPath()), StandardCharsets.UTF_8);
    }

    private static String runChild(File home, String... args) throws IOException, InterruptedException {
        return BrowserTestSupport.runChild(home, Child.class, args);
    }

    /** The child JVM: starts the engine, does one job and exits (Xpcom's shutdown hook saves the prefs). */
    public static final class Child {
        public static void main(String[] args) throws Exception {
            BrowserTestSupport.startEngine();
            ProxyConfiguration proxy = Services.getProxyConfiguration();
            if (args[0].equals("save")) {
                proxy.setHttpHost("saved.example");
                proxy.setHttpPort(8081);
                proxy.getHttpPort();
            } else if (args[0].equals("destroy")) {
                // main returns without exit: the JVM ends once the loop's thread has ended
                proxy.setHttpHost("kept.example");
                XpcMessageLoop.destroy();
                return;
            } else if (args[0].equals("read")) {
                System.out.println("read " + proxy.getHttpHost() + ":" + proxy.getHttpPort());
            } else {
                // The licence is looked for beside the native code of the native-call library. The
                // child prints that folder for the parent to match.
                File folder = Library.getDefaultLibraryLoader().findLibrary(Library.NATIVE_CODE).getParentFile();
                System.out.println("searched folder: " + folder);
                if (args.length > 1) {
                    // Eleven lines in the licence layout, signed by nobody: the checker must refuse it.
                    File licence = new File(folder, "jxbrowser.lic");
                    // The folder is shared by every child, not part of the home. The fake licence
                    // must be gone before a later child checks that a missing licence is refused.
                    licence.deleteOnExit();
                    Files.write(licence.toPath(), Arrays.asList("Tester", "Nobody Inc", "0", "NEVER", "linux",
                            "1.x", "linux/" + System.getProperty("os.arch"), "1", "2", "Version: 1.x", "Product"));
                }
                // Any Throwable counts as a refusal. Its text goes to the output the parent
                // checks.
                try {
                    WebBrowserFactory.getInstance().createBrowser();
                    System.out.println("created");
                } catch (Throwable e) {
                    System.out.println("refused: " + e);
                }
            }
            // Ends the child even while the engine's loop thread still runs. Only the destroy job
            // returns instead.
            System.exit(0);
        }
    }
}
