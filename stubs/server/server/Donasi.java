// Part of the stand-in server for the app's hosts (no real server can be had): the donation API.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The donation API under DonasiApi.baseurl = https://apps.donasi.example/donasi/api (POST, JSON body).
 * Members, donations, accounts and expenses start from data/donasi.json and are kept in memory; the
 * seed gives each donation and expense as "hari" days before today, so the current month always
 * holds some.
 *   /register        {nama,no_hp,alamat,kelurahan,kecamatan,kota,provinsi,kodepos} -> {ok,member_id}
 *   /profile/set     {member_id, the same fields}                                    -> {ok}
 *   /profile/get     {member_id}                -> {ok, the fields, mutasi_debet}
 *   /donasi/rekening {}                         -> {ok,rekening:[{bank,norek,nama}]}
 *   /donasi/input    {member_id,nominal,nama_donatur,alamat_surat} -> {ok,rekening,nominal,expired,id}
 *   /donasi/waiting  {member_id}                -> {ok,data:[waiting, not expired, oldest first],rekening}
 *   /donasi/history  {tanggal1,tanggal2}        -> {ok,total,data:[paid donations of those days, newest first]}
 *   /mutasi/debet    {member_id,tanggal1,tanggal2} -> {ok,total,data:[{tanggal,detail,nominal}]}
 * A transfer donation waits one day for its transfer ("waiting", then expired); DONASI (h2h, from the
 * bill-payment balance) is paid at once.
 */
public final class Donasi {
    static final String HOST = "apps.donasi.example";
    static final String BASE = "/donasi/api/";
    private static final String[] PROFIL = {"nama", "no_hp", "alamat", "kelurahan", "kecamatan", "kota", "provinsi", "kodepos"};
    private static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final Object LOCK = new Object();
    private static final Map<Long, JSONObject> MEMBERS = new LinkedHashMap<>();
    private static final List<JSONObject> DONASI = new ArrayList<>();
    private static final List<JSONObject> MUTASI = new ArrayList<>();
    private static JSONArray rekening = new JSONArray();
    private static boolean loaded;

    private Donasi() {}

    static void register() {
        route("register", Donasi::daftar);
        route("profile/set", Donasi::setProfil);
        route("profile/get", Donasi::getProfil);
        route("donasi/rekening", r -> H2h.ok(new JSONObject().put("rekening", rekening)));
        route("donasi/input", Donasi::input);
        route("donasi/waiting", Donasi::waiting);
        route("donasi/history", Donasi::history);
        route("mutasi/debet", Donasi::debet);
        H2h.command("DONASI", Donasi::dariSaldo);
    }

    interface Handler {
        JSONObject handle(JSONObject req) throws Exception;
    }

    private static void route(String path, Handler h) {
        StubServer.route(HOST, BASE + path, r -> {
            JSONObject req;
            try {
                req = r.text().trim().isEmpty() ? new JSONObject() : r.json();
            } catch (JSONException e) {
                return Response.json(400, H2h.fail("permintaan bukan JSON"));
            }
            synchronized (LOCK) {
                load();
                try {
                    return Response.json(h.handle(req));
                } catch (H2h.Fail f) {
                    return Response.json(H2h.fail(f.getMessage()));
                }
            }
        });
    }

