// Stand-in for Mozilla's XPCOM interface nsIWebProgressListener (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIWebProgressListener extends nsISupports {
    String NS_IWEBPROGRESSLISTENER_IID = "{570f39d1-efd0-11d3-b093-00a024ffc08c}";

    long STATE_START = 0x1L;
    long STATE_STOP = 0x10L;
    long STATE_IS_REQUEST = 0x10000L;
    long STATE_IS_DOCUMENT = 0x20000L;
    long STATE_IS_NETWORK = 0x40000L;
    long STATE_IS_WINDOW = 0x80000L;
    long STATE_IS_INSECURE = 0x4L;
    long STATE_IS_SECURE = 0x2L;
    long STATE_SECURE_HIGH = 0x40000L;

    void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status);

    void onProgressChange(nsIWebProgress webProgress, nsIRequest request, int curSelfProgress, int maxSelfProgress,
                          int curTotalProgress, int maxTotalProgress);

    void onLocationChange(nsIWebProgress webProgress, nsIRequest request, nsIURI location);

    void onStatusChange(nsIWebProgress webProgress, nsIRequest request, long status, String message);

    void onSecurityChange(nsIWebProgress webProgress, nsIRequest request, long state);
}
