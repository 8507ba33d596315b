/*
 * Tests the transaction history screens, detail and receipt, vouchers, favorites, complaints and
 * printing under Robolectric, against the server started once per class. masuk fills the static
 * trx fields and waits for a challenge key; this must come before any call that talks to the
 * server. baris writes a pending transaksi row of a chosen age, and beliPulsa buys through
 * trx.Topup and waits for success. Tests then assert on the database through nilai and on the
 * views, toasts, dialogs and started intents. Static views on several screens are read directly,
 * because those screens rebuild their lists.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class RiwayatTest {
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The seeded member, with a fresh challenge key from the server. */
    private static void masuk(Activity a) {
        // Every trx call uses these static fields, so pointing con at the given activity decides
        // which screen receives the replies. The key is emptied first, so the wait proves that a
        // new one came from the server.
        trx.con = a;
        trx.user = "0812000001";
        trx.password = "rahasia";
        trx.urlServer = new DatabaseHandler(a).getServer();
        trx.chalkey = "";
        trx.getChalkey();
        assertTrue(Host.waitFor(() -> !trx.chalkey.equals("")));
    }

    /** A transaksi row as dialogTopup writes it (status pending), umur seconds old. */
    private static String baris(Context c, String jenis, String nomor, String denom, long umur) {
        DatabaseHandler db = new DatabaseHandler(c);
        // an id no earlier test used: a late reply for one of theirs must not land on this row
        String id = String.valueOf(Long.parseLong(db.getMaxId()) + 1 + new java.util.Random().nextInt(1000000));
        // No status is written, so the row takes the table's default. "insert or replace"
        // overwrites any row that already has the chosen id. info holds "Beli " plus the denom,
        // and info1 and info2 hold placeholders.
        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values (" + id + ",'" + jenis + "','" + nomor + "','" + denom + "','Beli " + denom + "','-','[-]')");
        // The age is applied as an SQLite datetime modifier. For umur 14400 the bound text is
        // "-14400 seconds", which sets waktu four hours before local now.
        db.getWritableDatabase().execSQL("update transaksi set waktu=datetime('now','localtime',?) where id=?", new Object[]{"-" + umur + " seconds", id});
        db.close();
        return id;
    }

    private static String nilai(String sql) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Unlike LamaTest's helper, this reads through DatabaseHandler.getQueryValue, so the
        // empty-result behaviour is whatever that method returns.
        String v = db.getQueryValue(sql);
        db.close();
        return v;
    }

    private static String teks(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void ya() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the most recent AlertDialog, then idles the main looper so its click handler's
        // posted work finishes before the caller asserts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys through the app's purchase call and waits for the server's answer. */
    private static String beliPulsa(Activity a) {
        String id = baris(a, "TOPUP", "081212345678", "S10", 0);
        // The row is written first so Topup has an id to update. The wait ends only when the
        // server's reply has set this row to sukses.
        trx.Topup("081212345678", "S10", id);
        assertTrue(Host.waitFor(() -> nilai("select status from transaksi where id=" + id).equals("sukses")));
        return id;
    }

    @Test
    public void historyCekAsksServerAndUpdatesRow() {
        History h = Robolectric.buildActivity(History.class).setup().get();
        masuk(h);
        // 4 * 3600 is 14400 seconds, which puts the row past the three-hour limit named in the
        // comment below.
        String id = baris(h, "TOPUP", "081299990001", "S25", 4 * 3600);
        ((EditText) h.findViewById(R.id.edHistoryCari)).setText("081299990001");
        h.findViewById(R.id.btHistoryCari).performClick();
        // The scroll view's single child holds one view per matching row, so the search by number
        // must leave exactly one.
        ViewGroup list = (ViewGroup) ((ViewGroup) h.findViewById(R.id.svHistory)).getChildAt(0);
        assertEquals(1, list.getChildCount());
        // A pending row shows the padded "  CEK  " label on its button; pressing it asks the
        // server for the status.
        assertEquals("  CEK  ", teks(list.getChildAt(0), R.id.btLapdetail));
        list.getChildAt(0).findViewById(R.id.btLapdetail).performClick();
        // over 3 hours without trx_id: the server never got it, so it failed
        assertTrue(Host.waitFor(() -> nilai("select status from transaksi where id=" + id).equals("gagal")));
        // The row is looked up again from svHistory, so the status text read is that of the list
        // as drawn after the update.
        View row = ((ViewGroup) ((ViewGroup) h.findViewById(R.id.svHistory)).getChildAt(0)).getChildAt(0);
        assertEquals("gagal", teks(row, R.id.tvlapstatus));
    }

    @Test
    public void statusRepliesMapToRowStatus() {
        History h = Robolectric.buildActivity(History.class).setup().get();
        masuk(h);
        String dibeli = beliPulsa(h);
        new DatabaseHandler(h).execQuery("update transaksi set status='pending',trx_id='' where id=" + dibeli); // reply lost
        String baru = baris(h, "TOPUP", "081299990002", "S10", 60);
        // Both checks are issued before either answer is awaited, so their replies may come in any
        // order. Each wait looks only at its own row.
        trx.CekTrx(dibeli, "TOPUP", "081212345678", "S10", "");
        trx.CekTrx(baru, "TOPUP", "081299990002", "S10", "");
        assertTrue(Host.waitFor(() -> nilai("select status from transaksi where id=" + dibeli).equals("sukses")));
        // A recovered purchase gets its status and also the trx_id from the server's answer, which
        // starts with "T".
        assertTrue(nilai("select trx_id from transaksi where id=" + dibeli).startsWith("T"));
        // The newer, 60-second-old row stays pending, while the status table gains two rows under
        // its id.
        assertTrue(Host.waitFor(() -> nilai("select count(*) from status where id=" + baru).equals("2")));
        assertEquals("pending", nilai("select status from transaksi where id=" + baru));
    }

    @Test
    public void detailShowsReceiptSavesFavoritSendsEmailAndMarksManually() {
        History h = Robolectric.buildActivity(History.class).setup().get();
        masuk(h);
        String id = beliPulsa(h);
        dialogDetail d = Robolectric.buildActivity(dialogDetail.class, new Intent().putExtra("sid", id)).setup().get();
        String pesan = teks(d.getWindow().getDecorView(), R.id.tvDetailPesan);
        // The receipt keeps the SN and TRX_ID lines of the reply but leaves out its MESSAGE and
        // "OK " fields.
        assertTrue(pesan, pesan.contains("SN         : ") && pesan.contains("TRX_ID     : T"));
        assertFalse(pesan, pesan.contains("MESSAGE") || pesan.contains("OK "));
        d.findViewById(R.id.tvDetailEmail).performClick();
        // The email is started through a chooser, so the real intent is the one nested in
        // EXTRA_INTENT.
        Intent email = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Struk Pembelian", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("STRUK PEMBELIAN PULSA"));
        d.findViewById(R.id.btDetailfavorit).performClick();
        // The favorite is stored under the row's jenis, with nomor as idpel and its denom, which
        // is how the favorites screen finds it later.
        assertEquals("1", nilai("select count(*) from favorit where jenis='TOPUP' and idpel='081212345678' and denom='S10'"));

        String pending = baris(h, "TOPUP", "081299990003", "S10", 60);
        d = Robolectric.buildActivity(dialogDetail.class, new Intent().putExtra("sid", pending)).setup().get();
        // For a pending row 60 seconds old the print button is relabelled GAGAL, and confirming it
        // marks the row failed by hand.
        assertEquals("GAGAL", ((TextView) d.findViewById(R.id.btDetailPrint)).getText().toString());
        d.findViewById(R.id.btDetailPrint).performClick();
        ya();
        assertEquals("gagal", nilai("select status from transaksi where id=" + pending));

        String cek = baris(h, "TOPUP", "081299990004", "S10", 60);
        d = Robolectric.buildActivity(dialogDetail.class, new Intent().putExtra("sid", cek)).setup().get();
        // The status check asks the server about an id it never saw.
        d.findViewById(R.id.btDetailCekStatus).performClick();
        // unknown to the server: failed; the screen is rebuilt without the manual buttons
        assertTrue(Host.waitFor(() -> dialogDetail.btprint.getText().toString().equals("PRINT")));
        assertTrue(dialogDetail.tvpesan.getText().toString().contains("transaksi tidak ditemukan"));
    }

    @Test
    public void pendingRefreshFillsVouchersWhichCanBeMarkedAndDeleted() {
        ActivityController<History> c = Robolectric.buildActivity(History.class).setup();
        masuk(c.get());
        String id = baris(c.get(), "FISIK", "VFS5", "2", 0);
        // The purchase of two VFS5 vouchers must fill the voucher table with two rows before the
        // test undoes it.
        trx.voucerFisik("VFS5", "2", id);
        assertTrue(Host.waitFor(() -> nilai("select count(*) from voucher").equals("2")));
        DatabaseHandler db = new DatabaseHandler(c.get());
        db.execQuery("update transaksi set status='pending' where id=" + id); // reply lost
        db.execQuery("delete from voucher");
        db.close();
        // Opening the voucher history refreshes pending transactions. It must bring back both
        // vouchers and turn the row sukses, which is the only way the table was refilled here.
        HistoriVoucher v = Robolectric.buildActivity(HistoriVoucher.class).setup().get();
        assertTrue(Host.waitFor(() -> ((ViewGroup) HistoriVoucher.svhistori.getChildAt(0)).getChildCount() == 2));
        assertEquals("sukses", nilai("select status from transaksi where id=" + id));
        View row = ((ViewGroup) HistoriVoucher.svhistori.getChildAt(0)).getChildAt(0);
        row.findViewById(R.id.btLapdetail).performClick();
        ya();
        // The detail button on a voucher row, once confirmed, marks one voucher TERPAKAI.
        assertEquals("1", nilai("select count(*) from voucher where status='TERPAKAI'"));
        // The row is fetched again because marking redraws the list, and the later clicks must hit
        // the current views.
        row = ((ViewGroup) HistoriVoucher.svhistori.getChildAt(0)).getChildAt(0);
        row.findViewById(R.id.tvlaptrxid).performClick();
        // Sharing also goes through a chooser; the voucher text inside contains "Hrn : ".
        Intent share = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Hrn : "));
        row.findViewById(R.id.tvlapinfo2).performClick();
        // tvlapinfo2 opens a delete dialog. Cancelling must leave both vouchers, the list and the
        // activity as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogBatal).performClick();
        assertFalse(v.isFinishing()); // the list stays
        row.findViewById(R.id.tvlapinfo2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogOK).performClick();
        assertEquals("1", nilai("select count(*) from voucher"));
        assertFalse(v.isFinishing());
        assertEquals(1, ((ViewGroup) HistoriVoucher.svhistori.getChildAt(0)).getChildCount());
        Robolectric.buildActivity(HistoriVoucher.class).setup(); // reopened: the deleted one stays away, the mark stays
        // group_concat over the remaining rows equals a single "TERPAKAI" only when exactly one
        // voucher is left and it carries the mark.
        assertEquals("TERPAKAI", nilai("select group_concat(status) from voucher"));
    }

    @Test
    public void favoritListsSearchesLabelsDeletesAndBuysAgain() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.execQuery("insert into favorit(jenis,idpel,denom,hppel) values('TOPUP','081212345678','S10','081')");
        db.execQuery("insert into favorit(jenis,idpel,denom,hppel) values('Transfer Saldo','0812000002','50000','081')");
        db.close();
        favorit f = Robolectric.buildActivity(favorit.class).setup().get();
        ((EditText) f.findViewById(R.id.edHistoryCari)).setText("Transfer");
        // The search matches on the jenis text, so "Transfer" keeps only the Transfer Saldo
        // favorite.
        f.findViewById(R.id.btHistoryCari).performClick();
        ViewGroup list = (ViewGroup) favorit.svhistori.getChildAt(0);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.tvlapinfo2).performClick();
        // tvlapinfo2 opens a dialog whose whole view is an EditText. The text typed there becomes
        // the favorite's nama once confirmed.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("Adik");
        ya();
        assertEquals("Adik", nilai("select nama from favorit where jenis='Transfer Saldo'"));
        list.getChildAt(0).findViewById(R.id.btLapdetail).performClick();
        Intent beli = shadowOf(f).getNextStartedActivity();
        assertEquals(dialogTopup.class.getName(), beli.getComponent().getClassName());
        // Buying again opens dialogTopup with the favorite's idpel as the tujuan extra.
        assertEquals("0812000002", beli.getStringExtra("tujuan"));
        list.getChildAt(0).findViewById(R.id.tvlaptrxid).performClick();
        // The delete confirmation's OK button is found through the favorites activity itself and
        // not through a dialog.
        f.findViewById(R.id.btDialogOK).performClick();
        assertEquals("0", nilai("select count(*) from favorit where jenis='Transfer Saldo'"));
    }

    @Test
    public void komplainSendsListsGetsReplyFromNamedTransactionAndDeletes() {
        ActivityController<Komplain> c = Robolectric.buildActivity(Komplain.class).setup();
        Komplain k = c.get();
        masuk(k);
        String id = beliPulsa(k);
        trx.con = k;
        k.findViewById(R.id.btKomplainKirim).performClick();
        // An empty complaint is refused with a toast before anything is sent.
        assertEquals("Masukan kompain masih kosong", ShadowToast.getTextOfLatestToast());
        ((EditText) k.findViewById(R.id.edKomplain)).setText("pulsa id " + id + " belum masuk");
        k.findViewById(R.id.btKomplainKirim).performClick();
        ViewGroup list = k.findViewById(R.id.lnkomplianlist);
        // Sending adds one complaint view to lnkomplianlist once the server replies.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.btkdetcek).performClick();
        ya();
        // Checking the complaint, after confirming, fetches the answer for the transaction named
        // in its text; the reply shown must contain "SUKSES, SN ".
        assertTrue(Host.waitFor(() -> teks(list.getChildAt(0), R.id.tvkdetrespon).contains("SUKSES, SN ")));
        list.getChildAt(0).findViewById(R.id.tvkdethapus).performClick();
        ya();
        // Deleting after confirmation removes the view at once, with no wait needed.
        assertEquals(0, list.getChildCount());
        c.destroy();
    }

    /** The detail screen of a paid TELKOM bill whose reply holds these fields besides its status and idpel. */
    private static dialogDetail telkomPaid(String fields) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The id is used as getMaxId returns it, not increased as in baris.
        String id = db.getMaxId();
        // For fields "\"tagihan\":150000,\"admin\":2500" the stored info is
        // {"ok":true,"status":"sukses","idpel":"0215551234","tagihan":150000,"admin":2500}, with
        // trx_id T9.
        db.getWritableDatabase().execSQL("insert into transaksi(id,jenis,nomor,denom,status,info,trx_id) values(?,'TELKOM','0215551234','TELKOM','sukses',?,'T9')",
                new Object[]{id, "{\"ok\":true,\"status\":\"sukses\",\"idpel\":\"0215551234\"," + fields + "}"});
        db.close();
        return Robolectric.buildActivity(dialogDetail.class, new Intent().putExtra("sid", id)).setup().get();
    }

    @Test
    public void printSendsReceiptToChosenPrinterAndRefusesWithoutOne() throws Exception {
        // Grants the connect permission, enables the adapter and offers one bonded device named
        // PRN58. This gives the printer list exactly one entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter ad = BluetoothAdapter.getDefaultAdapter();
        shadowOf(ad).setEnabled(true);
        BluetoothDevice prn = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(prn).setName("PRN58");
        shadowOf(ad).setBondedDevices(Collections.singleton(prn));
        // no printer chosen: print opens SetPrint, which refuses to save without one
        dialogDetail d = telkomPaid("\"nama\":\"BUDI\",\"tagihan\":150000,\"admin\":2500,\"trx_id\":\"T9\",\"message\":\"Pembayaran berhasil\"");
        d.findViewById(R.id.btDetailPrint).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(SetPrint.class.getName(), next.getComponent().getClassName());
        // Four seconds of looper time let any delayed work of the detail screen run before
        // SetPrint is built from the captured intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SetPrint sp = Robolectric.buildActivity(SetPrint.class, next).setup().get();
        sp.findViewById(R.id.tvsetprintsimpan).performClick();
        assertEquals("Printer Harus Dipilih Dulu", ShadowToast.getTextOfLatestToast());

        sp.findViewById(R.id.tvsetprintpilih).performClick();
        // Item 0 of the chooser is the only bonded device, so the printer is set before the header
        // is typed and saved.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) sp.findViewById(R.id.edsetprintheader)).setText("TOKO SEJAHTERA");
        sp.findViewById(R.id.tvsetprintsimpan).performClick();
        assertTrue(sp.isFinishing());

        d.findViewById(R.id.btDetailPrint).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The shadow socket exposes what the app wrote to the printer. The loop reads it byte by
        // byte until the stream reports its end.
        InputStream sink = shadowOf(prn.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        for (int b = sink.read(); b != -1; b = sink.read()) got.write(b);
        String struk = got.toString("UTF-8");
        // The receipt opens with the saved header and a dashed line. It includes IDPEL, NAMA and
        // ADMIN lines taken from the stored reply, and leaves out TRX_ID and MESSAGE.
        assertTrue(struk, struk.startsWith("TOKO SEJAHTERA\n----") && struk.contains("STRUK PEMBAYARAN TELKOM"));
        assertTrue(struk, struk.contains("IDPEL      : 0215551234\nNAMA       : BUDI\n") && struk.contains("ADMIN      : "));
        assertFalse(struk, struk.contains("TRX_ID") || struk.contains("MESSAGE"));

        // the printer is off now: printing again tells the user so
        prn.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        d.findViewById(R.id.btDetailPrint).performClick();
        assertEquals("Gagal Buka Printer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceChangeWithMarkupClearedKeepsParsedAdmin() {
        // With ubahtagihan on, printing first opens a price dialog that adds the saved upharga
        // markup to the admin fee.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("ubahtagihan", true).putString("upharga", "1000").commit();
        dialogDetail d = telkomPaid("\"tagihan\":150000,\"admin\":2500");
        d.findViewById(R.id.btDetailPrint).performClick();
        View harga = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        EditText admin = harga.findViewById(R.id.edubahhargaadmin);
        // The parsed admin 2500 plus markup 1000 gives 3500, shown with a dot as thousands
        // separator as "3.500".
        assertEquals("3.500", admin.getText().toString()); // the saved markup is added
        ((EditText) harga.findViewById(R.id.edubahhargaup)).setText("");
        // Emptying the markup field recomputes admin at once from the parsed 2500 alone, giving
        // "2.500" and not zero or the old sum.
        assertEquals("2.500", admin.getText().toString());
    }
}
