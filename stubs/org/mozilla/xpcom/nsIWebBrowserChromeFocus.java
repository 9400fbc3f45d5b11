// Stand-in for Mozilla's XPCOM interface nsIWebBrowserChromeFocus (only the members this project calls).
package org.mozilla.xpcom;

public interface nsIWebBrowserChromeFocus extends nsISupports {
    String NS_IWEBBROWSERCHROMEFOCUS_IID = "{d2206418-1dd1-11b2-8e55-acddcd2bcfb8}";

    void focusNextElement();

    void focusPrevElement();
}
