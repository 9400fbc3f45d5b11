/*
 * Gives empty bodies for five nsIWebProgressListener callbacks, so an abstract subclass overrides
 * only the events it handles, and answers XPCOM interface queries through Mozilla.
 */
package com.jniwrapper.jxbrowser.impl.event;

import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsISupports;
import org.mozilla.xpcom.nsIURI;
import org.mozilla.xpcom.nsIWebProgress;
import org.mozilla.xpcom.nsIWebProgressListener;

public abstract class NsIWebProgressAdapter implements nsIWebProgressListener
{
    public void onStateChange(nsIWebProgress progress, nsIRequest request, long stateFlags, long status)
    {
    }

    public void onProgressChange(nsIWebProgress progress, nsIRequest request, int curSelfProgress, int maxSelfProgress, int curTotalProgress, int maxTotalProgress)
    {
    }

    public void onLocationChange(nsIWebProgress progress, nsIRequest request, nsIURI location)
    {
    }

    public void onStatusChange(nsIWebProgress progress, nsIRequest request, long status, String message)
    {
    }

    public void onSecurityChange(nsIWebProgress progress, nsIRequest request, long state)
    {
    }

    /**
     * Final, so subclasses cannot change how interface lookups on this listener are answered; the
     * query goes with this object to Mozilla.queryInterface.
     */
    public final nsISupports queryInterface(String iid)
    {
        return Mozilla.queryInterface(this, iid);
    }
}
