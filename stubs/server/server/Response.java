// Part of the stand-in server for the app's hosts (no real server can be had): one outgoing reply.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** A reply: HTTP status, Content-Type (exactly one header) and body bytes. */
public final class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with a JSONObject, JSONArray (or any value whose toString is JSON). */
    public static Response json(Object json) {
        return json(200, json);
    }

    public static Response json(int status, Object json) {
        return new Response(status, "application/json; charset=utf-8", utf8(json.toString()));
    }

    public static Response html(String html) {
        return new Response(200, "text/html; charset=utf-8", utf8(html));
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", utf8(text));
    }

    public static Response notFound() {
        return text(404, "tidak ditemukan");
    }

    public static Response methodNotAllowed() {
        return text(405, "metode tidak didukung");
    }

    /** 200 with a file's bytes and the given Content-Type. */
    public static Response file(Path file, String contentType) throws IOException {
        return new Response(200, contentType, java.nio.file.Files.readAllBytes(file));
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
