// Stand-in for JavaXPCOM's XPCOMException (only the members this project calls).
package org.mozilla.xpcom;

public class XPCOMException extends RuntimeException {
    /** The nsresult, as a signed 32-bit value. */
    public long errorcode;

    public XPCOMException(String message, long code) {
        super(message + " (0x" + Long.toHexString(code & 0xFFFFFFFFL) + ")");
        errorcode = (int) code;
    }
}
