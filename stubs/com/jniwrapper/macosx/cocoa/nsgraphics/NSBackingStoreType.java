// Stand-in for the native-call library's Cocoa NSBackingStoreType value (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa.nsgraphics;

public class NSBackingStoreType {
    private final long value;

    public NSBackingStoreType(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
