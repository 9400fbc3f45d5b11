import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.jxbrowser.WebBrowserFactory;
import com.jniwrapper.jxbrowser.event.TitleChangeEvent;
import com.jniwrapper.jxbrowser.event.TitleChangeListener;
import com.jniwrapper.xpcom.Xpcom;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a page in a window: starts the engine, puts a browser in a frame, navigates to the URL given
 * on the command line and prints each title the page gets.
 */
public class BrowserExample {

    public static void main(String[] args) throws Exception {
        final String url = args.length > 0 ? args[0] : "about:blank";
        Xpcom.initialize(Xpcom.AWT);

        final WebBrowser browser;
        try {
            browser = WebBrowserFactory.getInstance().createBrowser();
        } catch (RuntimeException e) {
            // the licence checker has printed why the browser was refused
            System.out.println("The browser could not be created: " + e);
            System.exit(1);
            return;
        }
        browser.addTitleChangeListener(new TitleChangeListener() {
            public void titleChange(TitleChangeEvent event) {
                System.out.println("Title: " + event.getTitle());
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Browser example");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(browser.getComponent());
                frame.setSize(800, 600);
                frame.setVisible(true);
            }
        });
        browser.navigate(url);
    }
}
