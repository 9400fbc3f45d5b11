package com.jniwrapper.jxbrowser;

import com.jniwrapper.jxbrowser.mozilla.MozillaWebBrowser;
import com.jniwrapper.xpcom.Xpcom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mozilla.xpcom.WebBrowserImpl;
import org.mozilla.xpcom.nsIEmbeddingSiteWindow;

import static com.jniwrapper.jxbrowser.BrowserTestSupport.loadAndWait;
import static com.jniwrapper.jxbrowser.BrowserTestSupport.onSwing;
import static com.jniwrapper.jxbrowser.BrowserTestSupport.page;
import static com.jniwrapper.jxbrowser.BrowserTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Child windows opened by a page's window.open: the browser's own creator, the factory default's dialog,
 * modal children and window.close().
 */
class ChildWindowsTest {
    private static WebBrowser browser;

    @BeforeAll
    static void openOpener() {
        browser = BrowserTestSupport.createBrowserInFrame();
        final String url = page("<html><head><title>Opener</title></head><body>opener</body></html>").toURI().toString();
        loadAndWait(browser, () -> browser.navigate(url));
    }

    /** A child page's file name, opened relative to the opener (both are in the temp folder). */
    private static String child(String title) {
        return page("<html><head><title>" + title + "</title></head><body>child</body></html>").getName();
    }

    @Test
    void defaultCreatorGivesDialogTitledAfterChildAndClosedByIt() {
        List<String> calls = new CopyOnWriteArrayList<>();
        WindowCreator original = WebBrowserFactory.getInstance().getDefaultWindowCreator();
        Recorder factoryDefault = new Recorder(calls, "default", original);
        WebBrowserFactory.getInstance().setDefaultWindowCreator(factoryDefault);
        browser.setWindowCreator((invoker, flags) -> {
            calls.add("own " + Long.toHexString(flags));
            return null;
        });
        try {
            String name = child("Child One");
            browser.evaluateScript("window.open('" + name + "', 'one', 'width=320,height=240')");
            JDialog dialog = waitForDialog("Child One");

            // the own creator is asked first; its null falls back on the factory default (flags CHROME_ALL)
            assertEquals(Arrays.asList("own ffe", "default ffe", "browser", "size 320x240", "visible true"), calls);
            assertTrue(factoryDefault.child.getLocationURL().endsWith("/" + name));
            onSwing(() -> {
                assertSame(SwingUtilities.getWindowAncestor(browser.getComponent()), dialog.getOwner());
                BorderLayout layout = (BorderLayout) dialog.getContentPane().getLayout();
                Component panel = layout.getLayoutComponent(BorderLayout.CENTER);
                assertEquals(new Dimension(320, 240), panel.getPreferredSize());
                // CHROME_ALL holds the status bar flag
                assertTrue(layout.getLayoutComponent(BorderLayout.SOUTH) instanceof JLabel);
            });

            // the engine hides the window: it reports itself hidden
            nsIEmbeddingSiteWindow site = (nsIEmbeddingSiteWindow) ((WebBrowserImpl) ((MozillaWebBrowser)
                    factoryDefault.child).getWebBrowser()).getContainerWindow();
            Xpcom.invokeAndWait(() -> site.setVisibility(false));
            waitFor(() -> !dialog.isShowing());
            Xpcom.invokeAndWait(() -> assertFalse(site.getVisibility()));

            // closing releases the dialog
            factoryDefault.child.evaluateScript("window.close()");
            waitFor(() -> calls.contains("close") && !dialog.isDisplayable());
        } finally {
            WebBrowserFactory.getInstance().setDefaultWindowCreator(original);
            browser.setWindowCreator(null);
        }
    }

