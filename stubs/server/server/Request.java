// Part of the stand-in server for the app's hosts (no real server can be had): one incoming request.
package server;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** An HTTP request as the routes see it: method, host, port, decoded path, query and raw body. */
public final class Request {
    public final String method;   // "GET", "POST", ...
    public final String host;     // Host header without port, lower case ("" if none)
    public final int port;        // local port the request came in on (80, 443, 2358)
    public final String path;     // decoded path, e.g. "/pnp/api/get/berita/"
    public final String rest;     // the part of path after the matched route prefix, without leading "/"
    public final Map<String, String> query; // decoded query parameters (first value of each)
    public final byte[] body;

    Request(String method, String host, int port, String path, String rest, String rawQuery, byte[] body) {
        this.method = method;
        this.host = host;
        this.port = port;
        this.path = path;
        this.rest = rest;
        this.query = Collections.unmodifiableMap(parseQuery(rawQuery));
        this.body = body;
    }

    /** A query parameter, or null when absent. */
    public String param(String name) {
        return query.get(name);
    }

    /** The body as text: UTF-8 if it is valid UTF-8, else ISO-8859-1 (loopj's StringEntity default). */
    public String text() {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
        } catch (CharacterCodingException e) {
            return new String(body, StandardCharsets.ISO_8859_1);
        }
    }

    /** The body parsed as a JSON object (JSONException if it is not one; checked in Android's org.json). */
    public JSONObject json() throws JSONException {
        return new JSONObject(text());
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException badEscape) {
                // keep the raw text
            }
            m.putIfAbsent(k, v);
        }
        return m;
    }
}
