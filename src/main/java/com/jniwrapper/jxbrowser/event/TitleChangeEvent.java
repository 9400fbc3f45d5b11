/*
 * Event type that TitleChangeListener.titleChange receives; it holds only the new title string.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

public class TitleChangeEvent extends WebBrowserEvent {

    private final String title;

    public TitleChangeEvent(WebBrowser browser, String title) {
        super(browser);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
