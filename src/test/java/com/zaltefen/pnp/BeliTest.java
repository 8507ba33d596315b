/*
 * Robolectric tests of the purchase flows, from pulsa, bills and tokens to e-wallets, bank
 * transfer, member registration, balance transfer, vouchers, stock and points, run against a
 * server started once for the class. A flow logs in with masuk, which fills the static trx fields
 * and waits for a challenge key. It then builds a screen, types a number and taps a price or the
 * process button; buka catches each dialog or screen the app starts and builds it. Outcomes are
 * read back by polling the transaksi table for the status of the newest row of a jenis. trx is
 * shared static state, so masuk runs before any server call.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class BeliTest {
    /**
     * Started once for the whole class and not per test, since no test here stops or replaces it.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Gives trx a context, credentials, the stored server address and a local balance of 500000.0,
     * then fetches a new challenge key. The key is emptied first so the wait proves a fresh fetch.
     */
    private static void masuk(Activity a) {
        trx.con = a;
        trx.user = "0812000001";
        trx.password = "rahasia";
        trx.urlServer = new DatabaseHandler(a).getServer();
        trx.chalkey = "";
        trx.SALDO = 500000.0;
        trx.getChalkey();
        assertTrue(Host.waitFor(() -> !trx.chalkey.equals("")));
    }

    /** The next Activity of class c that the app starts, built and shown. */
    private static <T extends Activity> T buka(Class<T> c) {
        // Every poll drains the whole queue and keeps the last Intent for c, so Intents for other
        // classes are dropped along the way.
        Intent[] f = new Intent[1];
        assertTrue(c.getName(), Host.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (c.getName().equals(i.getComponent().getClassName())) f[0] = i;
            }
            return f[0] != null;
        }));
        return Robolectric.buildActivity(c, f[0]).setup().get();
    }

    /**
     * A Topup is built only to log in through masuk before the ppob screen, which reads its
     * product, command, jenis and numerik from the extras.
     */
    private static ppob ppob(String produk, String perintah, String jenis) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ppob.class).putExtra("produk", produk)
                .putExtra("perintah", perintah).putExtra("jenis", jenis).putExtra("numerik", true);
        masuk(Robolectric.buildActivity(Topup.class).setup().get());
        return Robolectric.buildActivity(ppob.class, i).setup().get();
    }

    /**
     * Newest row by id for the given jenis; the result is null-safe to compare because
     * status.equals is called on the expected value.
     */
    private static String status(String jenis) {
        return new DatabaseHandler(RuntimeEnvironment.getApplication())
                .getQueryValue("select status from transaksi where jenis='" + jenis + "' order by id desc limit 1");
    }

    private static void tunggu(String jenis, String status) {
        // A failing message names the jenis and the status last seen.
        assertTrue(jenis + " " + status(jenis), Host.waitFor(() -> status.equals(status(jenis))));
    }

    private static void tungguPesan(String awal) {
        assertTrue(ShadowToast.getTextOfLatestToast(), Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(awal)));
    }

    /**
     * Waits for more than i rows, then returns the price button of row i, which is the view a
     * purchase is started from.
     */
    private static View denom(ViewGroup ln, int i) {
        assertTrue(Host.waitFor(() -> ln.getChildCount() > i));
        return ln.getChildAt(i).findViewById(R.id.btdenomharga);
    }

    /**
     * Each purchase asks for confirmation in a dialogTopup; OK sends it.
     */
    private static void ok() {
        buka(dialogTopup.class).findViewById(R.id.btDialogOK).performClick();
    }

    @Test
    public void pulsaDariKategoriKeRiwayat() {
        Topup t = Robolectric.buildActivity(Topup.class).setup().get();
        masuk(t);
        Topup.edtujuan.setText("081234567890");
        Topup.btdenom.performClick();
        ViewGroup kat = t.findViewById(R.id.lntopupkategori);
        assertTrue(Host.waitFor(() -> kat.getChildCount() > 1));
        kat.getChildAt(0).performClick();
        View harga = denom(Topup.lntopup, 0);
        // The number is changed after the price list is shown, and the stored row must carry this
        // later number.
        Topup.edtujuan.setText("081298765432"); // the number typed after the list was shown
        harga.performClick();
        // Once a price is picked the denomination button is hidden.
        assertEquals(View.GONE, Topup.btdenom.getVisibility());
        ok();
        tunggu("TOPUP", "sukses");
        buka(dialogDetail.class);
        ViewGroup tabel = t.findViewById(R.id.lntopuptabel);
        // The newest row is at the top of the history table.
        assertEquals("sukses", ((TextView) tabel.getChildAt(0).findViewById(R.id.tvlapstatus)).getText().toString());
        assertEquals("081298765432", ((TextView) tabel.getChildAt(0).findViewById(R.id.tvlapidpel)).getText().toString());
    }

    @Test
    public void tagihanDicekDuluLaluDibayar() {
        ppob p = ppob("PDAM KOTA SEMARANG", "PDAMSMG", null);
        ppob.edidpel.setText("999");
        p.findViewById(R.id.btppobproses).performClick();
        // An unknown customer id is answered with a toast and a failed row for that product.
        tungguPesan("ID pelanggan 999 tidak ditemukan");
        tunggu("PDAMSMG", "gagal");
        // paying needs a live inquiry; a wrong sign is refused
        trx.getPPOBBayar("1", "PDAMSMG0123", "Q1");
        tungguPesan("Tagihan tidak ditemukan");
        // With a wrong password the request is signed wrongly and refused; the password is
        // restored right after.
        trx.password = "salah";
        trx.getPPOBinquiry("PDAMSMG", "01234567", "081", "2");
        tungguPesan("sign salah");
        trx.password = "rahasia";
        ppob.edidpel.setText("01234567");
        p.findViewById(R.id.btppobproses).performClick();
        ppobBayar b = buka(ppobBayar.class);
        assertTrue(ppobBayar.tvinfo.getText().toString().contains("SRI WAHYUNI"));
        b.findViewById(R.id.btPPOBbayarbayar).performClick();
        tunggu("PDAMSMG", "sukses");
        buka(dialogDetail.class);
        // a reply without bill or price shows none of the last one's
        Robolectric.buildActivity(ppobBayar.class, new Intent().putExtra("respon", "{\"produk\":\"PDAMSMG\",\"nama\":\"SRI WAHYUNI\"}")).setup();
        assertFalse(ppobBayar.tvinfo.getText().toString(), ppobBayar.tvinfo.getText().toString().contains("TAGIHAN"));
        // without a reply there is no bill: paying is refused by the server, not a crash
        Robolectric.buildActivity(ppobBayar.class, new Intent().putExtra("idpel", "01234567").putExtra("hppel", "081")).setup().get()
                .findViewById(R.id.btPPOBbayarbayar).performClick();
        assertTrue(Host.waitFor(() -> "gagal".equals(new DatabaseHandler(RuntimeEnvironment.getApplication())
                .getQueryValue("select status from transaksi order by id desc limit 1"))));
    }

    @Test
    public void tokenPlnLewatDialogTopup() {
        ppob p = ppob("PLN TOKEN", "PLN TOKEN", null);
        ppob.edidpel.setText("14123456789");
        denom(p.findViewById(R.id.lnppobproduk), 0).performClick();
        ok();
        // The row's jenis is the product code joined with the price, and its info must mention the
        // token.
        tunggu("PLN.20", "sukses");
        assertTrue(new DatabaseHandler(p).getQueryValue("select info from transaksi where jenis='PLN.20'").contains("token"));
    }

    @Test
    public void ewalletDanTransferBank() {
        masuk(Robolectric.buildActivity(Topup.class).setup().get());
        // The same array serves as both the commands and the labels of the menu.
        String[] kode = {"GOPAY", "GODRIVER"};
        Intent i = new Intent(trx.con, menudlg.class).putExtra("jenis", "gopay").putExtra("perintah", kode).putExtra("produk", kode);
        menudlg m = Robolectric.buildActivity(menudlg.class, i).setup().get();
        ((ViewGroup) m.findViewById(R.id.lnmenudlglist)).getChildAt(0).performClick();
        ppob g = buka(ppob.class);
        ppob.edidpel.setText("081299990000");
        denom(g.findViewById(R.id.lnppobproduk), 0).performClick();
        buka(ppobBayar.class).findViewById(R.id.btPPOBbayarbayar).performClick();
        tunggu("GOPAY20", "sukses");
        // Jenis EMONEY makes the id field take a card number.
        ppob e = ppob("MANDIRI E-MONEY", "EMONEY", "EMONEY"); // a card number, not a phone number
        ppob.edidpel.setText("6032984012345678");
        denom(e.findViewById(R.id.lnppobproduk), 0).performClick();
        buka(ppobBayar.class).findViewById(R.id.btPPOBbayarbayar).performClick();
        tunggu("EMONEY50", "sukses");
        ppob p = ppob("BCA", "TBANKBCA", "bank");
        ppob.edidpel.setText("1234567890");
        // For a bank transfer the second field carries the amount, here 10000.
        ppob.edhppel.setText("10000");
        p.findViewById(R.id.btppobproses).performClick();
        buka(ppobBayar.class).findViewById(R.id.btPPOBbayarbayar).performClick();
        tunggu("TBANKBCA", "sukses");
        // the transfer receipt reads the reply's sn; without it the detail stays empty
        assertTrue(((TextView) buka(dialogDetail.class).findViewById(R.id.tvDetailPesan)).getText().toString().contains("RINA KARTIKA"));
    }

    @Test
    public void koordinatorDaftarLaluTransferSaldo() {
        // Gives each run a new number: the millis modulo 100000000 plus 100000000 is always nine
        // digits starting with 1, for example 12345678 becomes "0857112345678".
        String nomor = "0857" + (System.currentTimeMillis() % 100000000 + 100000000L);
        ppob d = ppob("Daftar Member", "Daftar Member", null);
        ppob.edidpel.setText(nomor);
        d.findViewById(R.id.btppobproses).performClick();
        tunggu("DAFTAR MEMBER", "sukses");
        String pin = ((TextView) buka(dialogDetail.class).findViewById(R.id.tvDetailPesan)).getText().toString();
        // The receipt must hold "PIN", a non-word run and six digits, across line breaks.
        assertTrue(pin, pin.matches("(?s).*PIN\\W+\\d{6}.*"));
        ppob t = ppob("Transfer Saldo", "Transfer Saldo", null);
        ppob.edidpel.setText(nomor);
        ppob.edhppel.setText("10000");
        t.findViewById(R.id.btppobproses).performClick();
        ok();
        tunggu("Transfer Saldo", "sukses");
        ppob.edidpel.setText(nomor);
        // An amount far above the balance, so the server answers "Saldo tidak cukup" and the row
        // ends failed.
        ppob.edhppel.setText("999999999");
        t.findViewById(R.id.btppobproses).performClick();
        ok();
        tungguPesan("Saldo tidak cukup");
        tunggu("Transfer Saldo", "gagal");
    }

    @Test
    public void voucherFisikMasukHistoriVoucher() {
        masuk(Robolectric.buildActivity(Topup.class).setup().get());
        trx.getListFisik();
        fisik f = buka(fisik.class);
        // The second voucher row is the one bought.
        denom(f.findViewById(R.id.lnmenudlglist), 1).performClick();
        ok();
        tunggu("FISIK", "sukses");
        // Exactly one FISIK voucher is stored, so the test expects an empty voucher table at its
        // start.
        assertEquals("1", new DatabaseHandler(f).getQueryValue("select count(*) from voucher where jenis='FISIK'"));
    }

    @Test
    public void voucherGameDariDaftarGame() {
        masuk(Robolectric.buildActivity(Topup.class).setup().get());
        trx.getListGame();
        menudlg m = buka(menudlg.class);
        ((ViewGroup) m.findViewById(R.id.lnmenudlglist)).getChildAt(0).performClick();
        ppob g = buka(ppob.class);
        ppob.edidpel.setText("123456789");
        denom(g.findViewById(R.id.lnppobproduk), 0).performClick();
        ok();
        tunggu("GAME", "sukses");
        ViewGroup tabel = g.findViewById(R.id.lnppobtabel);
        // The history on the game screen shows exactly the one purchase.
        assertTrue(Host.waitFor(() -> tabel.getChildCount() == 1));
    }

    @Test
    public void stokMkiosHybrid() {
        ppob p = ppob("MKIOS HYBRID", "MKIOS HYBRID", null);
        // -1 marks the balance as unknown, so the wait proves getSaldoBaru brought a new value.
        trx.SALDO = -1.0;
        trx.getSaldoBaru();
        assertTrue(Host.waitFor(() -> trx.SALDO >= 0));
        double awal = trx.SALDO;
        ppob.edidpel.setText("081234567890");
        p.findViewById(R.id.btppobproses).performClick();
        mkios k = buka(mkios.class);
        // one quantity is typed on the phone's keyboard, key by key
        ViewGroup baris = (ViewGroup) ((ViewGroup) k.findViewById(R.id.svmkios)).getChildAt(0);
        // Phone.type sends key events one by one, as a hardware keyboard would.
        Phone.type(baris.getChildAt(0).findViewById(R.id.edmkioslistjumlah), "2");
        // the other as a soft keyboard gives it, with no key events
        ((EditText) baris.getChildAt(1).findViewById(R.id.edmkioslistjumlah)).setText("3");
        // The first press shows the summary and the second sends the order.
        k.findViewById(R.id.btmkiosproses).performClick();
        k.findViewById(R.id.btmkiosproses).performClick();
        tunggu("MKIOS.S5", "sukses");
        tunggu("MKIOS.S10", "sukses");
        assertTrue(trx.SALDO < awal);
    }

    @Test
    public void mkiosKodePanjang() {
        // The five lists are parallel: each entry at the same index describes one stock code, so
        // all are cleared and filled together.
        trx.mkioskode.clear(); trx.mkiosdetail.clear(); trx.mkiosharga.clear(); trx.mkiosmarkup.clear(); trx.mkiosjumlah.clear();
        trx.mkioskode.add("S10PROMO50"); trx.mkiosdetail.add("Stok MKIOS promo"); trx.mkiosharga.add(10100.0); trx.mkiosmarkup.add(0.0); trx.mkiosjumlah.add(0.0);
        mkios k = Robolectric.buildActivity(mkios.class, new Intent().putExtra("tujuan", "081234567890")).setup().get();
        ViewGroup baris = (ViewGroup) ((ViewGroup) k.findViewById(R.id.svmkios)).getChildAt(0);
        Phone.type(baris.getChildAt(0).findViewById(R.id.edmkioslistjumlah), "1");
        k.findViewById(R.id.btmkiosproses).performClick();
        // a code longer than eight characters is shown unpadded in the summary
        ViewGroup ringkasan = (ViewGroup) ((ViewGroup) k.findViewById(R.id.svmkios)).getChildAt(0);
        // The summary is the first child of the list area after one press.
        assertTrue(((TextView) ringkasan.getChildAt(0)).getText().toString().contains("S10PROMO50: 1"));
    }

    @Test
    public void tukarPoin() {
        masuk(Robolectric.buildActivity(Topup.class).setup().get());
        trx.getListPoin();
        poin p = buka(poin.class);
        // Points are read before the redeem so the expected total is the old total less the price.
        int awal = setting.poinReward;
        TextView harga = (TextView) denom(p.findViewById(R.id.lnpoinlist), 0);
        harga.performClick();
        tunggu("TUKAR POIN", "sukses");
        // the screen shows the total after the redeem: less the reward's price
        assertEquals("POIN ANDA\n" + (awal - Integer.parseInt(harga.getText().toString())), poin.tvpoin.getText().toString());
    }

    @Test
    public void petugasRewardTukarPoinMember() {
        masuk(Robolectric.buildActivity(Topup.class).setup().get());
        // poins is emptied so the wait only passes once getSaldo has brought the member's points.
        trx.poins = "";
        trx.getSaldo();
        assertTrue(Host.waitFor(() -> !trx.poins.isEmpty()));
        int awal = Integer.parseInt(trx.poins);
        petugasReward r = Robolectric.buildActivity(petugasReward.class).setup().get();
        EditText member = r.findViewById(R.id.edpetugasmember);
        member.setText("0899111222");
        TextView harga = (TextView) denom(r.findViewById(R.id.lnpetugaslist), 0);
        harga.performClick();
        // An unregistered member is refused with a toast and a detail dialog, which buka takes so
        // that it is not mistaken later for the receipt.
        tungguPesan("Member 0899111222 tidak terdaftar");
        buka(dialogDetail.class);
        member.setText("0812000001");
        harga.performClick();
        tunggu("TUKAR POIN", "sukses");
        // the receipt shows the member's points less the reward's price
        String struk = ((TextView) buka(dialogDetail.class).findViewById(R.id.tvDetailPesan)).getText().toString();
        // The receipt's POIN_MEMBER is the member's earlier points less the reward's price.
        assertTrue(struk, struk.contains("POIN_MEMBER: " + (awal - Integer.parseInt(harga.getText().toString()))));
    }
}
