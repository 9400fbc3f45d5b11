/*
 * Stores the originating WebBrowser as the EventObject source; a null browser is rejected by
 * EventObject.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import java.util.EventObject;

/**
 * Base class for all browser events
 */
public abstract class WebBrowserEvent extends EventObject{

    public WebBrowserEvent(WebBrowser source) {
        super(source);
    }

    /**
     * The cast cannot fail since only a WebBrowser is stored as source.
     */
    public WebBrowser getWebBrowser() {
        return (WebBrowser) getSource();
    }
}
