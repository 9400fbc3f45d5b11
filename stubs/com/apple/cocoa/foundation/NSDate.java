// Stand-in for Apple's Cocoa-Java com.apple.cocoa.foundation.NSDate (only the members this project calls; no native calls).
package com.apple.cocoa.foundation;

/**
 * A moment, in seconds since 1970.
 */
public class NSDate {
    private final double seconds;

    public NSDate() {
        seconds = System.currentTimeMillis() / 1000.0;
    }

    public NSDate(double interval, NSDate since) {
        seconds = since.seconds + interval;
    }
}
