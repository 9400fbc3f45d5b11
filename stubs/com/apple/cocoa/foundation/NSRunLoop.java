// Stand-in for Apple's Cocoa-Java com.apple.cocoa.foundation.NSRunLoop (only the members this project calls; no native calls).
package com.apple.cocoa.foundation;

/**
 * A run loop with no input sources: as in Cocoa, running it returns false at once.
 */
public class NSRunLoop {
    public static NSRunLoop currentRunLoop() {
        return new NSRunLoop();
    }

    public boolean runModeUntilDate(String mode, NSDate limitDate) {
        return false;
    }
}
