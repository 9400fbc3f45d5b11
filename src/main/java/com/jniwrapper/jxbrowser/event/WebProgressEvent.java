/*
 * Base for progress events, holding the nsIWebProgress and nsIRequest behind them;
 * isLoadingDocument queries the progress object through Xpcom.invokeAndWait.
 */
package com.jniwrapper.jxbrowser.event;

import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.xpcom.Xpcom;

import edu.emory.mathcs.backport.java.util.concurrent.atomic.AtomicBoolean;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIWebProgress;

public abstract class WebProgressEvent extends WebBrowserEvent{

    private final nsIWebProgress progress;
    private final nsIRequest request;

    public WebProgressEvent(WebBrowser source, nsIWebProgress progress, nsIRequest request) {
        super(source);
        this.progress = progress;
        this.request = request;
    }

    public boolean isLoadingDocument() {
        // An AtomicBoolean carries the result out of the anonymous Runnable, which cannot assign a
        // local variable, and makes the write visible if the block runs on another thread.
        final AtomicBoolean loading = new AtomicBoolean();
        Xpcom.invokeAndWait(new Runnable() {
            public void run() {
                loading.set(progress.getIsLoadingDocument());
            }
        });
        return loading.get();
    }
}