    private static void load() throws Exception {
        if (loaded) return;
        JSONObject d = StubServer.dataObject("donasi.json");
        rekening = d.getJSONArray("rekening");
        JSONArray m = d.getJSONArray("member");
        for (int i = 0; i < m.length(); i++) MEMBERS.put(m.getJSONObject(i).getLong("member_id"), m.getJSONObject(i));
        LocalDate today = LocalDate.now();
        JSONArray a = d.getJSONArray("donasi");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            LocalDateTime w = today.minusDays(o.getInt("hari")).atTime(LocalTime.parse(o.getString("jam")));
            o.remove("hari");
            o.remove("jam");
            o.put("waktu", w.format(WAKTU)).put("expired", w.plusDays(1).format(WAKTU));
            DONASI.add(o);
        }
        a = d.getJSONArray("mutasi");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            o.put("tanggal", today.minusDays(o.getInt("hari")).toString());
            o.remove("hari");
            MUTASI.add(o);
        }
        loaded = true;
    }

    private static JSONObject member(JSONObject req) throws Exception {
        JSONObject m = MEMBERS.get(req.optLong("member_id", -1));
        if (m == null) throw new H2h.Fail("Member tidak terdaftar");
        return m;
    }

    private static JSONObject daftar(JSONObject req) throws Exception {
        if (req.optString("nama").trim().isEmpty() || req.optString("no_hp").trim().isEmpty()) {
            return H2h.fail("Nama dan No. HP harus diisi");
        }
        long id = 1;
        for (long k : MEMBERS.keySet()) id = Math.max(id, k + 1);
        JSONObject m = new JSONObject().put("member_id", id).put("mutasi_debet", "0");
        for (String f : PROFIL) m.put(f, req.optString(f));
        MEMBERS.put(id, m);
        return H2h.ok(new JSONObject().put("member_id", String.valueOf(id)));
    }

    private static JSONObject setProfil(JSONObject req) throws Exception {
        JSONObject m = member(req);
        if (req.optString("nama").trim().isEmpty()) return H2h.fail("Nama harus diisi");
        for (String f : PROFIL) m.put(f, req.optString(f));
        return H2h.ok();
    }

    private static JSONObject getProfil(JSONObject req) throws Exception {
        JSONObject m = member(req);
        JSONObject r = new JSONObject().put("member_id", String.valueOf(m.getLong("member_id")));
        for (String f : PROFIL) r.put(f, m.getString(f));
        return H2h.ok(r.put("mutasi_debet", m.getString("mutasi_debet")));
    }

    /** The nominal as a whole positive number of rupiah, or a Fail. */
    private static long nominal(String v) throws H2h.Fail {
        try {
            long n = Long.parseLong(v.trim());
            if (n > 0) return n;
        } catch (NumberFormatException e) {
            // below
        }
        throw new H2h.Fail("Nominal tidak valid");
    }

    private static JSONObject baru(String member, long nominal, String nama, String alamat, String detail, String status) throws Exception {
        long id = 1;
        for (JSONObject o : DONASI) id = Math.max(id, o.getLong("id") + 1);
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JSONObject o = new JSONObject().put("id", id).put("waktu", now.format(WAKTU))
                .put("expired", now.plusDays(1).format(WAKTU)).put("nama_donatur", nama.trim().isEmpty() ? "NN" : nama)
                .put("nominal", nominal).put("member_id", member).put("detail", detail)
                .put("alamat_surat", alamat).put("status", status);
        DONASI.add(o);
        return o;
    }

    private static JSONObject input(JSONObject req) throws Exception {
        JSONObject m = member(req);
        long n = nominal(req.optString("nominal"));
        JSONObject o = baru(String.valueOf(m.getLong("member_id")), n, req.optString("nama_donatur"),
                req.optString("alamat_surat"), "Transfer", "waiting");
        return H2h.ok(new JSONObject().put("rekening", rekening).put("nominal", n)
                .put("expired", o.getString("expired")).put("id", o.getLong("id")));
    }

    private static JSONObject waiting(JSONObject req) throws Exception {
        String id = String.valueOf(member(req).getLong("member_id"));
        String now = LocalDateTime.now().format(WAKTU);
        JSONArray data = new JSONArray();
        for (JSONObject o : DONASI) {
            if (o.getString("status").equals("waiting") && o.getString("member_id").equals(id)
                    && o.getString("expired").compareTo(now) > 0) {
                data.put(o);
            }
        }
        return H2h.ok(new JSONObject().put("data", data).put("rekening", rekening));
    }

    /** Both dates of the request, as "yyyy-MM-dd", or a Fail. */
    private static String[] tanggal(JSONObject req) throws H2h.Fail {
        try {
            return new String[]{LocalDate.parse(req.optString("tanggal1")).toString(),
                    LocalDate.parse(req.optString("tanggal2")).toString()};
        } catch (DateTimeParseException e) {
            throw new H2h.Fail("Tanggal tidak valid");
        }
    }

    private static boolean antara(String waktu, String[] t) {
        String d = waktu.substring(0, 10);
        return d.compareTo(t[0]) >= 0 && d.compareTo(t[1]) <= 0;
    }

    private static JSONObject history(JSONObject req) throws Exception {
        String[] t = tanggal(req);
        List<JSONObject> list = new ArrayList<>();
        long total = 0;
        for (JSONObject o : DONASI) {
            if (o.getString("status").equals("succeed") && antara(o.getString("waktu"), t)) {
                list.add(o);
                total += o.getLong("nominal");
            }
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.optString("waktu")).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject o : list) {
            data.put(new JSONObject().put("id", o.getLong("id")).put("waktu", o.getString("waktu"))
                    .put("nama_donatur", o.getString("nama_donatur")).put("nominal", o.getLong("nominal"))
                    .put("member_id", o.getString("member_id")).put("detail", o.getString("detail")));
        }
        return H2h.ok(new JSONObject().put("total", total).put("data", data));
    }

    private static JSONObject debet(JSONObject req) throws Exception {
        JSONObject m = member(req);
        if (!m.getString("mutasi_debet").equals("1")) return H2h.fail("Member tidak berhak melihat pengeluaran");
        String[] t = tanggal(req);
        JSONArray data = new JSONArray();
        long total = 0;
        for (JSONObject o : MUTASI) {
            if (antara(o.getString("tanggal"), t)) {
                data.put(o);
                total += o.getLong("nominal");
            }
        }
        return H2h.ok(new JSONObject().put("total", total).put("data", data));
    }

    /**
     * h2h DONASI {idtrx,member,nominal,nama,alamat}: pays a donation from the member's balance; the
     * donation is paid at once and shows in /donasi/history.
     */
    private static JSONObject dariSaldo(JSONObject req) throws Exception {
        Member u = H2h.auth(req, "idtrx", "member", "nominal", "nama", "alamat");
        long n = nominal(req.optString("nominal"));
        synchronized (LOCK) {
            load();
            member(new JSONObject().put("member_id", req.optString("member")));
            synchronized (u) {
                if (u.saldo < n) return H2h.fail("Saldo Anda Tidak Cukup");
                u.saldo -= n;
            }
            JSONObject o = baru(req.getString("member"), n, req.optString("nama"), req.optString("alamat"),
                    "Donasi dari saldo " + u.user, "succeed");
            return H2h.ok(new JSONObject().put("idtrx", req.getString("idtrx")).put("trx_id", "DN" + o.getLong("id"))
                    .put("status", "sukses").put("saldo", u.saldo)
                    .put("message", "Donasi Rp " + n + " berhasil, terima kasih"));
        }
    }
}
