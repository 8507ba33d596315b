// Part of the stand-in server for the app's hosts (no real server can be had): image and video files.
package server;

import java.nio.file.Path;
import java.util.Locale;

/**
 * Serves the files in data/files/ (one flat directory) under every URL path the app loads images and
 * videos from; 404 when the file is missing. Add a path with one more line in register().
 */
public final class Files {
    private Files() {}

    static void register() {
        StubServer.route("/pnp/assets/img/slider", Files::serve); // vpAdapter (group header)
        StubServer.route("/pnp/assets/img/iklan", Files::serve);  // vpAdapteriklan
        StubServer.route("/pnp/assets/img/galeri", Files::serve); // galeriAdapter, gsadapter
        StubServer.route("/pnp/assets/mov", Files::serve);        // vpAdapteriklanvideo, giklanvideo
        StubServer.route("/h2h/img", Files::serve);               // AdapterIklan
    }

    static Response serve(Request r) throws Exception {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return Response.methodNotAllowed();
        Path f = file(r.rest);
        if (f == null && r.rest.contains("+")) f = file(r.rest.replace('+', ' ')); // URLEncoder-style names
        return f == null ? Response.notFound() : Response.file(f, contentType(f.getFileName().toString()));
    }

    /** The data file of that name, or null if missing or not a plain name. */
    static Path file(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        Path f = StubServer.data("files").resolve(name);
        return java.nio.file.Files.isRegularFile(f) ? f : null;
    }

    /** Exactly one plain type; the video downloader accepts only "video/mp4" and "video/3gp". */
    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gp";
        return "application/octet-stream";
    }
}
