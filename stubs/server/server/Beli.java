// Part of the stand-in server for the app's hosts (no real server can be had): purchases of the bill-payment
// backend (top-ups, bills, e-wallets, transfers, vouchers, MKIOS, points and the koordinator commands).
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Products, prices and denominations per category and operator, customers and their bills (data/beli.json);
 * balances are the members' (H2h); every purchase and inquiry is kept under its member and the app's idtrx
 * (see {@link #transaksi}). Commands (params in sign order):
 * DENOM tujuan,kategori | INQUIRY jenis,idpel,hppel,idtrx | BAYAR idtrx,bill_id,trx_id |
 * PLNTOKEN idtrx,idpel,jenis,denom | TOPUP tujuan,denom,idtrx | TRANSFER tujuan,nominal,idtrx |
 * FISIK kode,jumlah,idtrx | GAME tujuan,denom,idtrx | MKIOS tujuan,kode,jumlah,idtrx | TUKARPOIN kode,idtrx[,member].
 */
public final class Beli {
    private static JSONObject data;
    /** user + "/" + idtrx -> the stored transaction (the reply that was given) */
    private static final Map<String, JSONObject> TRANSAKSI = new ConcurrentHashMap<>();
    /** trx_id -> inquiry waiting for payment */
    private static final Map<String, JSONObject> INQUIRY = new ConcurrentHashMap<>();
    /** member user -> its extra numbers; members blocked by their koordinator; downline -> koordinator */
    private static final Map<String, Set<String>> NOMOR = new ConcurrentHashMap<>();
    private static final Set<String> BLOKIR = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> UPLINE = new ConcurrentHashMap<>();
    private static final AtomicLong NO = new AtomicLong(System.currentTimeMillis() % 1000000 * 100);

    private Beli() {}

    static void register() {
        try {
            data = StubServer.dataObject("beli.json");
        } catch (Exception e) {
            throw new IllegalStateException("data/beli.json: " + e, e);
        }
        H2h.command("DENOM", Beli::denom);
        H2h.command("INQUIRY", Beli::inquiry);
        H2h.command("BAYAR", Beli::bayar);
        H2h.command("PLNTOKEN", Beli::plnToken);
        H2h.command("TOPUP", Beli::topup);
        H2h.command("TRANSFER", Beli::transfer);
        H2h.command("FISIK", Beli::fisik);
        H2h.command("GAME", Beli::game);
        H2h.command("MKIOS", Beli::mkios);
        H2h.command("TUKARPOIN", Beli::tukarPoin);
    }

    /** The stored transaction of this member and app idtrx (its last reply, with "status"), or null. */
    public static JSONObject transaksi(String user, String idtrx) {
        return TRANSAKSI.get(user + "/" + idtrx);
    }

    // ---- lists ----

    /** Products of a category: an operator's (by the number's prefix) or a named list. */
    private static JSONObject denom(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "tujuan", "kategori");
        String tujuan = req.optString("tujuan", ""), kategori = req.optString("kategori", "");
        JSONObject r = new JSONObject();
        if (kategori.equals("KATEGORI") || isKategoriOperator(kategori)) {
            String op = operator(tujuan);
            if (op == null) throw new H2h.Fail("Nomor tujuan tidak dikenal");
            r.put("operator", op);
            if (kategori.equals("KATEGORI")) {
                JSONArray ks = data.getJSONArray("kategori"), out = new JSONArray();
                for (int i = 0; i < ks.length(); i++) {
                    if (data.getJSONObject("produk").has(op + "/" + ks.getJSONObject(i).getString("kode"))) out.put(ks.get(i));
                }
                return H2h.ok(r.put("kategori", out));
            }
            return H2h.ok(r.put("produk", list(op + "/" + kategori)));
        }
        if (kategori.equals("POIN")) r.put("poin", m.poin);
        return H2h.ok(r.put("produk", list(kategori)));
    }

    // ---- bills: inquiry then payment ----

    private static JSONObject inquiry(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "jenis", "idpel", "hppel", "idtrx"));
        String jenis = req.optString("jenis", ""), idpel = req.optString("idpel", "").trim(), idtrx = req.optString("idtrx", "");
        if (koordinator(jenis)) return simpan(m, idtrx, koordinator(m, jenis, idpel, req.optString("hppel", "")));
        JSONObject q = new JSONObject().put("produk", jenis).put("idpel", idpel);
        long tagihan, admin = 0;
        if (data.getJSONObject("tagihan").has(jenis)) {
            admin = data.getJSONObject("tagihan").getLong(jenis);
            String rek = idpel;
            long nominal = -1;
            if (jenis.startsWith("TBANK")) { // idpel = rekening.nominal
                int t = idpel.lastIndexOf('.');
                if (t < 1) throw new H2h.Fail("Format: nomor rekening.nominal");
                rek = idpel.substring(0, t);
                nominal = parse(idpel.substring(t + 1));
                if (nominal < 10000) throw new H2h.Fail("Nominal transfer minimal 10.000");
            }
            JSONObject p = pelanggan(jenis, rek);
            if (p == null) throw new H2h.Fail(jenis.startsWith("TBANK") ? "Nomor rekening tidak dikenal" : "ID pelanggan " + idpel + " tidak ditemukan");
            tagihan = nominal >= 0 ? nominal : p.getLong("tagihan");
            q.put("nama", p.getString("nama"));
            if (p.has("periode")) q.put("periode", p.getString("periode"));
            q.put("bill_id", jenis + (rek + "0000").substring(0, 4) + NO.incrementAndGet());
        } else {
            JSONObject pr = produk(jenis);
            if (pr == null || !pr.has("harga")) throw new H2h.Fail("Produk " + jenis + " tidak dikenal");
            if (jenis.startsWith("PLN.")) {
                JSONObject p = pelanggan("PLN.", idpel);
                if (p == null) throw new H2h.Fail("Nomor meter " + idpel + " tidak ditemukan");
                q.put("nama", p.getString("nama")).put("tarif", p.getString("tarif")).put("bill_id", String.valueOf(pr.getLong("nominal")));
            } else {
                if (!idpel.matches(jenis.matches("(EMONEY|TAPCASH|BRIZZI).*") ? "[0-9]{16}" : "08[0-9]{8,11}")) throw new H2h.Fail("Nomor tujuan " + idpel + " tidak valid");
                q.put("nama", "PELANGGAN " + pr.getString("nama").toUpperCase()).put("bill_id", jenis);
            }
            tagihan = pr.getLong("harga");
        }
        String trxId = "Q" + NO.incrementAndGet();
        q.put("tagihan", tagihan).put("admin", admin).put("harga", tagihan + admin).put("trx_id", trxId).put("status", "inquiry");
        INQUIRY.put(trxId, new JSONObject(q.toString()).put("user", m.user));
        return simpan(m, idtrx, H2h.ok(q));
    }

    private static JSONObject bayar(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "idtrx", "bill_id", "trx_id"));
        JSONObject q = INQUIRY.get(req.optString("trx_id", ""));
        if (q == null || !q.getString("user").equals(m.user) || !q.getString("bill_id").equals(req.optString("bill_id")))
            return simpan(m, req.optString("idtrx"), H2h.fail("Tagihan tidak ditemukan, ulangi inquiry"));
        return lunasi(m, req.optString("idtrx"), q);
    }

    private static JSONObject plnToken(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "idtrx", "idpel", "jenis", "denom"));
        JSONObject q = null;
        for (JSONObject i : INQUIRY.values()) {
            if (i.getString("user").equals(m.user) && i.getString("produk").equals(req.optString("jenis"))
                    && i.getString("idpel").equals(req.optString("idpel")) && i.getString("bill_id").equals(req.optString("denom"))) q = i;
        }
        if (q == null) return simpan(m, req.optString("idtrx"), H2h.fail("Inquiry token tidak ditemukan, ulangi inquiry"));
        return lunasi(m, req.optString("idtrx"), q);
    }

    private static JSONObject lunasi(Member m, String idtrx, JSONObject q) throws Exception {
        String jenis = q.getString("produk");
        JSONObject r = new JSONObject(q.toString());
        r.remove("user");
        r.remove("status");
        try {
            potong(m, q.getLong("harga"));
        } catch (H2h.Fail f) {
            return simpan(m, idtrx, H2h.fail(f.getMessage()));
        }
        INQUIRY.remove(q.getString("trx_id"));
        if (jenis.startsWith("PLN.")) {
            StringBuilder t = new StringBuilder();
            for (int i = 0; i < 5; i++) t.append(i == 0 ? "" : "-").append(String.format("%04d", Math.floorMod(NO.incrementAndGet() * 7919, 10000)));
            r.put("token", t.toString());
        }
        r.put("total", q.getLong("harga")).put("sn", String.valueOf(NO.incrementAndGet()));
        return simpan(m, idtrx, sukses(m, r, "Pembayaran " + jenis + " " + q.getString("idpel") + " berhasil"));
    }

    // ---- direct purchases ----

    private static JSONObject topup(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "tujuan", "denom", "idtrx"));
        String tujuan = req.optString("tujuan"), kode = req.optString("denom"), op = operator(tujuan);
        JSONObject pr = null;
        if (op != null) {
            for (Iterator<String> it = data.getJSONObject("produk").keys(); it.hasNext(); ) {
                String k = it.next();
                if (k.startsWith(op + "/") && find(list(k), kode) != null) pr = find(list(k), kode);
            }
        }
        if (pr == null || !pr.has("harga")) return simpan(m, req.optString("idtrx"), H2h.fail("Produk " + kode + " tidak tersedia untuk nomor " + tujuan));
        return beli(m, req.optString("idtrx"), pr.getLong("harga"),
                new JSONObject().put("tujuan", tujuan).put("produk", kode).put("detail", pr.getString("nama")));
    }

    private static JSONObject transfer(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "tujuan", "nominal", "idtrx"));
        String tujuan = req.optString("tujuan"), idtrx = req.optString("idtrx");
        Member t = H2h.member(tujuan) != null ? H2h.member(tujuan) : H2h.memberByMsisdn(tujuan);
        long nominal = parse(req.optString("nominal"));
        if (t == null) return simpan(m, idtrx, H2h.fail("Member tujuan " + tujuan + " tidak terdaftar"));
        if (t == m) return simpan(m, idtrx, H2h.fail("Tidak bisa transfer ke diri sendiri"));
        if (nominal < 1000) return simpan(m, idtrx, H2h.fail("Nominal transfer minimal 1.000"));
        JSONObject r = beli(m, idtrx, nominal, new JSONObject().put("tujuan", t.user).put("nama", t.name).put("nominal", nominal));
        if (r.getBoolean("ok")) {
            synchronized (t) {
                t.saldo += nominal;
            }
        }
        return r;
    }

    private static JSONObject fisik(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "kode", "jumlah", "idtrx"));
        String kode = req.optString("kode"), idtrx = req.optString("idtrx");
        JSONObject pr = find(list("FISIK"), kode);
        long jumlah = parse(req.optString("jumlah"));
        if (pr == null) return simpan(m, idtrx, H2h.fail("Voucher " + kode + " tidak tersedia"));
        if (jumlah < 1 || jumlah > 5) return simpan(m, idtrx, H2h.fail("Jumlah pembelian 1 sampai 5"));
        JSONArray v = new JSONArray();
        for (int i = 0; i < jumlah; i++) {
            long n = NO.incrementAndGet();
            v.put(new JSONObject().put("sn", kode + n).put("vcr", String.format("%016d", Math.floorMod(n * 982451653L, 10000000000000000L))));
        }
        return beli(m, idtrx, parse(pr.getString("harga")) * jumlah,
                new JSONObject().put("produk", kode).put("jumlah", jumlah).put("detail", pr.getString("detail")).put("voucher", v));
    }

    private static JSONObject game(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "tujuan", "denom", "idtrx"));
        String tujuan = req.optString("tujuan").trim(), kode = req.optString("denom"), idtrx = req.optString("idtrx");
        JSONObject pr = null;
        JSONArray games = list("GAME");
        for (int i = 0; i < games.length(); i++) {
            if (find(list(games.getJSONObject(i).getString("kode")), kode) != null) pr = find(list(games.getJSONObject(i).getString("kode")), kode);
        }
        if (pr == null) return simpan(m, idtrx, H2h.fail("Voucher game " + kode + " tidak tersedia"));
        if (tujuan.isEmpty()) return simpan(m, idtrx, H2h.fail("ID game masih kosong"));
        return beli(m, idtrx, pr.getLong("harga"), new JSONObject().put("tujuan", tujuan).put("produk", kode).put("detail", pr.getString("nama")));
    }

    private static JSONObject mkios(JSONObject req) throws Exception {
        Member m = aktif(H2h.auth(req, "tujuan", "kode", "jumlah", "idtrx"));
        String tujuan = req.optString("tujuan"), kode = req.optString("kode"), idtrx = req.optString("idtrx");
        JSONObject pr = find(list("MKIOS"), kode);
        long jumlah = parse(req.optString("jumlah"));
        if (pr == null) return simpan(m, idtrx, H2h.fail("Stok MKIOS " + kode + " tidak tersedia"));
        if (!"TELKOMSEL".equals(operator(tujuan))) return simpan(m, idtrx, H2h.fail("Tujuan MKIOS harus nomor Telkomsel"));
        if (jumlah < 1) return simpan(m, idtrx, H2h.fail("Jumlah pembelian masih kosong"));
        return beli(m, idtrx, pr.getLong("harga") * jumlah + pr.getLong("markup"),
                new JSONObject().put("tujuan", tujuan).put("produk", "MKIOS." + kode).put("jumlah", jumlah));
    }

    private static JSONObject tukarPoin(JSONObject req) throws Exception {
        // with "member": a petugas reward (data "petugas") redeems that member's points
        boolean petugas = req.has("member");
        Member m = aktif(petugas ? H2h.auth(req, "kode", "idtrx", "member") : H2h.auth(req, "kode", "idtrx"));
        String idtrx = req.optString("idtrx");
        Member p = m;
        if (petugas) {
            if (!data.getJSONArray("petugas").toString().contains("\"" + m.user + "\"")) return simpan(m, idtrx, H2h.fail("Anda bukan petugas reward"));
            p = H2h.member(req.optString("member")) != null ? H2h.member(req.optString("member")) : H2h.memberByMsisdn(req.optString("member"));
            if (p == null) return simpan(m, idtrx, H2h.fail("Member " + req.optString("member") + " tidak terdaftar"));
        }
        JSONObject pr = find(list("POIN"), req.optString("kode"));
        if (pr == null) return simpan(m, idtrx, H2h.fail("Hadiah tidak dikenal"));
        synchronized (p) {
            if (p.poin < pr.getLong("poin")) return simpan(m, idtrx, H2h.fail("Poin tidak cukup"));
            p.poin -= pr.getLong("poin");
        }
        JSONObject r = new JSONObject().put("produk", pr.getString("kode")).put("detail", pr.getString("nama"));
        if (petugas) r.put("member", p.user).put("poin_member", p.poin);
        return simpan(m, idtrx, sukses(m, r, "Tukar poin berhasil"));
    }

    // ---- koordinator ----

    private static boolean koordinator(String jenis) {
        return jenis.matches("DAFTAR MEMBER|TAMBAH NOMOR|HAPUS NOMOR|GANTI NOMOR|BLOK MEMBER|UNBLOK MEMBER");
    }

    private static JSONObject koordinator(Member m, String jenis, String nomor, String baru) throws Exception {
        if (!nomor.matches("08[0-9]{8,11}")) return H2h.fail("Nomor " + nomor + " tidak valid");
        Set<String> punya = NOMOR.computeIfAbsent(m.user, k -> ConcurrentHashMap.newKeySet());
        JSONObject isi = new JSONObject().put("produk", jenis).put("idpel", nomor);
        String pesan;
        switch (jenis) {
            case "DAFTAR MEMBER": {
                String pin = pin(); // the new member signs in with this PIN as password
                Member d = H2h.memberByMsisdn(nomor) == null ? H2h.addMember(nomor, pin, pin, nomor, "") : null;
                if (d == null) return H2h.fail("Nomor " + nomor + " sudah terdaftar");
                UPLINE.put(d.user, m.user);
                isi.put("pin", d.pin);
                pesan = "Member " + nomor + " terdaftar, PIN " + d.pin;
                break;
            }
            case "TAMBAH NOMOR":
                if (!punya.add(nomor)) return H2h.fail("Nomor " + nomor + " sudah ada");
                pesan = "Nomor " + nomor + " ditambahkan";
                break;
            case "HAPUS NOMOR":
                if (!punya.remove(nomor)) return H2h.fail("Nomor " + nomor + " tidak ada di akun anda");
                pesan = "Nomor " + nomor + " dihapus";
                break;
            case "GANTI NOMOR":
                if (!baru.matches("08[0-9]{8,11}")) return H2h.fail("Nomor baru " + baru + " tidak valid");
                if (!punya.remove(nomor)) return H2h.fail("Nomor " + nomor + " tidak ada di akun anda");
                punya.add(baru);
                pesan = "Nomor " + nomor + " diganti " + baru;
                break;
            default: {
                Member d = H2h.memberByMsisdn(nomor);
                if (d == null || !m.user.equals(UPLINE.get(d.user))) return H2h.fail("Member " + nomor + " bukan downline anda");
                if (jenis.startsWith("BLOK")) BLOKIR.add(d.user);
                else BLOKIR.remove(d.user);
                pesan = "Member " + nomor + (jenis.startsWith("BLOK") ? " diblokir" : " dibuka");
            }
        }
        return sukses(m, isi, pesan);
    }

    // ---- helpers ----

    private static Member aktif(Member m) throws H2h.Fail {
        if (BLOKIR.contains(m.user)) throw new H2h.Fail("Akun anda diblokir, hubungi koordinator");
        return m;
    }

    /** Deducts the price and keeps the reply: {"ok":true,"status":"sukses",...} or the refusal. */
    private static JSONObject beli(Member m, String idtrx, long harga, JSONObject isi) throws Exception {
        try {
            potong(m, harga);
        } catch (H2h.Fail f) {
            return simpan(m, idtrx, H2h.fail(f.getMessage()));
        }
        isi.put("harga", harga).put("trx_id", "T" + NO.incrementAndGet()).put("sn", String.valueOf(NO.incrementAndGet()));
        return simpan(m, idtrx, sukses(m, isi, "Transaksi " + isi.optString("produk", "") + " " + isi.optString("tujuan", "") + " sukses"));
    }

    static void potong(Member m, long harga) throws H2h.Fail {
        synchronized (m) {
            if (m.saldo < harga) throw new H2h.Fail("Saldo tidak cukup, saldo anda " + m.saldo + ", harga " + harga);
            m.saldo -= harga;
            m.poin += harga / 1000;
        }
    }

    private static JSONObject sukses(Member m, JSONObject isi, String pesan) throws Exception {
        if (!isi.has("trx_id")) isi.put("trx_id", "T" + NO.incrementAndGet());
        synchronized (m) {
            isi.put("saldo", m.saldo).put("poin", m.poin);
        }
        return H2h.ok(isi.put("status", "sukses").put("message", pesan)
                .put("trx_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    private static JSONObject simpan(Member m, String idtrx, JSONObject r) throws Exception {
        JSONObject t = new JSONObject(r.toString());
        if (!t.has("status")) t.put("status", r.getBoolean("ok") ? "sukses" : "gagal");
        TRANSAKSI.put(m.user + "/" + idtrx, t);
        return r;
    }

    private static boolean isKategoriOperator(String k) throws Exception {
        JSONArray ks = data.getJSONArray("kategori");
        for (int i = 0; i < ks.length(); i++) if (ks.getJSONObject(i).getString("kode").equals(k)) return true;
        return false;
    }

    private static String operator(String nomor) throws Exception {
        if (nomor == null || !nomor.matches("08[0-9]{8,11}")) return null;
        JSONObject ops = data.getJSONObject("operator");
        for (Iterator<String> it = ops.keys(); it.hasNext(); ) {
            String op = it.next();
            JSONArray pre = ops.getJSONArray(op);
            for (int i = 0; i < pre.length(); i++) if (nomor.startsWith(pre.getString(i))) return op;
        }
        return null;
    }

    /** A product list by name (a string value names another list), empty if none. */
    private static JSONArray list(String nama) throws Exception {
        Object o = data.getJSONObject("produk").opt(nama);
        if (o instanceof String) o = data.getJSONObject("produk").opt((String) o);
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    private static JSONObject find(JSONArray a, String kode) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("kode").equals(kode)) return a.getJSONObject(i);
        return null;
    }

    /** What buying this product costs (a bill: the customer's amount and admin), or -1 when there is none. */
    static long harga(String kode, String idpel) throws Exception {
        if (data.getJSONObject("tagihan").has(kode)) {
            JSONObject p = pelanggan(kode, idpel);
            return p == null ? -1 : p.getLong("tagihan") + data.getJSONObject("tagihan").getLong(kode);
        }
        JSONObject pr = produk(kode);
        return pr != null && pr.has("harga") ? pr.getLong("harga") : -1;
    }

    /** A product with a price anywhere in the named lists. */
    private static JSONObject produk(String kode) throws Exception {
        for (Iterator<String> it = data.getJSONObject("produk").keys(); it.hasNext(); ) {
            String k = it.next();
            if (find(list(k), kode) != null) return find(list(k), kode);
        }
        return null;
    }

    private static JSONObject pelanggan(String produk, String idpel) throws Exception {
        JSONArray a = data.getJSONArray("pelanggan");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            if (p.getString("produk").equals(produk) && p.getString("idpel").equals(idpel)) return p;
        }
        return null;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replace(".", "").replace(",", "").trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String pin() {
        return String.valueOf(100000 + Math.floorMod(NO.incrementAndGet() * 7877, 900000));
    }
}
