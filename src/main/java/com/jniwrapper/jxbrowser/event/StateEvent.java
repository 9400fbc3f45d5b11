/*
 * Progress event carrying a raw state flags bitmask and a status code; a listener tests flags with
 * bitwise AND, e.g. STATE_STOP | STATE_IS_NETWORK is 0x00040010.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIWebProgress;

public class StateEvent extends WebProgressEvent {
    private final long stateFlags;
    private final long status;

    public StateEvent(WebBrowser browser, nsIWebProgress progress, nsIRequest request,
                      long stateFlags, long status) {
        super(browser, progress, request);
        this.stateFlags = stateFlags;
        this.status = status;
    }

    public long getStateFlags() {
        return stateFlags;
    }

    public long getStatus() {
        return status;
    }

}
