/*
 * Exercises the older screens under Robolectric against the server started by Host.server. A
 * @Before step stores a member, fills the static trx fields and waits for a fresh challenge key
 * from the server. Each test then opens a screen and drives its views, menus and dialogs.
 * Host.waitFor polls for asynchronous results. The helpers nilai, next, pilih and teks read the
 * database, collect started intents, choose spinner items and gather visible text.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** The classes of older versions: Main, Profil, Coba, Gjadwal, Glokasi, dialogWaktu, SparateTeks. */
@RunWith(RobolectricTestRunner.class)
public class LamaTest {
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** Registered and with a challenge key, as the app stores them. */
    @Before
    public void login() {
        Host.server(); // again: a server of another test JVM may have ended since
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertSetting("user", "0812000001");
        db.insertSetting("zkey", "123456");
        // The stored password is encrypted with "0812000001123456", which is the user number
        // followed by the zkey value, and with "123456123456", which is the zkey twice. If the
        // user or zkey changes, these arguments change with them.
        db.insertSetting("password", Enkrip.encryptAES128("rahasia", "0812000001123456", "123456123456"));
        trx.urlServer = db.getServer();
        db.close();
        trx.con = RuntimeEnvironment.getApplication();
        trx.user = "0812000001";
        trx.password = "rahasia";
        // The key is emptied before asking, so the wait below only passes once getChalkey's reply
        // sets a new value. A key left by an earlier test would otherwise pass at once.
        trx.chalkey = "";
        trx.getChalkey();
        assertTrue(Host.waitFor(() -> !trx.chalkey.isEmpty()));
        setting.simbolkurs = "Rp ";
        // The toast is cleared so that getTextOfLatestToast in a test sees only toasts raised in
        // that test.
        ShadowToast.reset();
    }

    /** Main opened, once its product list has come from the server. */
    private static Main main() {
        // setup runs create, start and resume. The product list arrives later, so the helper
        // returns only once the produk table is no longer empty, and fails the test after
        // Host.waitFor's 20 seconds.
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(Host.waitFor(() -> !nilai("select count(*) from produk").equals("0")));
        return m;
    }

