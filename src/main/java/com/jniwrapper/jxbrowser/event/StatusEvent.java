/*
 * Progress event carrying a numeric status and a message string, both stored as received; unlike
 * StatusChangeEvent it also keeps the progress and request.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIWebProgress;

public class StatusEvent extends WebProgressEvent {
    private final long status;
    private final String message;

    public StatusEvent(WebBrowser browser, nsIWebProgress progress, nsIRequest request, long status, String message) {
        super(browser, progress, request);
        this.status = status;
        this.message = message;
    }

    public long getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
