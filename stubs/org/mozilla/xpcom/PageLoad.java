// Stand-in for Gecko's channels and HTML parser: one load of a page (the nsIRequest the progress listeners
// get), fetching its bytes from about:blank, data: (RFC 2397), file: or http(s): and parsing them with jsoup.
package org.mozilla.xpcom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.Base64;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

final class PageLoad implements nsIRequest {
    static final long FAILURE = 0x80004005L;
    static final long ABORTED = 0x804B0002L;
    static final long UNKNOWN_PROTOCOL = 0x804B0012L;
    static final long FILE_NOT_FOUND = 0x80520012L;
    static final long CONNECTION_REFUSED = 0x804B000DL;
    static final long NET_TIMEOUT = 0x804B000EL;
    static final long UNKNOWN_HOST = 0x804B001EL;

    /** historyIndex for a load that makes a new entry, and for one that leaves the history alone. */
    static final int NEW_ENTRY = -1;
    static final int NO_ENTRY = -2;

    /** The history entry this load shows: a new one, or the one at historyIndex. */
    final SessionHistoryImpl.Entry entry;
    final int historyIndex;
    final String referrer;
    /** Filled by fetch: the final URI (after redirects), the bytes and their content type, or the error. */
    URIImpl uri;
    byte[] bytes;
    String contentType;
    long error;
    String message;

    PageLoad(SessionHistoryImpl.Entry entry, int historyIndex, String referrer) {
        this.entry = entry;
        this.historyIndex = historyIndex;
        this.referrer = referrer;
        this.uri = entry.uri;
    }

    public nsISupports queryInterface(String iid) {
        return Mozilla.queryInterface(this, iid);
    }

    boolean isNetwork() {
        return entry.content == null && uri.getScheme().startsWith("http");
    }

    /** Fetches the page; may run on any thread. Sets error (an nsresult) and message when it fails. */
    void fetch() {
        String spec = uri.getSpec();
        String scheme = uri.getScheme();
        try {
            if (entry.content != null) {
                bytes = entry.content;
                contentType = entry.contentType;
            } else if (scheme.equals("about")) {
                // Only about:blank is known here; Gecko also serves other about: pages such as
                // about:config.
                if (!spec.equals("about:blank")) {
                    throw new XPCOMException("Unknown about: page " + spec, URIImpl.MALFORMED);
                }
                bytes = new byte[0];
                contentType = "text/html";
            } else if (scheme.equals("data")) {
                fetchData(spec.substring(5));
            } else if (scheme.equals("file")) {
                java.nio.file.Path path = Paths.get(new java.net.URI(spec).getPath());
                bytes = Files.readAllBytes(path);
                contentType = URLConnection.guessContentTypeFromName(path.toString());
            } else if (scheme.equals("http") || scheme.equals("https")) {
                fetchHttp(spec);
            } else {
                // Schemes such as ftp: or jar: fail here, though Gecko has handlers for them.
                throw new XPCOMException("Unknown protocol " + scheme, UNKNOWN_PROTOCOL);
            }
        } catch (XPCOMException e) {
            fail(e.errorcode & 0xFFFFFFFFL, e.getMessage());
        } catch (UnknownHostException e) {
            fail(UNKNOWN_HOST, e.toString());
        } catch (ConnectException e) {
            fail(CONNECTION_REFUSED, e.toString());
        } catch (SocketTimeoutException e) {
            fail(NET_TIMEOUT, e.toString());
        } catch (FileNotFoundException | NoSuchFileException e) {
            fail(FILE_NOT_FOUND, e.toString());
        } catch (Exception e) {
            fail(FAILURE, e.toString());
        }
    }

    void fail(long code, String why) {
        error = code;
        message = why;
    }

