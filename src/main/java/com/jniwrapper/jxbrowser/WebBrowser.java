package com.jniwrapper.jxbrowser;

import com.jniwrapper.jxbrowser.event.ContextMenuListener;
import com.jniwrapper.jxbrowser.event.StatusChangeListener;
import com.jniwrapper.jxbrowser.event.TitleChangeListener;
import com.jniwrapper.jxbrowser.event.WebProgressListener;

import java.awt.Component;

import org.w3c.dom.Document;

/**
 * The <code>WebBrowser</code> interface is an entry point to the UI
 * functionality of the embedded browser. It allows working with the
 * Web content:
 * <ul>
 * <li> load content from different sources: <ul>
 *          <li>by URL</li>
 *          <li>by HTML string</li>
 *       </ul>
 * <li> collect information about Web content:<ul>
 *          <li>Document Object Model (DOM) access</li>
 *          <li>History of the loaded URLs</li>
 *      </ul>
 * <li> react at the Web content changes
 * </ul>
 */
public interface WebBrowser {
    /**
     * Loads the resource placed at the given URL into the browser by launching an asynchronous request
     * on behalf of the top-level window to the URL.
     *
     * @param url a string containing the URL request.
     * @see #navigate(String, String)
     */
    public void navigate(String url);

    /**
     * Loads the resource placed at the given URL into the browser by launching an asynchronous request
     * on behalf of the top-level window to the URL.
     *
     * @param url      a string containing the URL request.
     * @param postData form data sent as the body of a POST request to the URL.
     * @see #navigate(String)
     */
    public void navigate(String url, String postData);

    /**
     * Sets the given HTML representation of the document as the content of the shell.
     *
     * @param content
     * @param contentType MIME type of the content
     * @see #setContentWithContext(String, String, String)
     */
    public void setContent(String content, String contentType);

    /**
     * Sets the given HTML representation of the document as the content of the shell
     * together with the given context.
     *
     * @param content
     * @param contentType MIME type of the content
     * @param baseUrl     base url for images, css refs and a href
     * @see #setContent(String, String)
     */
    public void setContentWithContext(String content, String contentType, String baseUrl);

    /**
     * Returns the URL of the currently loaded document.
     */
    public String getLocationURL();

    public String getTitle();

    /**
     * goForward and goBack move through the session history; check getCanGoForward or getCanGoBack
     * first.
     */
    public void goForward();

    public boolean getCanGoForward();

    public void goBack();

    public boolean getCanGoBack();

    public void stop();

    public void refresh();

    /**
     * Listener pairs register and unregister callbacks for progress, status, title and context
     * menu changes.
     */
    public void addWebProgressListener(WebProgressListener listener);

    public void removeWebProgressListener(WebProgressListener listener);

    public void addStatusChangeListener(StatusChangeListener listener);

    public void removeStatusChangeListener(StatusChangeListener listener);

    public void addTitleChangeListener(TitleChangeListener listener);

    public void removeTitleChangeListener(TitleChangeListener listener);

    public void addContextMenuListener(ContextMenuListener listener);

    public void removeContextMenuListener(ContextMenuListener listener);

    /**
     * The AWT component that hosts the browser view and can be placed in a container.
     */
    public Component getComponent();

    /**
     * Overrides, for this browser, how child windows are created.
     */
    public void setWindowCreator(WindowCreator windowCreator);

    public Document getDocument();

    public WebBrowserHistory getHistory();

    /**
     * Releases the browser; it should not be used afterwards.
     */
    public void dispose();

    public void activate();

    public void deactivate();

    /**
     * Evaluates JavaScript script within the current document.
     *
     * @param script the script code to evaluate
     */

    public String evaluateScript(String script);
}
