// Stand-in for Mozilla's XPCOM interface nsIRequest (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIRequest extends nsISupports {
    String NS_IREQUEST_IID = "{ef6bfbd2-fd46-48d8-96b7-9f8f0fd387fe}";
}
