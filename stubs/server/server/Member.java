// Part of the stand-in server for the app's hosts (no real server can be had): one member account.
package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A member of the h2h backend, kept in memory by H2h (H2h.member, H2h.addMember). Mutable; callers
 * that change balances should synchronize on the member object.
 */
public final class Member {
    public final String user;
    public String password;
    public String pin;
    public String msisdn;
    public String name;
    public long saldo;   // balance, rupiah
    public long komisi;  // commission, rupiah
    public long hutang;  // debt, rupiah
    public long poin;    // loyalty points
    /** The current challenge key ("" until CHALKEY is called). */
    public volatile String chalkey = "";
    /** What the member may use in the app (menus it shows), e.g. {"daftarmember":true}: sent with the balance. */
    public JSONObject hak = new JSONObject();
    public volatile long chalkeyWaktu;

    public Member(String user, String password, String pin, String msisdn, String name) {
        this.user = user;
        this.password = password;
        this.pin = pin;
        this.msisdn = msisdn;
        this.name = name;
    }

    /** The challenge key reversed, as the app's sign formula uses it. */
    public String rchalkey() {
        return new StringBuilder(chalkey).reverse().toString();
    }

    /** Reads one entry of data/members.json. */
    static Member fromJson(JSONObject o) throws JSONException {
        Member m = new Member(o.getString("user"), o.getString("password"), o.optString("pin", ""),
                o.optString("msisdn", o.getString("user")), o.optString("name", ""));
        m.saldo = o.optLong("saldo", 0);
        m.komisi = o.optLong("komisi", 0);
        m.hutang = o.optLong("hutang", 0);
        m.poin = o.optLong("poin", 0);
        if (o.has("hak")) m.hak = o.getJSONObject("hak");
        return m;
    }

    /** Public fields (no password, pin or key), e.g. for replies. */
    public synchronized JSONObject toJson() {
        try {
            return new JSONObject()
                    .put("user", user).put("msisdn", msisdn).put("nama", name)
                    .put("saldo", saldo).put("komisi", komisi).put("hutang", hutang).put("poin", poin);
        } catch (JSONException e) { // checked in Android's org.json
            throw new IllegalStateException(e);
        }
    }
}
