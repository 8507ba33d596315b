// Part of the stand-in server for the app's hosts (no real server can be had): registration, the
// token SMS, sign-up, photo verification, the balance and the h2h advert list.
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration and account area (data/daftar.json: partner, sign-up references, test accounts,
 * advert file prefix).
 * <ul>
 * <li>genapp (POST /genapp, any host): CONNECT {msisdn,nama_hp,sign=MD5(msisdn+" "+pin)} opens a
 * 30-minute registration and answers {id,token,sms}: the member must send that sms text from his
 * number to the center; CONFIRM {id,msisdn,sign} answers not ok until the center got it, then
 * {passwd=AES(password, user+token, token+token), csum=MD5(password), user, partner}.</li>
 * <li>The center's SMS inbox: POST /sms/center {"from":msisdn,"text":..} (what the phone's SMS app
 * delivers when the member sends the text). Test accounts need no SMS.</li>
 * <li>h2h PASSWORD {msisdn,pin,hash,sign=MD5(msisdn+" "+pin)}: sends the member a token SMS
 * "... : 123456. ... hash" (it reaches the phone after the reply) and answers {passwd=AES(password, user+token,
 * token+token), csum, user}.</li>
 * <li>SMS sent to members: GET /sms/retriever?since=ms answers the newest one that reached the phone (a
 * second after it was sent) after that time {"msisdn","text","time"} (404 when none): the phone's SMS
 * retriever stand-in polls it.</li>
 * <li>h2h SIGNUP {msisdn,pin,ref,sign=MD5(pin+" "+msisdn+" "+ref+" "+reverse(pin))} -> {kd_member};
 * fails with duplicate_number / invalid_reference.</li>
 * <li>POST /signupapp {"command":"verifikasi",memberid,nama,gambar(Base64 JPEG)} -> {"status"}.</li>
 * <li>h2h SALDO (signed, no params) -> {saldo,komisi,hutang,poin,hak}; XIKLANGAMBARX (unsigned) -> JSON
 * array of the names of data/files/ starting with the advert prefix (served at /h2h/img/).</li>
 * </ul>
 */
public final class Daftar {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long MASA_REG = 30 * 60 * 1000L;
    private static final long TRANSIT = 1000;
    private static final AtomicInteger NOMOR = new AtomicInteger(1000);
    private static final Map<Integer, Reg> REGS = new ConcurrentHashMap<>();
    /** Last SMS sent to each msisdn (62...). */
    private static final Map<String, Sms> SMS = new ConcurrentHashMap<>();
    /** Photos received per member id: nama -> size in bytes. */
    private static final Map<String, Map<String, Integer>> FOTO = new ConcurrentHashMap<>();
    private static JSONObject data = new JSONObject();

    private Daftar() {}

    private static final class Reg {
        final int id;
        final Member m;
        final String msisdn, token, sms;
        final long waktu = System.currentTimeMillis();
        volatile boolean diterima;

        Reg(int id, Member m, String msisdn, String token, String sms) {
            this.id = id;
            this.m = m;
            this.msisdn = msisdn;
            this.token = token;
            this.sms = sms;
        }
    }

    private static final class Sms {
        final String text;
        /** When it reaches the phone: an SMS takes a moment (TRANSIT ms) after it was sent. */
        final long time = System.currentTimeMillis() + TRANSIT;

        Sms(String text) {
            this.text = text;
        }
    }

    static void register() {
        try {
            data = StubServer.dataObject("daftar.json");
            JSONArray uji = data.getJSONArray("akunUji");
            for (int i = 0; i < uji.length(); i++) {
                JSONObject o = uji.getJSONObject(i);
                Member m = H2h.addMember(o.getString("user"), o.getString("password"), o.getString("pin"),
                        o.getString("msisdn"), o.getString("name"));
                if (m != null) m.saldo = o.optLong("saldo");
            }
        } catch (Exception e) {
            System.err.println("[stub] daftar.json: " + e);
        }
        StubServer.route("/genapp", Daftar::genapp);
        StubServer.route("/sms/center", Daftar::center);
        StubServer.route("/sms/retriever", Daftar::retriever);
        StubServer.route("/signupapp", Daftar::verifikasi);
        H2h.command("PASSWORD", Daftar::password);
        H2h.command("SIGNUP", Daftar::signup);
        H2h.command("SALDO", Daftar::saldo);
        H2h.command("XIKLANGAMBARX", Daftar::iklan);
    }

    // ---- genapp: CONNECT / CONFIRM ----

