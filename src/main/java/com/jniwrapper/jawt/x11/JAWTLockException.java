package com.jniwrapper.jawt.x11;

/**
 * <p>This exception is thrown when an error has occurred and the surface
 * could not be locked.
 */
public class JAWTLockException extends RuntimeException {

    public JAWTLockException() {
        // Unchecked, so callers of X11Utils.getDrawingSurfaceInfo need not declare it.
        super("An error has occurred and the surface could not be locked");
    }

}
