// Stand-in for the native-call library's LibraryLoader (only the members this project calls; on JNA).
package com.jniwrapper;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;

import java.io.File;
import java.io.IOException;

public class LibraryLoader {

    private File nativeCode;

    /** The file of a library; for Library.NATIVE_CODE the dispatch library JNA loaded. */
    public synchronized File findLibrary(String name) {
        if (!Library.NATIVE_CODE.equals(name)) {
            return NativeLibrary.getInstance(name).getFile();
        }
        if (nativeCode == null || !nativeCode.exists()) {
            String path = Native.POINTER_SIZE > 0 ? System.getProperty("jnidispatch.path") : null;
            nativeCode = path == null ? null : new File(path);
            if (nativeCode == null || !nativeCode.exists()) {
                // JNA deletes its unpacked copy once loaded; unpack the same file again
                String resource = "/com/sun/jna/" + Platform.RESOURCE_PREFIX + "/" + System.mapLibraryName(name);
                try {
                    nativeCode = Native.extractFromResourcePath(resource, Native.class.getClassLoader());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return nativeCode;
    }
}
