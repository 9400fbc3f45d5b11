package com.jniwrapper.jxbrowser.event;

import java.util.EventListener;

public interface WebProgressListener extends EventListener{
    // Notifies that a new document transfer has begun.
    public final long STATE_START = 0x00000001;

    // Notifies that the request has been redirected.
    public final long STATE_REDIRECTING = 0x00000002;

    // Notifies that data are being transferred.
    public final long STATE_TRANSFERRING = 0x00000004;

    // Notifies that the data transfer has finished, but the positive outcome
    // ( success, failure, etc ) has not yet been determined. This is the point
    // where the browser would start to display any document received.
    //
    // (This flag can be set in combination with STATE_IS_DOCUMENT and
    // STATE_IS_NETWORK.)
    public final long STATE_NEGOTIATING = 0x00000008;

    // Notifies that the data transfer has ended (and this was a tranfer for this
    // nsIWebProgress).
    //
    // (This flag can be set in combination with STATE_IS_REQUEST, STATE_IS_DOCUMENT,
    // STATE_IS_NETWORK, STATE_IS_WINDOW)
    public final long STATE_STOP = 0x00000010;


    // Notifies that the load group on behalf of which this progress is being
    // reported has started to load.
    //
    // (This flag can be set in combination with STATE_IS_REQUEST, STATE_IS_DOCUMENT,
    // STATE_IS_NETWORK, STATE_IS_WINDOW)
    public final long STATE_IS_REQUEST = 0x00010000;

    // Notifies that data have started to be transfered for the top-level document
    // the channel represents. The document channel is currently the only
    // request from the set that is part of the nsILoadGroup for which we will
    // send out notifications.
    //
    // (This flag can be set in combination with STATE_IS_DOCUMENT and STATE_IS_NETWORK.)
    public final long STATE_IS_DOCUMENT = 0x00020000;

    // Notifies that at least one URL ( from the set of URLs that loading
    // document causes to be loaded ) has started to load.
    //
    // (This flag can be set in combination with STATE_IS_DOCUMENT and STATE_IS_NETWORK.)
    public final long STATE_IS_NETWORK = 0x00040000;

    // Notifies that at least one request ( from the set of requests that
    // loading document causes to be loaded ) that is associated with this
    // particular nsIWebProgress instance has started to load.
    //
    // (This flag can be set in combination with STATE_IS_REQUEST, STATE_IS_DOCUMENT,
    // and STATE_IS_NETWORK.)
    public final long STATE_IS_WINDOW = 0x00080000;

    // STATE_RESTORING is set along with STATE_IS_NETWORK and STATE_IS_DOCUMENT (as well
    // as STATE_STOP) when we actually restore a saved document.
    public final long STATE_RESTORING = 0x01000000;

    /**
     * The security flags overlap the state flag values: STATE_IS_INSECURE equals
     * STATE_TRANSFERRING and STATE_SECURE_HIGH equals STATE_IS_NETWORK, so they only have meaning
     * within a SecurityEvent state.
     */
    public final long STATE_IS_INSECURE = 0x00000004;

    public final long STATE_IS_BROKEN = 0x00000001;

    public final long STATE_IS_SECURE = 0x00000002;

    /**
     * Security strength levels use the same bits as STATE_IS_REQUEST, STATE_IS_DOCUMENT and
     * STATE_IS_NETWORK.
     */
    public final long STATE_SECURE_HIGH   = 0x00040000;

    public final long STATE_SECURE_MED    = 0x00010000;

    public final long STATE_SECURE_LOW    = 0x00020000;


    /**
     * stateChange receives combinations of the STATE_ transfer and scope flags through
     * StateEvent.getStateFlags.
     */
    void stateChange(StateEvent event);

    void progressChange(ProgressEvent event);

    void locationChange(LocationEvent event);

    void statusChange(StatusEvent event);

    /**
     * securityChange receives the STATE_IS_ and STATE_SECURE_ security flags through
     * SecurityEvent.getState.
     */
    void securityChange(SecurityEvent event);

}
