// Part of the stand-in server for the app's hosts (no real server can be had): community content.
package server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The community content under trx.urlGroup = https://app.example/pnp/api/ (GET), read from the data
 * files on each request:
 *   slider                      -> [{"img":"slider1.png","ord":"1"},...]           (data/slider.json)
 *   get/baris                   -> ["running text",...]                            (data/baris.json)
 *   get/berita/?last_update=T   -> {"ok":true,"berita":[{"id","waktu","judul","isi"}]}  (data/berita.json)
 *   get/agenda/?last_update=T   -> {"ok":true,"agenda":[{..,"waktu_kegiatan"}]}        (data/agenda.json)
 *   profile/<n>                 -> {"ok":true,"profile":[{"judul","profile"(HTML)}]}    (data/profile.json, key n)
 *   jadwal                      -> the schedule as HTML                               (data/jadwal.html)
 *   galeri                      -> [{"img","judul","ord"}]                             (data/galeri.json)
 *   iklangambar                 -> [{"img","ord"}]                                     (data/iklangambar.json)
 *   iklanvideo                  -> [{"vid","ord"}]                                     (data/iklanvideo.json)
 * T is the app's newest stored "waktu" (seed "2010-01-01"); only items with a later waktu are sent.
 * Lists name files of data/files/ (served by Files); entries whose file is missing are left out.
 */
public final class Group {
    static final String BASE = "/pnp/api/";

    /** "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" (also with "T"). */
    private static final DateTimeFormatter TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd")
            .optionalStart().optionalStart().appendLiteral(' ').optionalEnd()
            .optionalStart().appendLiteral('T').optionalEnd()
            .appendPattern("HH:mm").optionalStart().appendPattern(":ss").optionalEnd().optionalEnd()
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
            .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
            .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
            .toFormatter();

    private Group() {}

    static void register() {
        StubServer.route(BASE + "slider", r -> Response.json(slider()));
        StubServer.route(BASE + "get/baris", r -> Response.json(StubServer.dataArray("baris.json")));
        StubServer.route(BASE + "get/berita", r -> Response.json(newer("berita", r.param("last_update"))));
        StubServer.route(BASE + "get/agenda", r -> Response.json(newer("agenda", r.param("last_update"))));
        StubServer.route(BASE + "profile", r -> Response.json(profile(r.rest)));
        StubServer.route(BASE + "jadwal", r -> Response.html(StubServer.dataText("jadwal.html")));
        StubServer.route(BASE + "galeri", r -> Response.json(files("galeri.json", "img")));
        StubServer.route(BASE + "iklangambar", r -> Response.json(files("iklangambar.json", "img")));
        StubServer.route(BASE + "iklanvideo", r -> Response.json(files("iklanvideo.json", "vid")));
    }

    static JSONArray slider() throws Exception {
        JSONArray in = StubServer.dataArray("slider.json");
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) out.put(strings(in.getJSONObject(i)));
        return out;
    }

    /** {"ok":true,"profile":[{"judul","profile"}]} for a page of data/profile.json, else not ok. */
    static JSONObject profile(String name) throws Exception {
        JSONObject page = StubServer.dataObject("profile.json").optJSONObject(name);
        if (page == null) return H2h.fail("profil tidak ada: " + name);
        return H2h.ok(new JSONObject().put("profile", new JSONArray().put(strings(page))));
    }

    /** The items of a list file whose file (field key) is in data/files/, in "ord" order, values as strings. */
    static JSONArray files(String list, String key) throws Exception {
        JSONArray in = StubServer.dataArray(list);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < in.length(); i++) {
            JSONObject o = strings(in.getJSONObject(i));
            if (Files.file(o.getString(key)) != null) items.add(o);
        }
        items.sort(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.optString("ord", "0"))));
        JSONArray out = new JSONArray();
        for (JSONObject o : items) out.put(o);
        return out;
    }

    /**
     * {"ok":true,"<table>":[items of data/<table>.json whose waktu is after lastUpdate, oldest first]};
     * all items when lastUpdate is absent or empty; {"ok":false,"message"} when it is not a time.
     */
    static JSONObject newer(String table, String lastUpdate) throws Exception {
        LocalDateTime since = null;
        if (lastUpdate != null && !lastUpdate.trim().isEmpty()) {
            since = time(lastUpdate);
            if (since == null) return H2h.fail("last_update tidak valid: " + lastUpdate);
        }
        JSONArray all = StubServer.dataArray(table + ".json");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = strings(all.getJSONObject(i));
            LocalDateTime w = time(o.getString("waktu"));
            if (w == null) throw new IllegalStateException(table + ".json: bad waktu " + o.getString("waktu"));
            if (since == null || w.isAfter(since)) items.add(o);
        }
        items.sort(Comparator.comparing((JSONObject o) -> time(o.optString("waktu"))));
        JSONArray out = new JSONArray();
        for (JSONObject o : items) out.put(o);
        return H2h.ok(new JSONObject().put(table, out));
    }

    /** A time in one of the accepted forms, or null. */
    static LocalDateTime time(String s) {
        try {
            return LocalDateTime.parse(s.trim(), TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A copy with every value as a string (the app reads them with getString). */
    static JSONObject strings(JSONObject o) throws JSONException {
        JSONObject r = new JSONObject();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, String.valueOf(o.get(k)));
        }
        return r;
    }
}