    @Test
    void ownCreatorWindowIsSizedShownLoadedAndClosed() {
        List<String> calls = new CopyOnWriteArrayList<>();
        Recorder own = new Recorder(calls, "own", null);
        browser.setWindowCreator(own);
        try {
            String name = child("Child Two");
            browser.evaluateScript("window.open('" + name + "', 'two', 'width=200')");
            waitFor(() -> own.child != null && own.child.getLocationURL().endsWith("/" + name));
            waitFor(() -> "Child Two".equals(own.child.getTitle()));

            // the missing height is the opener's
            int height = browser.getComponent().getHeight();
            assertEquals(Arrays.asList("own ffe", "browser", "size 200x" + height, "visible true"), calls);
            assertSame(browser.getComponent(), own.invoker);

            // a window that script did not open is not closed by it
            browser.evaluateScript("window.close()");
            onSwing(() -> assertTrue(browser.getComponent().isVisible()));
            assertFalse(calls.contains("close"));

            own.child.evaluateScript("window.close()");
            waitFor(() -> calls.contains("close"));
            onSwing(() -> assertFalse(own.child.getComponent().isVisible()));
        } finally {
            browser.setWindowCreator(null);
        }
    }

    @Test
    void modalChildHoldsOpenerScriptUntilItHasLoadedAndClosed() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        Recorder own = new Recorder(calls, "own", WebBrowserFactory.getInstance().getDefaultWindowCreator());
        browser.setWindowCreator(own);
        try {
            String name = child("Modal Child");
            CompletableFuture<String> opener = CompletableFuture.supplyAsync(() -> browser.evaluateScript(
                    "window.open('" + name + "', 'modal', 'chrome,modal,width=300,height=200'); 'back'"));
            JDialog dialog = waitForDialog("Modal Child");

            // CHROME_ALL | CHROME_MODAL | CHROME_OPENAS_CHROME; the chrome window is shown once loaded
            assertEquals("own a0000ffe", calls.get(0));
            assertTrue(calls.contains("modal true"));
            assertTrue(dialog.isModal());
            assertTrue(own.child.getLocationURL().endsWith("/" + name));
            Thread.sleep(200);
            assertFalse(opener.isDone(), "showAsModal returned while the modal child is open");

            own.child.evaluateScript("window.close()");
            assertEquals("back", opener.get(10, TimeUnit.SECONDS));
            onSwing(() -> assertFalse(dialog.isShowing()));
        } finally {
            browser.setWindowCreator(null);
        }
    }

    @Test
    void nullDefaultCreatorIsRefused() {
        WindowCreator original = WebBrowserFactory.getInstance().getDefaultWindowCreator();
        assertThrows(NullPointerException.class, () -> WebBrowserFactory.getInstance().setDefaultWindowCreator(null));
        assertSame(original, WebBrowserFactory.getInstance().getDefaultWindowCreator());
    }

    private static JDialog waitForDialog(String title) {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            onSwing(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                        found[0] = (JDialog) w;
                    }
                }
            });
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** Records the creator's and its windows' calls; the windows pass them on to the delegate's, if any. */
    private static final class Recorder implements WindowCreator {
        private final List<String> calls;
        private final String name;
        private final WindowCreator delegate;
        volatile WebBrowser child;
        volatile Component invoker;

        Recorder(List<String> calls, String name, WindowCreator delegate) {
            this.calls = calls;
            this.name = name;
            this.delegate = delegate;
        }

        public WebBrowserWindow createChildWindow(Component invoker, long flags) {
            calls.add(name + " " + Long.toHexString(flags));
            this.invoker = invoker;
            final WebBrowserWindow inner = delegate == null ? null : delegate.createChildWindow(invoker, flags);
            return new WebBrowserWindow() {
                public void setWebBrowser(WebBrowser webBrowser) {
                    child = webBrowser;
                    calls.add("browser");
                    if (inner != null) {
                        inner.setWebBrowser(webBrowser);
                    }
                }

                public void setModal(boolean modal) {
                    calls.add("modal " + modal);
                    if (inner != null) {
                        inner.setModal(modal);
                    }
                }

                public void setVisible(boolean visible) {
                    calls.add("visible " + visible);
                    if (inner != null) {
                        inner.setVisible(visible);
                    }
                }

                public void setSize(int width, int height) {
                    calls.add("size " + width + "x" + height);
                    if (inner != null) {
                        inner.setSize(width, height);
                    }
                }

                public void close() {
                    calls.add("close");
                    if (inner != null) {
                        inner.close();
                    }
                }
            };
        }
    }
}
