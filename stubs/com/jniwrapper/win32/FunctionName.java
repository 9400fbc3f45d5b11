// Stand-in for the native-call library's Win32 FunctionName (only the members this project calls; no native calls).
package com.jniwrapper.win32;

/**
 * Name of a Win32 function that comes in ANSI and Unicode forms; toString gives the Unicode one.
 */
public class FunctionName {
    private final String name;

    public FunctionName(String name) {
        this.name = name;
    }

    public String toString() {
        return name + "W";
    }
}
