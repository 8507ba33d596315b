// Part of the stand-in server for the app's hosts (no real server can be had): transaction status checks
// and complaints, answered from the server's own transactions and the complaints it keeps.
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * CEKTRX {idtrx, jenis, tujuan, denom, trx_id} -> the transaction's stored reply with its current
 * "status" (sukses / gagal / inquiry), when it was for that tujuan. For a transaction the server never got: with trx_id "" (the app
 * sends it within 3 hours) it may still arrive, so "pending"; with "-1" (older) "gagal".
 * KOMPLAIN {pesan} -> {"trx_id": complaint id, "balasan"}; CEKKOMPLAIN {trx_id} -> {"balasan"}, computed
 * from the transaction the complaint names (a number in its text that is the app's idtrx of one).
 */
public final class Riwayat {
    private static final Map<String, Komplain> KOMPLAIN = new ConcurrentHashMap<>();
    /** Complaint ids; seeded with the clock so ids of an earlier server run are not reused. */
    private static final AtomicLong NOMOR = new AtomicLong(System.currentTimeMillis() / 1000);
    private static final Pattern ANGKA = Pattern.compile("\\d{4,}");

    private Riwayat() {}

    private static final class Komplain {
        final String user;
        final String pesan;
        final String idtrx;

        Komplain(String user, String pesan, String idtrx) {
            this.user = user;
            this.pesan = pesan;
            this.idtrx = idtrx;
        }
    }

    static void register() {
        H2h.command("CEKTRX", Riwayat::cekTrx);
        H2h.command("KOMPLAIN", Riwayat::komplain);
        H2h.command("CEKKOMPLAIN", Riwayat::cekKomplain);
    }

    /** The member's purchase transaction with this app id (idtrx), as server.Beli keeps it, or null. */
    static JSONObject transaksi(Member m, String idtrx) {
        return Beli.transaksi(m.user, idtrx);
    }

    private static JSONObject cekTrx(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "idtrx", "jenis", "tujuan", "denom", "trx_id");
        String trxId = H2h.value(req, "trx_id");
        JSONObject t = transaksi(m, H2h.value(req, "idtrx"));
        // one transaction for the number asked: an app id another device or install used too is not it
        String nomor = H2h.value(req, "tujuan");
        if (t != null && !nomor.equals(t.optString("tujuan", nomor)) && !nomor.equals(t.optString("idpel", nomor))) t = null;
        if (t == null) {
            return H2h.ok(new JSONObject().put("status", trxId.equals("") ? "pending" : "gagal")
                    .put("message", "transaksi tidak ditemukan"));
        }
        JSONObject r = new JSONObject(t.toString());
        r.remove("ok");
        return H2h.ok(r);
    }

    private static JSONObject komplain(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "pesan");
        String pesan = H2h.value(req, "pesan").trim();
        if (pesan.isEmpty()) throw new H2h.Fail("isi komplain kosong");
        String idtrx = null;
        Matcher a = ANGKA.matcher(pesan);
        while (idtrx == null && a.find()) {
            if (transaksi(m, a.group()) != null) idtrx = a.group();
        }
        String id = String.valueOf(NOMOR.incrementAndGet());
        KOMPLAIN.put(id, new Komplain(m.user, pesan, idtrx));
        return H2h.ok(new JSONObject().put("trx_id", id).put("balasan", "komplain diterima, menunggu balasan"));
    }

    private static JSONObject cekKomplain(JSONObject req) throws Exception {
        Member m = H2h.auth(req, "trx_id");
        Komplain k = KOMPLAIN.get(H2h.value(req, "trx_id"));
        if (k == null || !k.user.equals(m.user)) throw new H2h.Fail("komplain tidak ditemukan");
        JSONObject t = k.idtrx == null ? null : transaksi(m, k.idtrx);
        return H2h.ok(new JSONObject().put("balasan", balasan(t)));
    }

    /** The reply to a complaint about transaction t (null: none named). */
    static String balasan(JSONObject t) {
        if (t == null) return "Transaksi tidak ditemukan, sebutkan id transaksi (lihat riwayat) dalam komplain";
        String isi = "Transaksi " + t.optString("produk") + " " + t.optString("tujuan", t.optString("idpel"))
                + (t.has("trx_id") ? " trx_id " + t.optString("trx_id") : "") + " ";
        isi = isi.replaceAll(" +", " "); // a failed purchase is kept without produk and tujuan
        String status = t.optString("status");
        if (status.equals("sukses")) {
            return isi + "SUKSES" + (t.has("sn") ? ", SN " + t.optString("sn") : "");
        }
        if (status.equals("gagal")) {
            return isi + "GAGAL: " + t.optString("message");
        }
        if (status.equals("inquiry")) {
            return isi + "baru inquiry, belum dibayar";
        }
        return isi + "masih diproses, mohon ditunggu";
    }
}
