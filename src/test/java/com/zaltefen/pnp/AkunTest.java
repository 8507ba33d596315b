/*
 * Robolectric tests that drive the account screens through their views against the server from
 * Host.server, and check what those screens show, toast and store. Each test starts from login(),
 * which writes the stored credentials into DatabaseHandler, fills the static trx fields and waits
 * for a challenge key. The helpers build Mainc, open its account tab, catch the next Intent
 * started for a class and build that Activity from it, so each step follows the path a tap would
 * start. The screens share static state in trx, setting and Profile, so the order of steps
 * matters: a list must be filled before the next field is typed.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * RobolectricTestRunner shadows the Activities, the main looper, popups and toasts, so no device
 * is needed and the shadows can be queried.
 */
@RunWith(RobolectricTestRunner.class)
public class AkunTest {
    /** Logged in as the app stores it, with a fresh challenge key. */
    @Before
    public void login() {
        Host.server();
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertSetting("user", "0812000001");
        db.insertSetting("zkey", "123456");
        // The stored password is the plain one encrypted with Enkrip.encryptAES128. The second
        // argument is the user followed by zkey, and the third is zkey written twice, so both must
        // match the two settings inserted above.
        db.insertSetting("password", Enkrip.encryptAES128("rahasia", "0812000001123456", "123456123456"));
        trx.urlServer = db.getServer();
        db.close();
        trx.con = RuntimeEnvironment.getApplication();
        trx.user = "0812000001";
        trx.password = "rahasia";
        // The key is emptied first so the wait below only passes once getChalkey has fetched a new
        // one, not on a key left by an earlier test.
        trx.chalkey = "";
        trx.getChalkey();
        assertTrue(Host.waitFor(() -> !trx.chalkey.isEmpty()));
        setting.simbolkurs = "Rp ";
        setting.kurs = 1.0;
        // All four static aktif flags start false and no toast is recorded, so each test's toast
        // and screen checks see only its own activity.
        Profile.aktif = kurs.aktif = ListJadwal.aktif = Deposit.aktif = false;
        ShadowToast.reset();
    }

