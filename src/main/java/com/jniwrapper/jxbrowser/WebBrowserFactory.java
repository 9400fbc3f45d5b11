package com.jniwrapper.jxbrowser;

import com.jniwrapper.jxbrowser.impl.Browser;
import com.jniwrapper.jxbrowser.impl.awt.DefaultAwtChildChromeCreator;

public class WebBrowserFactory {
    /**
     * Eagerly created singleton; the factory is shared by the whole application.
     */
    private static WebBrowserFactory instance = new WebBrowserFactory();

    private WindowCreator defaultWindowCreator;

    /**
     * Private so getInstance is the only way to obtain the factory.
     */
    private WebBrowserFactory() {
        defaultWindowCreator = new DefaultAwtChildChromeCreator();
    }

    public static WebBrowserFactory getInstance() {
        return instance;
    }

    /**
     * Each call returns a new, independent browser instance.
     */
    public WebBrowser createBrowser() {
        return new Browser();
    }

    /**
     * Returns the default manager of child windows creation.
     *
     * @return reference to default WindowCreator implementation.
     */
    public WindowCreator getDefaultWindowCreator() {
        return defaultWindowCreator;
    }

    /**
     * Sets the new default child window manager.
     *
     * @param windowCreator
     * @throws NullPointerException if WindowCreator provided is null
     */
    public void setDefaultWindowCreator(WindowCreator windowCreator) {
        // Rejects null so getDefaultWindowCreator never returns null.
        if (windowCreator == null){
            throw new NullPointerException("WindowCreator is null");
        }

        defaultWindowCreator = windowCreator;
    }
}
