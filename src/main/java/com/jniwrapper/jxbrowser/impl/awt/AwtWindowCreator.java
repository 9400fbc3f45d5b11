/*
 * Answers Mozilla's requests to open a new browser window by returning a chrome at once and
 * filling in its Swing window later on the event dispatch thread. The parent chrome's own window
 * creator is used when it has one, and the factory's default creator otherwise. The returned
 * chrome and the later window are joined through one WebBrowserSupport built from the same chrome
 * flags.
 */
package com.jniwrapper.jxbrowser.impl.awt;

import com.jniwrapper.jxbrowser.WebBrowserFactory;
import com.jniwrapper.jxbrowser.WebBrowserWindow;
import com.jniwrapper.jxbrowser.WindowCreator;
import com.jniwrapper.jxbrowser.impl.WebBrowserSupport;

import javax.swing.SwingUtilities;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsISupports;
import org.mozilla.xpcom.nsIWebBrowserChrome;
import org.mozilla.xpcom.nsIWindowCreator;

public class AwtWindowCreator implements nsIWindowCreator
{
    public nsISupports queryInterface(String iid)
    {
        return Mozilla.queryInterface(this, iid);
    }

    public nsIWebBrowserChrome createChromeWindow(nsIWebBrowserChrome parent, final long chromeFlags)
    {
        // The cast requires the parent to be an AwtWebBrowserChrome; any other implementation
        // throws ClassCastException here.
        final AwtWebBrowserChrome awtChrome = (AwtWebBrowserChrome) parent;

        WindowCreator windowCreator = awtChrome.getWindowCreator();
        final WindowCreator creator = windowCreator != null ? windowCreator :
                WebBrowserFactory.getInstance().getDefaultWindowCreator();
        final WebBrowserSupport browserSupport = new WebBrowserSupport(chromeFlags);

        // Window creation is posted rather than awaited, so Mozilla receives the chrome before its
        // window has been attached to it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                WebBrowserWindow window = creator.createChildWindow(awtChrome.getBrowserComponent(),
                        chromeFlags);
                browserSupport.setWebBrowserWindow(window);
            }
        });

        return browserSupport.getWebBrowserChrome();
    }
}
