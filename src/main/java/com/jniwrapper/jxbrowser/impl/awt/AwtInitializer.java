package com.jniwrapper.jxbrowser.impl.awt;

/**
 * Runs the licence check once, when AwtWebBrowserChrome loads (its static block makes one of these).
 * A failed check throws from here, so the chrome class cannot be used and no browser is made.
 */
class AwtInitializer
{
    AwtInitializer()
    {
        new LicenseChecker();
    }
}
