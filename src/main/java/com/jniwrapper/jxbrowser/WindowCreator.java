/*
 * Builds a child browser window for an invoking component and chrome flags.
 */
package com.jniwrapper.jxbrowser;

import java.awt.Component;

public interface WindowCreator {
    public WebBrowserWindow createChildWindow(Component invoker, long chromeFlags);
}
