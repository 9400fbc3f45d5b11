/*
 * Browser event pairing a status text with a type that callers compare against SCRIPT,
 * SCRIPT_DEFAULT or LINK (1, 2, 3); the type is not validated here.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

public class StatusChangeEvent extends WebBrowserEvent {

    public static final long SCRIPT = 1L;
    public static final long SCRIPT_DEFAULT = 2L;
    public static final long LINK = 3L;

    private final long statusType;
    private final String status;

    public StatusChangeEvent(WebBrowser browser, long statusType, String status) {
        super(browser);
        this.statusType = statusType;
        this.status = status;
    }

    public long getStatusType() {
        return statusType;
    }

    public String getStatus() {
        return status;
    }

}