    private static String nilai(String sql) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        // A query with no row yields null instead of throwing, so callers comparing with equals
        // must expect a value.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return s;
    }

    /**
     * Drains every intent the activity has started and keeps the last one whose component is the
     * requested class; unrelated intents are discarded on the way. The assertion uses the class
     * name as its message, so a timeout shows which screen never opened.
     */
    private static Intent next(Activity a, Class<?> c) {
        Intent[] f = new Intent[1];
        Host.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                if (c.getName().equals(i.getComponent().getClassName())) f[0] = i;
            }
            return f[0] != null;
        });
        assertNotNull(c.getName(), f[0]);
        return f[0];
    }

    @Test
    public void mainProductButtonsOpenTheirLists() {
        Main m = main();
        m.findViewById(R.id.btMainAsuransi).performClick();
        Intent i = next(m, menudlg.class);
        assertEquals("asuransi", i.getStringExtra("jenis"));
        // The insurance button passes jenis and a product array; the BPJS button passes jenis
        // "ppob" and a perintah array instead, so each case reads a different extra.
        assertEquals("[BPJS Ketenagakerjaan]", Arrays.toString(i.getCharSequenceArrayExtra("produk")));
        m.findViewById(R.id.btMainBpjs).performClick();
        i = next(m, menudlg.class);
        assertEquals("ppob", i.getStringExtra("jenis"));
        assertEquals("[BPJS, PGN]", Arrays.toString(i.getCharSequenceArrayExtra("perintah")));
    }

    @Test
    public void mainThemeSwitchRestartsWithOtherLayout() {
        Main m = main();
        assertNotNull(m.findViewById(R.id.btMainAsuransi));
        // The theme item finishes this Main and starts a new one. Building the next activity from
        // that intent gives the other layout, where the insurance button has the btMainbAsuransi
        // id and the old id is absent.
        shadowOf(m).clickMenuItem(R.id.mnTemab);
        assertTrue(m.isFinishing());
        Main b = Robolectric.buildActivity(Main.class, next(m, Main.class)).setup().get();
        assertNull(b.findViewById(R.id.btMainAsuransi));
        b.findViewById(R.id.btMainbAsuransi).performClick();
        assertEquals("asuransi", next(b, menudlg.class).getStringExtra("jenis"));
    }

    @Test
    public void mainOptionsMenu() {
        Main m = main();
        // A transaksi row is inserted first so that clearing the history has something to remove.
        // The positive button confirms it, and idling the looper runs the posted work before the
        // count is read.
        new DatabaseHandler(m).execQuery("insert into transaksi (jenis,nomor,denom,status) values ('TOPUP','0812','S10','sukses')");
        shadowOf(m).clickMenuItem(R.id.mnHapusTrx);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", nilai("select count(*) from transaksi"));
        // The flag is cleared first, so reading true afterwards shows that the password menu item
        // set it, alongside starting the password screen.
        setting.gantiPassword = false;
        shadowOf(m).clickMenuItem(R.id.mnPassword);
        next(m, password.class);
        assertTrue(setting.gantiPassword);
    }

    @Test
    public void profilFromMainMenuFillsPostcodeAndSaves() {
        Robolectric.buildActivity(group.class).create(); // copies the postcode database
        Main m = main();
        assertEquals(0xFFFFFFFF, Main.tvmember.getCurrentTextColor()); // light on the dark action bar
        assertEquals(0xFFFFFFFF, Main.tvsaldo.getCurrentTextColor());
        shadowOf(m).clickMenuItem(R.id.mnProfil);
        Profil p = Robolectric.buildActivity(Profil.class, next(m, Profil.class)).setup().get();
        assertTrue(Host.waitFor(() -> ((EditText) p.findViewById(R.id.edProfilNama)).getText().length() > 0));
        ((EditText) p.findViewById(R.id.edProfilAlamat)).setText("Jl. Pemuda 1");
        pilih(p, R.id.cbprofilProvinsi, "BALI"); // seeded by dbkodepos, not the asset
        pilih(p, R.id.cbprofilProvinsi, "JAWA TENGAH");
        pilih(p, R.id.cbprofilKota, "KOTA SEMARANG");
        pilih(p, R.id.cbprofilKec, "SEMARANG TENGAH");
        pilih(p, R.id.edProfilKelurahan, "SEKAYU");
        EditText pos = p.findViewById(R.id.edProfilKodepos);
        // The postcode is filled after the kelurahan selection, possibly later, so the test waits
        // for "50132" instead of reading it once.
        assertTrue(Host.waitFor(() -> pos.getText().toString().equals("50132")));
        p.findViewById(R.id.btprofilSimpan).performClick();
        assertTrue(Host.waitFor(() -> "Profil tersimpan".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(p.isFinishing());
        // The saved kelurahan is read back from the setting row kelurahanprof, which shows that
        // the save went to the database and not only to the screen.
        assertEquals("SEKAYU", nilai("select isi from setting where nama='kelurahanprof'"));
    }

    /**
     * Waits until the spinner has an adapter holding the item, compared with equals, and then
     * selects it. A null adapter simply keeps the wait going. Idling afterwards lets the selection
     * listener load the next list before the following call. The item is the assertion message, so
     * a missing entry is named.
     */
    private static void pilih(Activity a, int id, String item) {
        Spinner s = a.findViewById(id);
        assertTrue(item, Host.waitFor(() -> {
            for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
                if (s.getAdapter().getItem(i).equals(item)) {
                    s.setSelection(i);
                    return true;
                }
            }
            return false;
        }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gjadwalDrawsStoredSchedule() {
        dbgroup g = new dbgroup(RuntimeEnvironment.getApplication());
        g.insertSetting("gjadwal", "{\"ok\":true,\"jadwal\":[{\"nama\":\"Minggu\",\"rincian\":\"06.00 Misa\"}]}");
        g.close();
        Gjadwal j = Robolectric.buildActivity(Gjadwal.class).setup().get();
        LinearLayout ln = j.findViewById(R.id.lngjadwal);
        // A fixed two-second wait is used instead of a condition, because success means nothing
        // changes. The fetch must finish and leave exactly the two views drawn from the stored
        // setting.
        long t = System.currentTimeMillis() + 2000; // the fetch gets the group's HTML schedule, which is no JSON
        Host.waitFor(() -> System.currentTimeMillis() > t);
        assertEquals(2, ln.getChildCount());
        assertEquals("Minggu", ((TextView) ln.getChildAt(0)).getText().toString());
        assertEquals("06.00 Misa", ((TextView) ln.getChildAt(1)).getText().toString());
    }

    @Test
    public void glokasiShowsItsMarker() {
        Glokasi g = Robolectric.buildActivity(Glokasi.class).setup().get();
        // A one-element array lets the lambda keep the last text it read, so the following
        // assertions can print it on failure.
        String[] peta = {""};
        assertTrue(Host.waitFor(() -> (peta[0] = teks(g.getWindow().getDecorView())).contains("Marker")));
        assertTrue(peta[0], peta[0].contains("Map: -7.0068177, 110.4398553, zoom 16"));
        assertTrue(peta[0], peta[0].contains("Marker: Sample Parish (-7.0068177, 110.4398553)"));
    }

    /**
     * Walks the view tree depth first and joins the text of every TextView, each followed by a
     * newline. Views that are neither text nor groups add nothing, so the result is all visible
     * text in tree order.
     */
    private static String teks(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += teks(((ViewGroup) v).getChildAt(i));
        return s;
    }

    @Test
    public void dialogWaktuPicksTodayAndLogsTheDate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new dialogWaktu().show(a.getFragmentManager(), "waktu");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Only the day of month is compared with the current calendar, so the check holds
        // whichever month and year it runs in.
        assertEquals(c.get(Calendar.DAY_OF_MONTH), d.getDatePicker().getDayOfMonth());
        d.updateDate(2024, 4, 17);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The logged month is the picker's zero-based value passed to updateDate, written without
        // adding one, and without zero padding.
        assertTrue(ShadowLog.getLogsForTag("waktu").stream().anyMatch(l -> l.msg.equals("2024-4-17")));
    }

    @Test
    public void sparateTeksGroupsByFour() {
        EditText e = new EditText(RuntimeEnvironment.getApplication());
        e.addTextChangedListener(new SparateTeks(e));
        e.setText("123456789");
        // Nine digits split after every fourth: "1234" "5678" "9", joined by single spaces. At
        // eight digits no trailing space is added.
        assertEquals("1234 5678 9", e.getText().toString());
        e.setText("12345678");
        assertEquals("1234 5678", e.getText().toString());
        // In "1234 5678" the range 8 to 9 is the final "8" (index 4 is the space), so the result
        // is "1234 567". getOriginalString then drops the space to give "1234567".
        e.getText().delete(8, 9); // backspace at the end
        assertEquals("1234 567", e.getText().toString());
        assertEquals("1234567", SparateTeks.getOriginalString(e.getText().toString()));
    }

    @Test
    public void cobaPostsAndShowsTheReply() {
        new DatabaseHandler(RuntimeEnvironment.getApplication()).insertSetting("pink", "654321"); // the member's PIN
        Coba c = Robolectric.buildActivity(Coba.class).setup().get();
        EditText hasil = c.findViewById(R.id.edCobaHasil);
        ((EditText) c.findViewById(R.id.edCobaUrl)).setText("{\"command\":\"XIKLANGAMBARX\"}");
        c.findViewById(R.id.btCoba1).performClick();
        // The first button sends the typed request as it stands, and the reply is expected to
        // start with "[".
        assertTrue(Host.waitFor(() -> hasil.getText().toString().startsWith("[")));
        c.findViewById(R.id.btCoba2).performClick();
        // The second button rewrites the request field itself. The text must then hold a
        // "PASSWORD" key and the lowercase MD5 of the string built from the PIN stored above. The
        // server answers it with "ok":false.
        assertTrue(Host.waitFor(() -> hasil.getText().toString().contains("\"ok\":false")));
        assertTrue(((EditText) c.findViewById(R.id.edCobaUrl)).getText().toString().contains("\"PASSWORD\""));
        assertTrue(((EditText) c.findViewById(R.id.edCobaUrl)).getText().toString().contains(Enkrip.MD5("6280000000001 654321").toLowerCase()));
    }
}