    /**
     * setup() runs create, start and resume, and idling the main looper then runs whatever those
     * callbacks posted before the test touches the views.
     */
    private static ActivityController<Mainc> mainc() {
        ActivityController<Mainc> c = Robolectric.buildActivity(Mainc.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * Taps the account tab and waits until lnakunprofile is in the view tree, which shows the
     * tab's layout has been put in place.
     */
    private static Mainc fakun() {
        Mainc m = mainc().get();
        m.findViewById(R.id.mnprofile).performClick();
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.lnakunprofile) != null));
        return m;
    }

    /**
     * Polls the started-activity queue and drops Intents for other classes until one for c
     * appears. The one-element array carries it out of the lambda, because a lambda may only
     * capture effectively final locals.
     */
    private static Intent started(Class<?> c) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] in = new Intent[1];
        assertTrue(c.getSimpleName(), Host.waitFor(() -> {
            Intent i = app.getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(c.getName())) in[0] = i;
            return in[0] != null;
        }));
        return in[0];
    }

    /**
     * Builds the Activity from the very Intent the app started, so it receives the extras the app
     * passed.
     */
    private static <T extends Activity> T next(Class<T> c) {
        return Robolectric.buildActivity(c, started(c)).setup().get();
    }

    /**
     * True if a toast with exactly s was shown or the latest toast contains s. String.valueOf
     * turns a missing toast into "null" instead of throwing.
     */
    private static boolean toast(String s) {
        return Host.waitFor(() -> ShadowToast.showedToast(s) || String.valueOf(ShadowToast.getTextOfLatestToast()).contains(s));
    }

    /**
     * Reads a field's error from the last child of its group. While the EditText is still the last
     * child no error view exists, and "" is returned; otherwise the text of that last view is the
     * error.
     */
    private static String error(Activity a, int til) {
        ViewGroup g = a.findViewById(til);
        View v = g.getChildAt(g.getChildCount() - 1);
        return v instanceof EditText ? "" : ((TextView) v).getText().toString();
    }

    /** Province and city from dbkodepos, district and village from the postcode service. */
    private static Profile alamat(Profile p, String kec, String kel) {
        ((EditText) p.findViewById(R.id.edProfileNama)).setText("Budi Santoso");
        ((EditText) p.findViewById(R.id.edProfileAlamat)).setText("Jl. Pemuda 1");
        ((EditText) p.findViewById(R.id.cbprofileProvinsi)).setText("JAWA TENGAH");
        ((EditText) p.findViewById(R.id.cbprofileKota)).setText("KOTA SEMARANG");
        // The district list for the city must arrive before a district is typed; otherwise the
        // district would be checked against an empty list.
        assertTrue(Host.waitFor(() -> Profile.listkec.contains("SEMARANG TENGAH")));
        ((EditText) p.findViewById(R.id.cbprofileKec)).setText(kec);
        // Waits for the village only when kec is a listed district, so the refusal test can pass
        // an unknown district without stalling here.
        if (Profile.listkec.contains(kec)) assertTrue(Host.waitFor(() -> Profile.listkel.contains(kel)));
        ((EditText) p.findViewById(R.id.edProfileKelurahan)).setText(kel);
        return p;
    }

    @Test
    public void profileLoadsAndSavesThroughTheServer() {
        fakun().findViewById(R.id.lnakunprofile).performClick();
        Profile p = alamat(next(Profile.class), "SEMARANG TENGAH", "PEKUNDEN");
        // The postcode is not typed: it is filled from the chosen district and village.
        assertEquals("50134", ((TextView) p.findViewById(R.id.edProfileKodepos)).getText().toString());
        p.findViewById(R.id.btprofileSimpan).performClick();
        // A successful save ends the screen, and only then is kodeposprof expected in the local
        // settings.
        assertTrue(Host.waitFor(p::isFinishing));
        assertEquals("50134", new DatabaseHandler(p).getQueryValue("select isi from setting where nama='kodeposprof'"));
    }

    @Test
    public void profileRefusesWhatIsNotInTheLists() {
        fakun().findViewById(R.id.lnakunprofile).performClick();
        Profile p = next(Profile.class);
        ((EditText) p.findViewById(R.id.edProfileNama)).setText("Budi Santoso");
        ((EditText) p.findViewById(R.id.edProfileAlamat)).setText("Jl. Pemuda 1");
        ((EditText) p.findViewById(R.id.cbprofileProvinsi)).setText("JAWA");
        // The partial province "JAWA" is not in the list, so the field shows an inline error
        // instead of taking it.
        assertTrue(error(p, R.id.tilprofileProvinsi).startsWith("Silahkan masukan provinsi"));
        p.findViewById(R.id.btprofileSimpan).performClick();
        // Saving with no valid city gives the city toast, even though the province was the field
        // that went wrong.
        assertTrue(toast("kota salah/belum diisi"));
        alamat(p, "SEMARANG UTARA", "PEKUNDEN");
        assertTrue(error(p, R.id.tilprofileKec).startsWith("Silahkan masukan kecamatan"));
        p.findViewById(R.id.btprofileSimpan).performClick();
        assertTrue(toast("kecamatan salah/belum diisi"));
        // a postcode that is not the village's is refused by the server
        alamat(p, "SEMARANG TENGAH", "PEKUNDEN");
        // The static edpos and btsimpan are used directly: the filled postcode is overwritten
        // after the village set it, and only the server can refuse the pair.
        Profile.edpos.setText("50241");
        Profile.btsimpan.performClick();
        assertTrue(toast("alamat dan kodepos tidak dikenal"));
    }

    @Test
    public void profileCityBeforeProvinceAndDistrictsOfTheLastCity() {
        // Built without an Intent so the province list is still empty when a city is typed.
        Profile p = Robolectric.buildActivity(Profile.class).setup().get();
        // the run's first Profile: a city typed before any province is refused, not a crash
        ((EditText) p.findViewById(R.id.cbprofileKota)).setText("KOTA DENPASAR");
        assertTrue(error(p, R.id.tilprofileKota).startsWith("Silahkan masukan kota"));
        // a second city before the first one's districts arrive: only its own are listed
        ((EditText) p.findViewById(R.id.cbprofileProvinsi)).setText("BALI");
        ((EditText) p.findViewById(R.id.cbprofileKota)).setText("KOTA DENPASAR");
        ((EditText) p.findViewById(R.id.cbprofileKota)).setText("KAB. BADUNG");
        // After two cities typed in quick succession, the wait is for the second city's districts,
        // and the check after it shows the first city's reply did not add its districts.
        assertTrue(Host.waitFor(() -> Profile.listkec.contains("KUTA")));
        assertFalse(Profile.listkec.toString(), Profile.listkec.contains("DENPASAR BARAT"));
    }

    @Test
    public void currencyChangesHowAmountsShowAndIsRefreshed() {
        ActivityController<Mainc> c = mainc();
        Mainc m = c.get();
        m.findViewById(R.id.mnprofile).performClick();
        ShadowLooper.idleMainLooper();
        m.findViewById(R.id.lnakuncurency).performClick();
        kurs k = next(kurs.class);
        k.findViewById(R.id.edkurssimbol).performClick();
        // The symbol picker opens as a popup whose content is a ListView; position 2 is clicked
        // with the same id.
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        lv.performItemClick(null, 2, 2);
        // a pick left with Cancel is not saved by OK on the next opening
        k.findViewById(R.id.btkursCancel).performClick();
        // A new kurs screen with OK straight away must keep rate 1.0, which shows the pick made
        // before Cancel was not carried over.
        k = Robolectric.buildActivity(kurs.class).setup().get();
        k.findViewById(R.id.btkursSimpan).performClick();
        assertEquals(1.0, setting.kurs, 0);
        k.findViewById(R.id.edkurssimbol).performClick();
        lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        lv.performItemClick(null, 2, 2);
        k.findViewById(R.id.btkursSimpan).performClick();
        // The same pick saved with OK sets the rate that the later refresh is expected to restore.
        assertEquals(15500.0, setting.kurs, 0);
        // Pausing and resuming Mainc makes it show the balance again, now with the picked symbol.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) m.findViewById(R.id.tvakunsaldo)).getText().toString().startsWith("USD "));
        // a stale rate is refreshed when Mainc opens with another currency
        new DatabaseHandler(m).insertSetting("kurs", "1");
        mainc();
        assertTrue(Host.waitFor(() -> setting.kurs == 15500.0));
    }

    @Test
    public void depositGivesAccountsAndHistory() {
        mainc().get().findViewById(R.id.lnhometopup).performClick();
        Deposit d = next(Deposit.class);
        ViewGroup rows = d.findViewById(R.id.lnDeposit);
        // The history holds at least two rows before any input, and the later checks depend on
        // that.
        assertTrue(Host.waitFor(() -> rows.getChildCount() >= 2));
        EditText nominal = d.findViewById(R.id.eddepositnominal);
        nominal.setText("50000");
        // without a challenge key the press only fetches it: the amount stays for the next press
        trx.chalkey = "";
        d.findViewById(R.id.btdepositproses).performClick();
        assertTrue(Host.waitFor(() -> !trx.chalkey.isEmpty()));
        assertFalse(nominal.getText().toString().isEmpty());
        d.findViewById(R.id.btdepositproses).performClick();
        // The new request is put at the top of the history, marked "[ BARU ]", and its account
        // details fill in below.
        assertTrue(Host.waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.tvidtanggal)).getText().toString().startsWith("[ BARU ]")));
        assertTrue(Host.waitFor(() -> ((TextView) d.findViewById(R.id.tvdepositrekening)).getText().toString().contains("BCA")));
        assertEquals("waiting", ((TextView) rows.getChildAt(0).findViewById(R.id.tvidstatus)).getText().toString());
    }

    @Test
    public void depositRefusesEmptyNominalAndShowsStatuses() {
        ActivityController<Deposit> c = Robolectric.buildActivity(Deposit.class).setup();
        ViewGroup rows = c.get().findViewById(R.id.lnDeposit);
        assertTrue(Host.waitFor(() -> rows.getChildCount() >= 2));
        // n is kept so the reload can be compared against the same number of rows.
        int n = rows.getChildCount();
        c.get().findViewById(R.id.btdepositproses).performClick();
        assertTrue(toast("Nominal Masih Kosong"));
        View first = rows.getChildAt(0);
        c.stop().start(); // the history is loaded again, in place of the old rows
        // A different first View with the same count shows the rows were rebuilt instead of
        // appended.
        assertTrue(Host.waitFor(() -> rows.getChildAt(0) != first && rows.getChildCount() == n));
        // The second-to-last row is an expired request and the last is a succeeded one, so both of
        // the other statuses are rendered.
        String expired = ((TextView) rows.getChildAt(n - 2).findViewById(R.id.tvidnominal)).getText().toString();
        assertTrue(expired, expired.contains("Sudah tidak berlaku"));
        assertEquals("succeed", ((TextView) rows.getChildAt(n - 1).findViewById(R.id.tvidstatus)).getText().toString());
    }

    @Test
    public void shortcutsFollowPilihan() {
        ActivityController<Mainc> c = mainc();
        Mainc m = c.get();
        assertEquals("Pulsa", ((TextView) m.findViewById(R.id.bthomepilihana)).getText().toString());
        m.findViewById(R.id.bthomepilihanedit).performClick();
        Pilihan p = next(Pilihan.class);
        // The first shortcut's Spinner is the first child of lnpilihan; position 7 is picked and
        // the shortcut label must follow it after resume.
        Spinner s = (Spinner) ((ViewGroup) p.findViewById(R.id.lnpilihan)).getChildAt(0);
        s.setSelection(7);
        p.findViewById(R.id.btpilihanSimpan).performClick();
        // Mainc reads the shortcut choices again when it resumes, which the label check relies on.
        c.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("OVO", ((TextView) m.findViewById(R.id.bthomepilihana)).getText().toString());
    }

    /**
     * Builds dialogJadwal directly with the extras of a monthly PULSA schedule, confirms it, and
     * waits for the saved toast.
     */
    private static void jadwal(String tujuan, String tgl) {
        Intent in = new Intent().putExtra("pesan", "Jadwalkan?").putExtra("jenis", "PULSA").putExtra("tujuan", tujuan)
                .putExtra("produk", "S25").putExtra("periode", "1bulan").putExtra("tglproses", tgl);
        Robolectric.buildActivity(dialogJadwal.class, in).setup().get().findViewById(R.id.btDialogOK).performClick();
        assertTrue(toast("tersimpan"));
    }

    @Test
    public void scheduleFromMenuUtamaIsCountedOnFakun() {
        MenuUtama mu = Robolectric.buildActivity(MenuUtama.class).setup().get();
        ((ViewGroup) mu.findViewById(R.id.lnmenudlglist)).getChildAt(2).performClick(); // PLN TOKEN
        ViewGroup denom = next(ppob.class).findViewById(R.id.lnppobproduk);
        // Opening the purchase screen clears trxterjadwal, so a later purchase made elsewhere is
        // not turned into a schedule.
        assertFalse(setting.trxterjadwal); // taken by the screen: later purchases are not scheduled
        assertTrue(Host.waitFor(() -> denom.getChildCount() > 0));
        ppob.edidpel.setText("14123456789");
        denom.getChildAt(0).findViewById(R.id.btdenomharga).performClick();
        // The counter is zeroed so the wait below only passes once a new count has been fetched.
        trx.cjadwal = 0;
        next(dialogJadwal.class).findViewById(R.id.btDialogOK).performClick();
        assertTrue(toast("tersimpan"));
        assertTrue(Host.waitFor(() -> trx.cjadwal > 0));
        Mainc m = fakun();
        // The account tab must report the count in the form "Transaksi Terjadwal | ada N jadwal".
        assertTrue(((TextView) m.findViewById(R.id.tvakunjadwal)).getText().toString().matches("Transaksi Terjadwal \\| ada \\d+ jadwal"));
    }

    @Test
    public void listJadwalEditsAndDeletes() {
        // The process date is two days ahead, so the schedule is still listed and has not run yet.
        jadwal("081200000222", LocalDate.now().plusDays(2).toString());
        fakun().findViewById(R.id.lnakunjadwal).performClick();
        menudlg md = next(menudlg.class);
        ((ViewGroup) md.findViewById(R.id.lnmenudlglist)).getChildAt(0).performClick();
        ListJadwal l = next(ListJadwal.class);
        // Search is pressed once with an empty field before the number is typed.
        l.findViewById(R.id.btListterjadwalCari).performClick();
        ((EditText) l.findViewById(R.id.edlistterjadwalCari)).setText("081200000222");
        l.findViewById(R.id.btListterjadwalCari).performClick();
        ViewGroup list = (ViewGroup) ((ViewGroup) l.findViewById(R.id.svlistterjadwal)).getChildAt(0);
        // The search for this number must leave exactly one row.
        assertEquals(1, list.getChildCount());
        // an end date before the process date is refused, a valid edit is saved
        list.getChildAt(0).findViewById(R.id.btLapedit).performClick();
        // Edit opens an AlertDialog, which is reached through the shadow as the latest dialog.
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ad.findViewById(R.id.editemjadwaltglakhir)).setText("2000-01-01");
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An end date of 2000-01-01 falls before any process date, so the edit is refused with a
        // toast.
        assertTrue(toast("tanggal akhir sebelum tanggal proses"));
        list.getChildAt(0).findViewById(R.id.btLapedit).performClick();
        ad = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ad.findViewById(R.id.editemjadwalperiode)).setText("2");
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("tersimpan"));
        // The typed period "2" is stored as "2bulan" in the list's JSON.
        assertTrue(Host.waitFor(() -> ListJadwal.sjson.contains("\"periode\":\"2bulan\"")));
        l.findViewById(R.id.btListterjadwalCari).performClick();
        // The list is looked up again because searching rebuilds its views, and the earlier
        // reference would point to old rows.
        ViewGroup list2 = (ViewGroup) ((ViewGroup) l.findViewById(R.id.svlistterjadwal)).getChildAt(0);
        list2.getChildAt(0).findViewById(R.id.btLapdetail).performClick();
        // The positive button of the detail dialog deletes the schedule.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("dihapus"));
        assertTrue(Host.waitFor(() -> !ListJadwal.sjson.contains("081200000222")));
    }

    @Test
    public void historyTerjadwalListsRuns() {
        // A schedule dated today is expected to have run already, so it appears in the history.
        jadwal("081200000333", LocalDate.now().toString());
        HistoryTerjadwal h = Robolectric.buildActivity(HistoryTerjadwal.class).setup().get();
        ViewGroup rows = h.findViewById(R.id.lnhistoryterjadwal);
        assertTrue(Host.waitFor(() -> rows.getChildCount() > 0));
        View run = null;
        // Scans every row and keeps the last one whose customer number is this test's number.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tvlapidpel)).getText().toString().equals("081200000333")) run = v;
        }
        assertNotNull(run);
        // priced as a purchase of S25 and taken from the balance
        assertEquals("SUCCEED", ((TextView) run.findViewById(R.id.tvlapstatus)).getText().toString());
        run.findViewById(R.id.btLapdetail).performClick();
        String detail = ((TextView) next(dialogDetail.class).findViewById(R.id.tvDetailPesan)).getText().toString();
        // The detail shows the price with a thousands separator, as "25,200".
        assertTrue(detail, detail.contains("25,200"));
    }

    @Test
    public void restOfFakun() {
        Mainc m = fakun();
        // daftarmember is only set once the balance reply has arrived.
        assertTrue(Host.waitFor(() -> setting.daftarmember)); // the member's rights come with the balance
        m.findViewById(R.id.lnakunkontak).performClick();
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.edKomplain) != null));
        m.findViewById(R.id.mnprofile).performClick();
        assertTrue(Host.waitFor(() -> m.findViewById(R.id.lnakunnomor) != null));
        m.findViewById(R.id.lnakunnomor).performClick();
        // the member's points come with the balance too: the way to the points screen
        assertTrue(java.util.Arrays.asList(started(menudlg.class).getCharSequenceArrayExtra("produk")).containsAll(java.util.Arrays.asList("Daftar Member", "POIN REWARD")));
        // The flag is reset so the tests that follow do not start with member rights.
        setting.daftarmember = false;
        m.findViewById(R.id.lnakunpassword).performClick();
        started(password.class);
        // The password tap sets gantiPassword before it starts the password screen.
        assertTrue(setting.gantiPassword);
        m.findViewById(R.id.lnakunprint).performClick();
        started(SetPrint.class);
        m.findViewById(R.id.btakunlogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(m::isFinishing));
        // After logout is confirmed the screen finishes and the stored user is "".
        assertEquals("", new DatabaseHandler(m).getUser());
    }

    @Test
    public void dialogVersiBlocksOldVersion() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The installed versionName is lowered to "0.9" before Splash compares it with the
        // server's minimum.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9"; // below the server's minimum
        Robolectric.buildActivity(Splash.class).setup();
        Intent[] in = new Intent[1];
        // Takes the first started Intent of any class, so the next check proves no other screen
        // was started before dialogVersi.
        assertTrue(Host.waitFor(() -> (in[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(dialogVersi.class.getName(), in[0].getComponent().getClassName()); // and no password screen behind it
        dialogVersi d = Robolectric.buildActivity(dialogVersi.class, in[0]).setup().get();
        // The message shows the installed version number.
        assertTrue(((TextView) d.findViewById(R.id.tvDialogPesan)).getText().toString().contains("versi 0.9 "));
        d.findViewById(R.id.btDialogOK).performClick();
        // OK starts a view Intent whose data is the store page for this package.
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.zaltefen.pnp", i.getDataString());
    }
}