    private static Response genapp(Request r) throws Exception {
        if (!r.method.equals("POST")) return Response.json(405, H2h.fail("gunakan POST"));
        JSONObject req;
        try {
            req = r.json();
        } catch (Exception e) {
            return Response.json(H2h.fail("permintaan tidak valid"));
        }
        try {
            String c = req.optString("command", "");
            if (c.equals("CONNECT")) return Response.json(connect(req));
            if (c.equals("CONFIRM")) return Response.json(confirm(req));
            return Response.json(H2h.fail("perintah tidak dikenal"));
        } catch (H2h.Fail f) {
            return Response.json(H2h.fail(f.getMessage()));
        }
    }

    private static JSONObject connect(JSONObject req) throws Exception {
        String msisdn = hp(req.optString("msisdn"));
        Member m = anggota(msisdn, req.optString("sign"));
        int id = NOMOR.incrementAndGet();
        String token = angka(6);
        String sms = "REG " + id + " " + angka(4);
        Reg g = new Reg(id, m, msisdn, token, sms);
        g.diterima = uji(msisdn);
        REGS.put(id, g);
        return H2h.ok(new JSONObject().put("id", id).put("token", token).put("sms", sms));
    }

    private static JSONObject confirm(JSONObject req) throws Exception {
        String msisdn = hp(req.optString("msisdn"));
        Member m = anggota(msisdn, req.optString("sign"));
        Reg g = REGS.get(req.optInt("id", -1));
        if (g == null || g.m != m || System.currentTimeMillis() - g.waktu > MASA_REG) {
            throw new H2h.Fail("registrasi tidak ditemukan");
        }
        if (!g.diterima) throw new H2h.Fail("menunggu sms ke center");
        REGS.remove(g.id);
        return H2h.ok(rahasia(m, g.token).put("partner", data.optString("partner", "SEMARANG")));
    }

    /** The center's inbox: a registration is confirmed by its exact text from its own number. */
    private static Response center(Request r) throws Exception {
        JSONObject req = r.json();
        String from = hp(req.optString("from")), text = req.optString("text").trim();
        for (Reg g : REGS.values()) {
            if (g.msisdn.equals(from) && g.sms.equalsIgnoreCase(text)) {
                g.diterima = true;
                return Response.json(H2h.ok());
            }
        }
        return Response.json(H2h.fail("format sms salah"));
    }

    // ---- PASSWORD and the token SMS ----

    private static JSONObject password(JSONObject req) throws Exception {
        String msisdn = hp(req.optString("msisdn"));
        Member m = anggota(msisdn, req.optString("sign"));
        if (!m.pin.equals(req.optString("pin"))) throw new H2h.Fail("invalid sign");
        String token = angka(6);
        kirimSms(msisdn, "<#> Token aplikasi anda: " + token + ". Jangan berikan kepada siapapun. "
                + req.optString("hash"));
        return H2h.ok(rahasia(m, token));
    }

    static void kirimSms(String msisdn, String text) {
        SMS.put(msisdn, new Sms(text));
    }

    private static Response retriever(Request r) throws Exception {
        long since = 0;
        try {
            since = Long.parseLong(r.param("since"));
        } catch (Exception e) {
            // all
        }
        String hp = null;
        Sms last = null;
        for (Map.Entry<String, Sms> e : SMS.entrySet()) {
            Sms s = e.getValue();
            if (s.time > since && s.time <= System.currentTimeMillis() && (last == null || s.time > last.time)) {
                last = s;
                hp = e.getKey();
            }
        }
        if (last == null) return Response.notFound();
        return Response.json(new JSONObject().put("msisdn", hp).put("text", last.text).put("time", last.time));
    }

    // ---- SIGNUP and verifikasi ----

    private static JSONObject signup(JSONObject req) throws Exception {
        String msisdn = req.optString("msisdn"), pin = req.optString("pin"), ref = req.optString("ref");
        String sign = H2h.md5(pin + " " + msisdn + " " + ref + " " + new StringBuilder(pin).reverse());
        if (!sign.equalsIgnoreCase(req.optString("sign"))) throw new H2h.Fail("invalid sign");
        if (msisdn.isEmpty() || pin.isEmpty()) throw new H2h.Fail("msisdn dan pin wajib diisi");
        boolean ada = false;
        JSONArray refs = data.optJSONArray("referensi");
        for (int i = 0; refs != null && i < refs.length(); i++) ada |= refs.getString(i).equals(ref);
        if (!ada) throw new H2h.Fail("invalid_reference");
        msisdn = hp(msisdn);
        synchronized (Daftar.class) {
            if (cari(msisdn) != null) throw new H2h.Fail("duplicate_number");
            Member m;
            do {
                m = H2h.addMember(ref + NOMOR.incrementAndGet(), angka(8), pin, msisdn, "");
            } while (m == null);
            return H2h.ok(new JSONObject().put("kd_member", m.user));
        }
    }

