// Stand-in for the native-call library's Library (replacement on JNA): a shared library by name.
package com.jniwrapper;

import com.sun.jna.NativeLibrary;

public class Library {

    /** The replacement's own native code: JNA's dispatch library. */
    public static final String NATIVE_CODE = "jnidispatch";

    private static final LibraryLoader LOADER = new LibraryLoader();

    private final String name;
    private NativeLibrary library;

    public Library(String name) {
        this.name = name;
    }

    public static LibraryLoader getDefaultLibraryLoader() {
        return LOADER;
    }

    private synchronized NativeLibrary library() {
        if (library == null) {
            library = NativeLibrary.getInstance(name);
        }
        return library;
    }

    public Function getFunction(String functionName) {
        return new Function(library().getFunction(functionName));
    }

    /** Reads the library's global variable into the parameter. */
    public void getVariable(String variableName, Parameter value) {
        value.read(library().getGlobalVariableAddress(variableName), 0);
    }
}
