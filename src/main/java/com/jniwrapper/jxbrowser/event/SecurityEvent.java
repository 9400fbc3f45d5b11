/*
 * Progress event carrying one raw security state value, which callers test against the STATE_IS_*
 * and STATE_SECURE_* masks of WebProgressListener.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIWebProgress;

public class SecurityEvent extends WebProgressEvent {
    private final long state;

    public SecurityEvent(WebBrowser browser, nsIWebProgress progress, nsIRequest request, long state) {
        super(browser, progress, request);
        this.state = state;
    }

    public long getState() {
        return state;
    }
}
