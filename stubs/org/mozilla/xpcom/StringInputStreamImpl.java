// Stand-in for Gecko's string input stream (@mozilla.org/io/string-input-stream;1).
package org.mozilla.xpcom;

final class StringInputStreamImpl implements nsIStringInputStream {
    private String data = "";

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    /** Keeps the first dataLen characters; a negative length keeps all of them. */
    public void setData(String data, int dataLen) {
        this.data = dataLen < 0 ? data : data.substring(0, Math.min(dataLen, data.length()));
    }

    /** The stream's text (the stand-in's own member, read by the web browser's loads). */
    String getData() {
        return data;
    }
}
