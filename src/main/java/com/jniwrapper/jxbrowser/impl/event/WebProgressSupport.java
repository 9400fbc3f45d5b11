/*
 * Relays Mozilla web-progress notifications to registered WebProgressListener objects on the Swing
 * event dispatch thread. Each fire method may be called from any thread: it queues a Runnable that
 * builds the matching event, with the owning browser as source, and hands it to each listener. The
 * listeners list is the one piece of shared state, and every access to it goes through its own
 * monitor, so registration from other threads cannot interleave with delivery. Events reach
 * listeners in the order the fire calls were queued, since invokeLater runs them in order.
 */
package com.jniwrapper.jxbrowser.impl.event;

import com.jniwrapper.jxbrowser.WebBrowser;
import com.jniwrapper.jxbrowser.event.LocationEvent;
import com.jniwrapper.jxbrowser.event.ProgressEvent;
import com.jniwrapper.jxbrowser.event.SecurityEvent;
import com.jniwrapper.jxbrowser.event.StateEvent;
import com.jniwrapper.jxbrowser.event.StatusEvent;
import com.jniwrapper.jxbrowser.event.WebProgressListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.mozilla.xpcom.nsIRequest;
import org.mozilla.xpcom.nsIURI;
import org.mozilla.xpcom.nsIWebProgress;

public class WebProgressSupport
{
    /**
     * The ArrayList keeps registration order and accepts the same listener twice; such a listener
     * then receives each event twice.
     */
    private final Collection listeners = new ArrayList();
    /**
     * Used as the source of every event built here.
     */
    private final WebBrowser browser;

    public WebProgressSupport(WebBrowser browser)
    {
        this.browser = browser;
    }

    public void addWebProgressListener(WebProgressListener listener)
    {
        synchronized(listeners)
        {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry; removing a listener that was never added does
     * nothing.
     */
    public void removeWebProgressListener(WebProgressListener listener)
    {
        synchronized(listeners)
        {
            listeners.remove(listener);
        }
    }

    /**
     * Returns at once. The event is built and delivered later on the dispatch thread, so the
     * arguments are captured as finals.
     */
    public void fireStateChange(final nsIWebProgress progress, final nsIRequest request, final long stateFlags, final long status)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                StateEvent event = new StateEvent(browser, progress, request, stateFlags, status);
                // The lock is held for the whole loop. A listener that adds or removes a listener
                // from inside its callback re-enters it on the same thread, so the loop walks a
                // copy: this event still reaches every listener registered when it began.
                synchronized(listeners)
                {
                    for(Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();)
                    {
                        final WebProgressListener listener = (WebProgressListener)iterator.next();
                        // An exception thrown here leaves run() and ends delivery of this event to
                        // the listeners after this one in the copy.
                        listener.stateChange(event);

                    }
                }
            }
        });
    }

    /**
     * Same queued, lock-and-copy delivery as fireStateChange; the four counters go into the event
     * unchanged, with no range check here.
     */
    public void fireProgressChange(final nsIWebProgress progress, final nsIRequest request,
                                   final int curSelfProgress, final int maxSelfProgress,
                                   final int curTotalProgress, final int maxTotalProgress)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ProgressEvent event = new ProgressEvent(browser, progress, request, curSelfProgress, maxSelfProgress, curTotalProgress, maxTotalProgress);
                synchronized(listeners)
                {
                    for(Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();)
                    {
                        final WebProgressListener listener = (WebProgressListener)iterator.next();
                        listener.progressChange(event);

                    }
                }
            }
        });
    }

    /**
     * The new URI reaches listeners on the dispatch thread after this method has already returned.
     */
    public void fireLocationChange(final nsIWebProgress progress, final nsIRequest request, final nsIURI uri)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                LocationEvent event = new LocationEvent(browser, progress, request, uri);
                synchronized(listeners)
                {
                    for(Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();)
                    {
                        final WebProgressListener listener = (WebProgressListener)iterator.next();
                        listener.locationChange(event);

                    }
                }
            }
        });
    }

    /**
     * Status code and message are captured as given; this method does no check on the message
     * before building the event.
     */
    public void fireStatusChange(final nsIWebProgress progress, final nsIRequest request, final long status, final String message)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                StatusEvent event = new StatusEvent(browser, progress, request, status, message);
                synchronized(listeners)
                {
                    for(Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();)
                    {
                        final WebProgressListener listener = (WebProgressListener)iterator.next();
                        listener.statusChange(event);

                    }
                }
            }
        });
    }

    /**
     * The security state is forwarded untouched into a SecurityEvent through the same queued
     * delivery.
     */
    public void fireSecurityChange(final nsIWebProgress progress, final nsIRequest request, final long state)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                SecurityEvent event = new SecurityEvent(browser, progress, request, state);
                synchronized(listeners)
                {
                    for(Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();)
                    {
                        final WebProgressListener listener = (WebProgressListener)iterator.next();
                        listener.securityChange(event);

                    }
                }
            }
        });
    }
}
