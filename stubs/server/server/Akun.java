// Part of the stand-in server for the app's hosts (no real server can be had): account and settings
// (profile, currencies, deposits, scheduled transactions, app version) and the postcode service.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * h2h commands of the account part, all signed over the fields in the order listed:
 *   PROFIL                      -> nama, alamat, provinsi, kota, kecamatan, kelurahan, kodepos
 *   SETPROFIL nama alamat provinsi kota kecamatan kelurahan kodepos (the address must be in kodepos.json)
 *   KURS                        -> list[{mata_uang,keterangan,nilai_tukar}]             (data/akun.json)
 *   DEPOSIT nominal             -> bank[{jenis,norek,nama}], nominal, expired (a new "waiting" deposit)
 *   DEPHIST                     -> data[{status,nominal,waktu,expired}] oldest first; waiting past expiry = expired
 *   TAMBAHJADWAL id jenis tujuan produk hppel periode tglproses tglakhir  (id "" = new, else edit)
 *   HAPUSJADWAL id, LISTJADWAL -> jadwal[{id,tgl_proses,tgl_akhir,periode,jenis,detail}], COUNTJADWAL -> jumlah
 *   JADWALHIST tanggal1 tanggal2 -> data[{id,jenis,status,keterangan,waktu,detail}] of the runs in those days
 *   VERSI versi (not signed)    -> blok, update, pesan                                   (data/akun.json)
 * Due schedules run when their member sends a schedule command: each run is recorded, its product is
 * priced as a purchase and taken from the balance (failed when it does not cover it), and the
 * next date follows the period ("<n>bulan", "<n>minggu", "<n>hari") until tgl_akhir.
 * Postcode service (GET, any host): /kodepos/main/list/<prov>/<kota> -> [{"kec"}],
 * /kodepos/main/list/<prov>/<kota>/<kec> -> [{"kel","kodepos"}]                          (data/kodepos.json)
 */
