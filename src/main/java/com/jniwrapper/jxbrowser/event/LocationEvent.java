/*
 * Progress event for a location change that keeps the nsIURI and converts it to its spec string
 * only when getLocation is called, on every call.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIURI;
import org.mozilla.xpcom.nsIWebProgress;

public class LocationEvent extends WebProgressEvent {
    private final nsIURI uri;

    public LocationEvent(WebBrowser browser, nsIWebProgress progress, nsIRequest request, nsIURI uri) {
        super(browser, progress, request);
        this.uri = uri;
    }

    public String getLocation() {
        return uri.getSpec();
    }
}
