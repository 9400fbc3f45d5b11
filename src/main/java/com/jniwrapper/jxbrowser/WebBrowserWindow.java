/*
 * Window that hosts a WebBrowser and can be shown, sized, made modal or closed.
 */
package com.jniwrapper.jxbrowser;

public interface WebBrowserWindow {

    public void setWebBrowser(WebBrowser browser);

    public void setModal(boolean modal);

    public void setVisible(boolean visible);

    public void setSize(int width, int height);

    public void close();

}
