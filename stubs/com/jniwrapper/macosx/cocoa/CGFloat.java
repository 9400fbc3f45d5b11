// Stand-in for the native-call library's Cocoa CGFloat value (only the members this project calls; no native calls).
package com.jniwrapper.macosx.cocoa;

public class CGFloat {
    private double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
