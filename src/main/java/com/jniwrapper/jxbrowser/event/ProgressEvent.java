/*
 * Progress event carrying two current/maximum pairs, one for the single request and one for the
 * whole load, stored exactly as received with no ratio or clamping.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIWebProgress;

public class ProgressEvent extends WebProgressEvent {

    /**
     * A fraction complete is cur divided by max, e.g. 512 of 2048 gives 25 percent; callers that
     * divide must guard against a zero maximum.
     */
    private final long curSelfProgress;
    private final long maxSelfProgress;
    private final long curTotalProgress;
    private final long maxTotalProgress;


    public ProgressEvent(WebBrowser browser, nsIWebProgress progress, nsIRequest request,
                         long curSelfProgress, long maxSelfProgress, long curTotalProgress, long maxTotalProgress) {
        super(browser, progress, request);
        this.curSelfProgress = curSelfProgress;
        this.maxSelfProgress = maxSelfProgress;
        this.curTotalProgress = curTotalProgress;
        this.maxTotalProgress = maxTotalProgress;
    }

    /**
     * Current self progress
     */
    public long getCurSelfProgress() {
        return curSelfProgress;
    }

    /**
     * Current total progress
     */
    public long getCurTotalProgress() {
        return curTotalProgress;
    }

    /**
     * Maximum for the current request, counterpart of getCurSelfProgress.
     */
    public long getMaxSelfProgress() {
        return maxSelfProgress;
    }

    /**
     * Maximum total progress
     */
    public long getMaxTotalProgress() {
        return maxTotalProgress;
    }

}