public final class Akun {
    private static final DateTimeFormatter WAKTU = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String TANPA_AKHIR = "1899-12-30";
    private static final Pattern PERIODE = Pattern.compile("(\\d+)(bulan|minggu|hari)");
    private static final Map<String, JSONObject> PROFIL = new ConcurrentHashMap<>();
    private static final List<JSONObject> DEPOSIT = new ArrayList<>();
    private static final Map<String, List<JSONObject>> JADWAL = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> RUN = new ConcurrentHashMap<>();
    private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis() / 1000 % 100000 * 10);

    private Akun() {}

    static void register() {
        try {
            JSONArray a = StubServer.dataObject("akun.json").getJSONArray("deposit");
            for (int i = 0; i < a.length(); i++) DEPOSIT.add(a.getJSONObject(i));
        } catch (Exception e) {
            System.err.println("[stub] no deposits loaded: " + e);
        }
        H2h.command("PROFIL", Akun::profil);
        H2h.command("SETPROFIL", Akun::setProfil);
        H2h.command("KURS", req -> {
            H2h.auth(req);
            return H2h.ok(new JSONObject().put("list", data().getJSONArray("kurs")));
        });
        H2h.command("DEPOSIT", Akun::deposit);
        H2h.command("DEPHIST", Akun::depHist);
        H2h.command("TAMBAHJADWAL", Akun::tambahJadwal);
        H2h.command("HAPUSJADWAL", Akun::hapusJadwal);
        H2h.command("LISTJADWAL", req -> H2h.ok(new JSONObject().put("jadwal", new JSONArray(jadwal(H2h.auth(req))))));
        H2h.command("COUNTJADWAL", req -> H2h.ok(new JSONObject().put("jumlah", jadwal(H2h.auth(req)).size())));
        H2h.command("JADWALHIST", Akun::jadwalHist);
        H2h.command("VERSI", Akun::versi);
        StubServer.route("/kodepos/main/list", Akun::kodepos);
    }

    private static JSONObject data() throws Exception {
        return StubServer.dataObject("akun.json");
    }

    // ---- profile and postcodes ----

    private static final String[] PROFIL_FIELD = {"nama", "alamat", "provinsi", "kota", "kecamatan", "kelurahan", "kodepos"};

    private static JSONObject profil(JSONObject req) throws Exception {
        Member m = H2h.auth(req);
        JSONObject p = PROFIL.get(m.user);
        JSONObject r = new JSONObject();
        for (String f : PROFIL_FIELD) r.put(f, p == null ? (f.equals("nama") ? m.name : "") : p.getString(f));
        return H2h.ok(r);
    }

    private static JSONObject setProfil(JSONObject req) throws Exception {
        Member m = H2h.auth(req, PROFIL_FIELD);
        if (H2h.value(req, "nama").trim().isEmpty() || H2h.value(req, "alamat").trim().isEmpty()) {
            throw new H2h.Fail("nama dan alamat harus diisi");
        }
        if (kodepos(H2h.value(req, "provinsi"), H2h.value(req, "kota"), H2h.value(req, "kecamatan"),
                H2h.value(req, "kelurahan"), H2h.value(req, "kodepos")).isEmpty()) {
            throw new H2h.Fail("alamat dan kodepos tidak dikenal");
        }
        JSONObject p = new JSONObject();
        for (String f : PROFIL_FIELD) p.put(f, H2h.value(req, f).trim());
        PROFIL.put(m.user, p);
        synchronized (m) {
            m.name = p.getString("nama");
        }
        return H2h.ok(new JSONObject().put("message", "Profil tersimpan"));
    }

    /** Rows of kodepos.json ([prov,kota,kec,kel,kodepos]) matching the given leading parts, case ignored. */
    private static List<JSONArray> kodepos(String... part) throws Exception {
        JSONArray all = StubServer.dataArray("kodepos.json");
        List<JSONArray> out = new ArrayList<>();
        rows:
        for (int i = 0; i < all.length(); i++) {
            JSONArray row = all.getJSONArray(i);
            for (int k = 0; k < part.length; k++) {
                if (!row.getString(k).equalsIgnoreCase(part[k].trim())) continue rows;
            }
            out.add(row);
        }
        return out;
    }

    private static Response kodepos(Request r) throws Exception {
        String[] p = r.rest.split("/", -1);
        if (!r.method.equals("GET")) return Response.methodNotAllowed();
        if (p.length < 2) return Response.json(new JSONArray()); // an empty province or city ("list//")
        if (p.length > 3) return Response.notFound();
        JSONArray out = new JSONArray();
        Set<String> kec = new LinkedHashSet<>();
        for (JSONArray row : kodepos(p)) {
            if (p.length == 2) kec.add(row.getString(2));
            else out.put(new JSONObject().put("kel", row.getString(3)).put("kodepos", row.getString(4)));
        }
        for (String k : kec) out.put(new JSONObject().put("kec", k));
        return Response.json(out);
    }

    // ---- deposits ----

    private static JSONObject deposit(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "nominal");
        long nominal;
        try {
            nominal = Long.parseLong(H2h.value(req, "nominal").trim());
        } catch (NumberFormatException e) {
            throw new H2h.Fail("nominal tidak valid");
        }
        JSONObject d = data();
        if (nominal < d.getLong("deposit_min")) throw new H2h.Fail("Nominal minimal " + d.getLong("deposit_min"));
        LocalDateTime now = LocalDateTime.now();
        JSONObject dep = new JSONObject().put("user", m.user).put("nominal", nominal).put("waktu", now.format(WAKTU))
                .put("expired", now.plusHours(d.getLong("deposit_jam")).format(WAKTU)).put("status", "waiting");
        synchronized (DEPOSIT) {
            DEPOSIT.add(dep);
        }
        return H2h.ok(new JSONObject().put("bank", d.getJSONArray("bank")).put("nominal", nominal)
                .put("expired", dep.getString("expired")));
    }

    private static JSONObject depHist(JSONObject req) throws Exception {
        Member m = H2h.auth(req);
        String now = LocalDateTime.now().format(WAKTU);
        JSONArray out = new JSONArray();
        synchronized (DEPOSIT) {
            for (JSONObject dep : DEPOSIT) {
                if (!dep.getString("user").equals(m.user)) continue;
                String status = dep.getString("status");
                if (status.equals("waiting") && dep.getString("expired").compareTo(now) < 0) status = "expired";
                out.put(new JSONObject().put("status", status).put("nominal", dep.getLong("nominal"))
                        .put("waktu", dep.getString("waktu")).put("expired", dep.getString("expired")));
            }
        }
        return H2h.ok(new JSONObject().put("data", out));
    }

    // ---- scheduled transactions ----

    private static JSONObject tambahJadwal(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "id", "jenis", "tujuan", "produk", "hppel", "periode", "tglproses", "tglakhir");
        String jenis = H2h.value(req, "jenis");
        String tujuan = H2h.value(req, "tujuan").trim();
        String produk = H2h.value(req, "produk").trim();
        String hppel = H2h.value(req, "hppel").trim();
        JSONObject detail = new JSONObject();
        switch (jenis) {
            case "PULSA": detail.put("tujuan", tujuan).put("denom", produk); break;
            case "PPOB": detail.put("idpel", tujuan).put("hppel", hppel).put("produk", produk); break;
            case "PLN": detail.put("idpel", tujuan).put("hppel", hppel).put("denom", produk); break;
            case "GAME": detail.put("tujuan", tujuan).put("produk", produk); break;
            default: throw new H2h.Fail("jenis jadwal tidak dikenal");
        }
        if (tujuan.isEmpty() || produk.isEmpty()) throw new H2h.Fail("tujuan dan produk harus diisi");
        String periode = H2h.value(req, "periode").trim();
        Matcher pm = PERIODE.matcher(periode);
        if (!pm.matches() || Integer.parseInt(pm.group(1)) < 1) throw new H2h.Fail("periode tidak valid");
        LocalDate proses = tanggal(H2h.value(req, "tglproses"));
        if (proses == null) throw new H2h.Fail("tanggal proses tidak valid");
        LocalDate akhir = tanggal(H2h.value(req, "tglakhir"));
        if (akhir != null && akhir.isBefore(proses)) throw new H2h.Fail("tanggal akhir sebelum tanggal proses");
        String id = H2h.value(req, "id").trim();
        List<JSONObject> list = JADWAL.computeIfAbsent(m.user, u -> new ArrayList<>());
        synchronized (list) {
            JSONObject j = null;
            if (id.isEmpty()) {
                if (proses.isBefore(LocalDate.now())) throw new H2h.Fail("tanggal proses sudah lewat");
                j = new JSONObject().put("id", String.valueOf(ID.incrementAndGet()));
                list.add(j);
            } else {
                for (JSONObject o : list) if (o.getString("id").equals(id)) j = o;
                if (j == null) throw new H2h.Fail("jadwal " + id + " tidak ditemukan");
                if (!j.getString("jenis").equals(jenis)) throw new H2h.Fail("jenis jadwal tidak bisa diubah");
            }
            j.put("tgl_proses", proses.toString()).put("tgl_akhir", akhir == null ? TANPA_AKHIR : akhir.toString())
                    .put("periode", periode).put("jenis", jenis).put("detail", detail);
            return H2h.ok(new JSONObject().put("id", j.getString("id"))
                    .put("message", "Jadwal " + j.getString("id") + " tersimpan, proses " + proses));
        }
    }

    private static JSONObject hapusJadwal(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "id");
        List<JSONObject> list = JADWAL.computeIfAbsent(m.user, u -> new ArrayList<>());
        synchronized (list) {
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getString("id").equals(H2h.value(req, "id"))) {
                    it.remove();
                    return H2h.ok(new JSONObject().put("message", "Jadwal " + H2h.value(req, "id") + " dihapus"));
                }
            }
        }
        throw new H2h.Fail("jadwal " + H2h.value(req, "id") + " tidak ditemukan");
    }

    /** The member's schedules after running the due ones. */
    private static List<JSONObject> jadwal(Member m) throws Exception {
        List<JSONObject> list = JADWAL.computeIfAbsent(m.user, u -> new ArrayList<>());
        LocalDate today = LocalDate.now();
        synchronized (list) {
            for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
                JSONObject j = it.next();
                LocalDate proses = LocalDate.parse(j.getString("tgl_proses"));
                LocalDate akhir = tanggal(j.getString("tgl_akhir"));
                Matcher pm = PERIODE.matcher(j.getString("periode"));
                pm.matches();
                int n = Integer.parseInt(pm.group(1));
                while (!proses.isAfter(today) && (akhir == null || !proses.isAfter(akhir))) {
                    jalankan(m, j, proses);
                    proses = pm.group(2).equals("bulan") ? proses.plusMonths(n)
                            : pm.group(2).equals("minggu") ? proses.plusWeeks(n) : proses.plusDays(n);
                }
                if (akhir != null && proses.isAfter(akhir)) it.remove();
                else j.put("tgl_proses", proses.toString());
            }
            return new ArrayList<>(list);
        }
    }

    /** One run of a schedule on a day: recorded with a keterangan in the form of a transaction reply. */
    private static void jalankan(Member m, JSONObject j, LocalDate hari) throws Exception {
        JSONObject detail = new JSONObject(j.getJSONObject("detail").toString());
        if (!detail.has("idpel")) detail.put("idpel", detail.getString("tujuan"));
        String kode = detail.optString("denom", detail.optString("produk", ""));
        String trxId = "J" + ID.incrementAndGet();
        JSONObject ket = new JSONObject().put("trx_id", trxId).put("idpel", detail.getString("idpel"));
        String status = "succeed";
        long harga = Beli.harga(kode, detail.getString("idpel"));
        try {
            if (harga < 0) throw new H2h.Fail("Produk " + kode + " tidak dikenal");
            Beli.potong(m, harga);
        } catch (H2h.Fail f) {
            status = "failed";
            ket.put("message", f.getMessage());
        }
        synchronized (m) {
            ket.put("harga", harga).put("saldo", m.saldo);
        }
        ket.put("ok", status.equals("succeed")).put("status", status);
        JSONObject run = new JSONObject().put("id", trxId).put("jadwal", j.getString("id")).put("jenis", j.getString("jenis"))
                .put("status", status).put("keterangan", ket.toString()).put("detail", detail)
                .put("waktu", hari + " " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        List<JSONObject> runs = RUN.computeIfAbsent(m.user, u -> new ArrayList<>());
        synchronized (runs) {
            runs.add(run);
        }
    }

    private static JSONObject jadwalHist(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "tanggal1", "tanggal2");
        LocalDate dari = tanggal(H2h.value(req, "tanggal1"));
        LocalDate sampai = tanggal(H2h.value(req, "tanggal2"));
        if (dari == null || sampai == null) throw new H2h.Fail("tanggal tidak valid");
        jadwal(m);
        JSONArray out = new JSONArray();
        List<JSONObject> runs = RUN.computeIfAbsent(m.user, u -> new ArrayList<>());
        synchronized (runs) {
            for (JSONObject run : runs) {
                LocalDate hari = LocalDate.parse(run.getString("waktu").substring(0, 10));
                if (!hari.isBefore(dari) && !hari.isAfter(sampai)) out.put(run);
            }
        }
        return H2h.ok(new JSONObject().put("data", out));
    }

    /** "yyyy-MM-dd" as a date; null for anything else (e.g. "Tanpa Akhir" or 1899-12-30: no end). */
    private static LocalDate tanggal(String s) {
        try {
            LocalDate d = LocalDate.parse(s.trim());
            return d.toString().equals(TANPA_AKHIR) ? null : d;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    // ---- app version ----

    private static JSONObject versi(JSONObject req) throws Exception {
        JSONObject v = data().getJSONObject("versi");
        String versi = H2h.value(req, "versi");
        boolean blok = banding(versi, v.getString("minimal")) < 0;
        boolean update = banding(versi, v.getString("terbaru")) < 0;
        return H2h.ok(new JSONObject().put("blok", blok).put("update", update)
                .put("pesan", update ? v.getString("pesan") : ""));
    }

    /** Compares dotted version numbers ("1.2" < "1.10"); parts that are not numbers count as 0. */
    private static int banding(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(angka(x, i), angka(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int angka(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
