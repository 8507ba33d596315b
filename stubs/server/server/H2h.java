// Part of the stand-in server for the app's hosts (no real server can be had): the h2h command backend.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bill-payment backend: POST of a JSON body {"command":..,"user":..,<params>,"sign":..} to /h2h
 * or /h2h/ (any host, any query such as ?partner=SEMARANG). Dispatches on "command" to the handlers
 * registered with {@link #command}; keeps the members and their challenge keys.
 *
 * sign = MD5(chalkey+" "+user+" "+<params space-joined>+" "+password+" "+reverse(chalkey)), checked by
 * {@link #signOk}/{@link #auth}; CHALKEY itself is signed MD5(user+" "+password).
 */
public final class H2h {
    private static final Map<String, Command> COMMANDS = new ConcurrentHashMap<>();
    private static final Map<String, Member> MEMBERS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        try {
            JSONArray a = StubServer.dataArray("members.json");
            for (int i = 0; i < a.length(); i++) {
                Member m = Member.fromJson(a.getJSONObject(i));
                MEMBERS.put(m.user, m);
            }
        } catch (Exception e) {
            System.err.println("[stub] no members loaded from " + StubServer.data("members.json") + ": " + e);
        }
    }

    private H2h() {}

    /** Area registration (called from StubServer.registerAreas). */
    static void register() {
        StubServer.route("/h2h", H2h::route);
        command("CHALKEY", H2h::chalkey);
    }

    /** Registers the handler of one command (name compared case-insensitively). */
    public static void command(String name, Command c) {
        COMMANDS.put(name.toUpperCase(Locale.ROOT), c);
    }

    // ---- members ----

    /** The member with this user name, or null. */
    public static Member member(String user) {
        return user == null ? null : MEMBERS.get(user);
    }

    /** The first member with this msisdn, or null. */
    public static Member memberByMsisdn(String msisdn) {
        if (msisdn == null) return null;
        for (Member m : MEMBERS.values()) if (msisdn.equals(m.msisdn)) return m;
        return null;
    }

    /** Adds a member with zero balances; returns it, or null if the user name is taken. */
    public static Member addMember(String user, String password, String pin, String msisdn, String name) {
        Member m = new Member(user, password, pin, msisdn, name);
        return MEMBERS.putIfAbsent(user, m) == null ? m : null;
    }

    // ---- envelope ----

    /** A command failure; thrown from a Command it becomes fail(message). */
    public static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;

        public Fail(String message) {
            super(message);
        }
    }

    /** {"ok":true, ...fields} (fields may be null). */
    public static JSONObject ok(JSONObject fields) {
        try {
            JSONObject r = new JSONObject().put("ok", true);
            if (fields != null) {
                for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                    String k = it.next();
                    r.put(k, fields.get(k));
                }
            }
            return r;
        } catch (JSONException e) { // checked in Android's org.json
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject ok() {
        return ok(null);
    }

    /** {"ok":false,"message":message} */
    public static JSONObject fail(String message) {
        try {
            return new JSONObject().put("ok", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Whether req's sign is MD5(chalkey+" "+user+" "+<values of params, space-joined>+" "+password+" "
     * +reverse(chalkey)) for the request's user and its current challenge key. False for an unknown
     * user or one without a key.
     */
    public static boolean signOk(JSONObject req, String... params) {
        Member m = member(req.optString("user", null));
        if (m == null || m.chalkey.isEmpty()) return false;
        StringBuilder s = new StringBuilder(m.chalkey).append(' ').append(m.user);
        for (String p : params) s.append(' ').append(value(req, p));
        s.append(' ').append(m.password).append(' ').append(m.rchalkey());
        return md5(s.toString()).equalsIgnoreCase(req.optString("sign", ""));
    }

    /** The request's member if its sign is right (see signOk), else throws Fail. */
    public static Member auth(JSONObject req, String... params) throws Fail {
        Member m = member(req.optString("user", null));
        if (m == null) throw new Fail("user tidak terdaftar");
        if (m.chalkey.isEmpty()) throw new Fail("chalkey belum diminta");
        if (!signOk(req, params)) throw new Fail("sign salah");
        return m;
    }

    /** A field's value as the app writes it into the sign ("" when absent). */
    public static String value(JSONObject req, String field) {
        Object v = req.opt(field);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP entry and CHALKEY ----

    private static Response route(Request r) {
        if (!r.method.equals("POST")) return Response.json(405, fail("gunakan POST"));
        JSONObject req;
        try {
            req = r.json();
        } catch (Exception e) {
            return Response.json(fail("permintaan tidak valid"));
        }
        Command c = COMMANDS.get(req.optString("command", "").toUpperCase(Locale.ROOT));
        if (c == null) return Response.json(fail("perintah tidak dikenal"));
        try {
            JSONObject reply = c.handle(req);
            return Response.json(reply == null ? fail("tidak ada jawaban") : reply);
        } catch (Fail f) {
            return Response.json(fail(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.json(fail("kesalahan server: " + e.getMessage()));
        }
    }

    /** {"command":"CHALKEY","user":U,"sign":MD5(U+" "+password)} -> {"ok":true,"chalkey":K}, K the member's key of the day */
    private static JSONObject chalkey(JSONObject req) throws Exception {
        Member m = member(req.optString("user", null));
        if (m == null) throw new Fail("user tidak terdaftar");
        if (!md5(m.user + " " + m.password).equalsIgnoreCase(req.optString("sign", ""))) throw new Fail("sign salah");
        synchronized (m) {
            // a key lives for a day (the app renews it daily, DatabaseHandler.cekChalkey), so requests that
            // overlap share one key instead of spoiling each other's
            if (m.chalkey.isEmpty() || System.currentTimeMillis() - m.chalkeyWaktu > 24 * 3600 * 1000L) {
                m.chalkey = newKey();
                m.chalkeyWaktu = System.currentTimeMillis();
            }
            return ok(new JSONObject().put("chalkey", m.chalkey));
        }
    }

    private static String newKey() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) sb.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return sb.toString();
    }
}
