// Stand-in for Gecko's URI objects (nsStandardURL / nsSimpleURI): an absolute spec, normalized as Gecko does.
package org.mozilla.xpcom;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class URIImpl implements nsIURI {
    /** NS_ERROR_MALFORMED_URI */
    static final long MALFORMED = 0x804B000AL;

    private final String spec;

    private URIImpl(String spec) {
        this.spec = spec;
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    public String getSpec() {
        return spec;
    }

    public String getAsciiSpec() {
        return escape(spec, false);
    }

    /** The scheme in lower case, e.g. "http". */
    String getScheme() {
        return spec.substring(0, spec.indexOf(':'));
    }

    public String toString() {
        return spec;
    }

    /** spec made absolute against base (when it has no scheme of its own) and normalized. */
    static URIImpl resolve(String spec, nsIURI base) {
        String s = spec.trim();
        try {
            if (!s.matches("(?s)[A-Za-z][A-Za-z0-9+.-]*:.*")) {
                if (base == null) {
                    throw new MalformedURLException("no base");
                }
                s = new URL(new URL(base.getSpec()), s).toExternalForm();
            }
            int colon = s.indexOf(':');
            String scheme = s.substring(0, colon).toLowerCase();
            s = scheme + s.substring(colon);
            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file") || scheme.equals("ftp")) {
                URL url = new URL(s);
                String host = url.getHost().toLowerCase();
                StringBuilder b = new StringBuilder(scheme).append("://");
                if (url.getUserInfo() != null) {
                    b.append(url.getUserInfo()).append('@');
                }
                b.append(host);
                if (url.getPort() != -1 && url.getPort() != url.getDefaultPort()) {
                    b.append(':').append(url.getPort());
                }
                String path = url.getPath().isEmpty() ? "/" : url.getPath();
                b.append(path.startsWith("/") ? path : "/" + path);
                if (url.getQuery() != null) {
                    b.append('?').append(url.getQuery());
                }
                if (url.getRef() != null) {
                    b.append('#').append(url.getRef());
                }
                s = escape(b.toString(), true);
            }
            return new URIImpl(s);
        } catch (MalformedURLException e) {
            throw new XPCOMException("Malformed URI: " + spec, MALFORMED);
        }
    }

    /** Percent-escapes (in UTF-8) non-ASCII and control characters, and, when all, the characters a URL may not hold. */
    static String escape(String s, boolean all) {
        StringBuilder b = new StringBuilder();
        for (byte x : s.getBytes(StandardCharsets.UTF_8)) {
            int c = x & 0xFF;
            if (c <= 0x20 && (all || c < 0x20) || c >= 0x7F || all && "\"<>\\^`{|}".indexOf(c) >= 0) {
                b.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            } else {
                b.append((char) c);
            }
        }
        return b.toString();
    }
}