    /** RFC 2397: [media type][;base64],data with the data percent-decoded; a fragment (#...) is not data, as in Gecko. */
    private void fetchData(String rest) {
        rest = rest.replaceFirst("(?s)#.*", "");
        int comma = rest.indexOf(',');
        if (comma < 0) {
            throw new XPCOMException("Malformed data: URI", URIImpl.MALFORMED);
        }
        String meta = rest.substring(0, comma);
        boolean base64 = meta.toLowerCase().endsWith(";base64");
        if (base64) {
            meta = meta.substring(0, meta.length() - 7);
        }
        contentType = meta.isEmpty() ? "text/plain;charset=US-ASCII" : meta.startsWith(";") ? "text/plain" + meta : meta;
        byte[] raw = percentDecode(rest.substring(comma + 1));
        bytes = base64 ? Base64.getMimeDecoder().decode(raw) : raw;
    }

    /**
     * GET, or POST when the entry has post data. As in Gecko, the post stream starts with its own header
     * lines, ended by an empty line, before the body; the extra headers come from the header stream. A
     * Content-Length header cuts the body to that many characters.
     */
    private void fetchHttp(String spec) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(spec).openConnection();
        c.setConnectTimeout(20000);
        c.setReadTimeout(30000);
        c.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux) Gecko/20080101 (stand-in)");
        if (referrer != null) {
            c.setRequestProperty("Referer", referrer);
        }
        String body = entry.postData;
        String headers = entry.headers == null ? "" : entry.headers;
        if (body != null) {
            int end = body.indexOf("\r\n\r\n");
            if (body.startsWith("\r\n")) {
                body = body.substring(2);
            } else if (end >= 0 && body.matches("(?s)[\\w-]+:.*")) {
                headers = body.substring(0, end) + "\r\n" + headers;
                body = body.substring(end + 4);
            }
        }
        int length = -1;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                } else {
                    c.setRequestProperty(name, value);
                }
            }
        }
        if (body != null) {
            if (length >= 0 && length < body.length()) {
                body = body.substring(0, length);
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(out);
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            bytes = in == null ? new byte[0] : in.readAllBytes();
        }
        contentType = c.getContentType();
        uri = URIImpl.resolve(c.getURL().toExternalForm(), null);
    }

    /** %XX sequences become bytes, other characters their UTF-8 bytes; a stray '%' stays as it is. */
    static byte[] percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = hi >= 0 ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && lo >= 0) {
                out.writeBytes(run.toString().getBytes(StandardCharsets.UTF_8));
                run.setLength(0);
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                run.append(c);
            }
        }
        out.writeBytes(run.toString().getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /**
     * The document for the fetched bytes at base: HTML through jsoup, text/plain in a pre, an image in an
     * img. The charset is the forced one when set, else the content type's, else jsoup's guess (BOM, meta,
     * UTF-8).
     */
    static Document parse(byte[] bytes, String contentType, String forcedCharset, String base) {
        // A missing content type counts as HTML here; Gecko sniffs the bytes instead.
        String type = contentType == null ? "text/html" : contentType.split(";")[0].trim().toLowerCase();
        String charset = forcedCharset;
        if (charset == null && contentType != null) {
            for (String param : contentType.split(";")) {
                if (param.trim().toLowerCase().startsWith("charset=")) {
                    charset = param.trim().substring(8).replace("\"", "");
                }
            }
        }
        try {
            if (charset != null && !Charset.isSupported(charset)) {
                charset = null;
            }
        } catch (IllegalArgumentException e) {
            charset = null;
        }
        if (type.startsWith("image/") || type.equals("text/plain")) {
            Document doc = Document.createShell(base);
            if (type.equals("text/plain")) {
                doc.body().appendElement("pre").text(new String(bytes, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
            } else {
                doc.body().appendElement("img").attr("src", base);
            }
            return doc;
        }
        // Every other type, even application/octet-stream, is parsed as HTML here; Gecko hands
        // types it cannot show to a download instead.
        try {
            return Jsoup.parse(new ByteArrayInputStream(bytes), charset, base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