    private static Response verifikasi(Request r) throws Exception {
        if (!r.method.equals("POST")) return Response.methodNotAllowed();
        JSONObject req = r.json();
        if (!req.optString("command").equals("verifikasi")) return Response.json(new JSONObject().put("status", "perintah tidak dikenal"));
        String id = req.optString("memberid"), nama = req.optString("nama");
        if (id.isEmpty() || !(nama.equals("wajah") || nama.equals("ktp") || nama.equals("wajahktp"))) {
            return Response.json(new JSONObject().put("status", "data tidak lengkap"));
        }
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(req.optString("gambar"));
        } catch (IllegalArgumentException e) {
            b = new byte[0];
        }
        if (b.length < 3 || (b[0] & 0xff) != 0xFF || (b[1] & 0xff) != 0xD8) {
            return Response.json(new JSONObject().put("status", "gambar " + nama + " tidak valid"));
        }
        FOTO.computeIfAbsent(id, k -> new ConcurrentHashMap<>()).put(nama, b.length);
        return Response.json(new JSONObject().put("status", "foto " + nama + " diterima ("
                + FOTO.get(id).size() + "/3)"));
    }

    // ---- SALDO and XIKLANGAMBARX ----

    private static JSONObject saldo(JSONObject req) throws Exception {
        Member m = H2h.auth(req);
        synchronized (m) {
            return H2h.ok(new JSONObject().put("saldo", m.saldo).put("komisi", m.komisi)
                    .put("hutang", m.hutang).put("poin", m.poin).put("hak", m.hak));
        }
    }

    /** The reply is a bare JSON array (as the app reads it), carried through H2h's object reply. */
    private static JSONObject iklan(JSONObject req) throws Exception {
        String awalan = data.optString("iklanAwalan", "promo");
        List<String> nama = new ArrayList<>();
        String[] f = StubServer.data("files").toFile().list();
        if (f != null) for (String n : f) if (n.startsWith(awalan)) nama.add(n);
        Collections.sort(nama);
        final String array = new JSONArray(nama).toString();
        return new JSONObject() {
            @Override
            public String toString() {
                return array;
            }
        };
    }

    // ---- helpers ----

    /** msisdn as the app sends it: trimmed, leading 0 -> 62. */
    static String hp(String s) {
        s = s == null ? "" : s.trim();
        return s.replaceAll("^0(\\d+)$", "62$1");
    }

    /** The member of that msisdn (stored as 62... or 0...), or null. */
    private static Member cari(String msisdn) {
        Member m = H2h.memberByMsisdn(msisdn);
        if (m == null && msisdn.startsWith("62")) m = H2h.memberByMsisdn("0" + msisdn.substring(2));
        return m;
    }

    /** The member whose PIN signs MD5(msisdn+" "+pin), else Fail("unknown user"/"invalid sign"). */
    private static Member anggota(String msisdn, String sign) throws H2h.Fail {
        Member m = cari(msisdn);
        if (m == null) throw new H2h.Fail("unknown user");
        if (!H2h.md5(msisdn + " " + m.pin).equalsIgnoreCase(sign)) throw new H2h.Fail("invalid sign");
        return m;
    }

    private static boolean uji(String msisdn) {
        JSONArray a = data.optJSONArray("akunUji");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optString("msisdn").equals(msisdn)) return true;
        }
        return false;
    }

    /** {passwd, csum, user} of a member for a token, as the app checks them. */
    private static JSONObject rahasia(Member m, String token) throws Exception {
        return new JSONObject().put("passwd", aes(m.password, m.user + token, token + token))
                .put("csum", H2h.md5(m.password)).put("user", m.user);
    }

    /** AES/CBC/PKCS5: key = last 16 chars of kunci, IV = first 16 bytes of iv, both zero-padded. */
    static String aes(String value, String kunci, String iv) throws Exception {
        if (kunci.length() > 16) kunci = kunci.substring(kunci.length() - 16);
        byte[] k = new byte[16], v = new byte[16];
        byte[] kb = kunci.getBytes(StandardCharsets.UTF_8), vb = iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
        System.arraycopy(vb, 0, v, 0, Math.min(16, vb.length));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(v));
        return Base64.getEncoder().encodeToString(c.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    private static String angka(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append((char) ('1' + RANDOM.nextInt(9)));
        while (sb.length() < n) sb.append((char) ('0' + RANDOM.nextInt(10)));
        return sb.toString();
    }
}
