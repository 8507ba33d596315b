// Part of the stand-in server for the app's hosts (no real server can be had): the product list of the
// bill-payment backend for the old home screen (Main).
package server;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PRODUK (signed, no params) -> produk[{nama,perintah,jenis}]: the products behind the old home screen's
 * buttons, per button kind (jenis, as Main names them), from data/lama.json. Each entry there is the name
 * of a product list of data/beli.json (its items' nama/kode) or one product {kode,nama}.
 */
public final class Lama {
    private Lama() {}

    static void register() {
        H2h.command("PRODUK", Lama::produk);
    }

    private static JSONObject produk(JSONObject req) throws Exception {
        H2h.auth(req);
        JSONObject jenis = StubServer.dataObject("lama.json");
        JSONObject beli = StubServer.dataObject("beli.json").getJSONObject("produk");
        JSONArray out = new JSONArray();
        for (Iterator<String> it = jenis.keys(); it.hasNext(); ) {
            String j = it.next();
            JSONArray isi = jenis.getJSONArray(j);
            for (int i = 0; i < isi.length(); i++) {
                JSONArray daftar = isi.get(i) instanceof JSONObject ? new JSONArray().put(isi.get(i))
                        : beli.optJSONArray(isi.getString(i));
                for (int n = 0; daftar != null && n < daftar.length(); n++) {
                    JSONObject p = daftar.getJSONObject(n);
                    out.put(new JSONObject().put("nama", p.getString("nama")).put("perintah", p.getString("kode")).put("jenis", j));
                }
            }
        }
        return H2h.ok(new JSONObject().put("produk", out));
    }
}
