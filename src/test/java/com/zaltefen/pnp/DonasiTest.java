/*
 * Robolectric tests of the Donasi screens reached from group: the donor list with its date search
 * and paging, donating by transfer and from the balance, the donor profile and the expense list.
 * donasi() opens Donasi the way a tap does, by taking the intent that group starts, and buka and
 * clickFor follow a button to the next screen in the same way. Rows are read from the static
 * Donasi.pullToLoadView, so rows() and assertDistinct see the Donasi built last. Checks that
 * depend on a server reply poll with Host.waitFor, and the amounts asserted are those of the data
 * the Host server holds.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonasiTest {
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The donasi tile on group, as a user taps it. */
    private static ActivityController<Donasi> donasi() {
        // group is built first because Donasi gets its intent, with whatever extras it carries,
        // from the tile click.
        group g = Robolectric.buildActivity(group.class).setup().get();
        g.findViewById(R.id.lngrupdonasi).performClick();
        return Robolectric.buildActivity(Donasi.class, shadowOf(g).getNextStartedActivity()).setup();
    }

    private static <T extends Activity> T buka(Activity from, int button, Class<T> cls) {
        from.findViewById(button).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails at once if the button starts a different screen from the one expected.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static int rows() {
        // Counts the RecyclerView's laid-out children rather than adapter items, so only rows that
        // have been drawn are counted.
        return Donasi.pullToLoadView.getRecyclerView().getChildCount();
    }

    /**
     * LocalDate.toString gives yyyy-mm-dd. Both fields are filled before the search is pressed.
     */
    private static void cari(Donasi d, LocalDate a, LocalDate b) {
        ((EditText) d.findViewById(R.id.eddonasiwkta)).setText(a.toString());
        ((EditText) d.findViewById(R.id.eddonasiwktb)).setText(b.toString());
        d.findViewById(R.id.btdonasicari).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void donorListLoadsPagesAndAccounts() {
        Donasi d = donasi().get();
        // The start date defaults to the first day of the current month.
        assertEquals(LocalDate.now().withDayOfMonth(1).toString(), text(d, R.id.eddonasiwkta));
        assertTrue(Host.waitFor(() -> rows() > 0 && text(d, R.id.tvdonasirekening).contains("BCA 1234567890 (Panitia Donasi)")));
        assertDistinct();
        // Tapping the account text copies it to the clipboard, and the copy includes the second
        // account as well.
        d.findViewById(R.id.tvdonasirekening).performClick();
        ClipboardManager cb = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().contains("BRI 0987654321"));

        // 24 paid donations in the last 60 days: a page of 20, then the rest when scrolled to the end
        cari(d, LocalDate.now().minusDays(60), LocalDate.now());
        assertTrue(Host.waitFor(() -> rows() == 20));
        // Scrolling far past the end asks for the next page: 20 rows plus the remaining 4 make 24.
        Donasi.pullToLoadView.getRecyclerView().scrollTo(0, 100000);
        assertTrue(Host.waitFor(() -> rows() >= 24));
        assertDistinct();
    }

    /** No donation shows twice ("[id:N] waktu" on each row). */
    private static void assertDistinct() {
        RecyclerView rv = Donasi.pullToLoadView.getRecyclerView();
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only the text before the first space, the "[id:N]" part, is kept. Two rows with the
            // same id therefore collapse in the set, and the size matches the row count only when
            // every id differs.
            ids.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvidtanggal)).getText().toString().split(" ")[0]);
        }
        assertEquals(rv.getChildCount(), ids.size());
    }

    @Test
    public void historyKeepsToTheDatesAsked() {
        Donasi d = donasi().get();
        Host.waitFor(() -> rows() > 0); // the first load ends before the user searches
        LocalDate day = LocalDate.now().minusDays(10);
        cari(d, day, day);
        // three donations that day: 50.000 + 70.000 + 80.000
        assertTrue(Host.waitFor(() -> rows() == 3 && text(d, R.id.tvdonasitotal).equals(Enkrip.toCurencyConvert(200000.0))));
        RecyclerView rv = Donasi.pullToLoadView.getRecyclerView();
        for (int i = 0; i < 3; i++) {
            assertTrue(((TextView) rv.getChildAt(i).findViewById(R.id.tvidtanggal)).getText().toString().contains(day.toString()));
        }
        // A start date one day after the end date gives no rows and a zero total.
        cari(d, day.plusDays(1), day);
        assertTrue(Host.waitFor(() -> rows() == 0 && text(d, R.id.tvdonasitotal).equals(Enkrip.toCurencyConvert(0.0))));
    }

    @Test
    public void donateByTransferShowsAccountsAmountAndExpiry() {
        Donasi d = donasi().get();
        // The intent goes straight into buildActivity so that the controller can later stop and
        // start the screen.
        ActivityController<DepositDonasi> c = Robolectric.buildActivity(DepositDonasi.class,
                clickFor(d, R.id.btdonasibank)).setup();
        DepositDonasi dd = c.get();
        ViewGroup list = dd.findViewById(R.id.lnddeposit);
        // the waiting list holds the seeded 200.000 of member 1
        assertTrue(Host.waitFor(() -> contains(list, "Rp 200.000")));

        dd.findViewById(R.id.btddepositproses).performClick();
        // An empty amount is refused with a toast before any request is made.
        assertEquals("Nominal Masih Kosong", ShadowToast.getTextOfLatestToast());

        EditText nominal = dd.findViewById(R.id.edddepositnominal);
        nominal.setText("50000");
        // The field adds dot thousand separators as the amount is typed: 50000 becomes "50.000".
        assertEquals("50.000", nominal.getText().toString());
        dd.findViewById(R.id.btddepositproses).performClick();
        // The new request appears at the top of the list, with its amount as the status and an
        // expiry date in the nominal text.
        assertTrue(Host.waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tvidstatus)).getText().toString().equals("Rp 50.000")));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvidnominal)).getText().toString().contains("Expired: "));
        assertTrue(text(dd, R.id.tvddepositrekening).contains("BCA 1234567890"));

        // back on the screen: the waiting list is drawn afresh, not appended
        c.stop().start();
        // Each start triggers a reload. Waiting until no progress dialog shows, and then getting
        // the same count after a second cycle, proves the rows are replaced and not added.
        assertTrue(Host.waitFor(() -> !busy()));
        int n = list.getChildCount();
        c.stop().start();
        assertTrue(Host.waitFor(() -> !busy()));
        assertEquals(n, list.getChildCount());
    }

    @Test
    public void donorProfileLoadsFillsPostcodeAndSaves() {
        Donasi d = donasi().get();
        DonasiProfil p = buka(d, R.id.btdonasiprofil, DonasiProfil.class);
        assertTrue(Host.waitFor(() -> text(p, R.id.eddProfilNama).equals("Panitia Donasi")));
        assertEquals("081200000001", text(p, R.id.eddProfilnohp));
        // the spinners follow the loaded address: blank, then the kelurahan of SEMARANG TENGAH
        assertTrue(Host.waitFor(() -> ((Spinner) p.findViewById(R.id.eddProfilKelurahan)).getCount() == 3));
        Spinner kel = p.findViewById(R.id.eddProfilKelurahan);
        assertEquals("JAWA TENGAH", ((Spinner) p.findViewById(R.id.cbdprofilProvinsi)).getSelectedItem());
        // pick the other kelurahan of SEMARANG TENGAH: its postcode is filled in
        String lain = kel.getSelectedItem().equals("SEKAYU") ? "PEKUNDEN" : "SEKAYU";
        kel.setSelection(lain.equals("SEKAYU") ? 2 : 1);
        String pos = lain.equals("SEKAYU") ? "50132" : "50134";
        assertTrue(Host.waitFor(() -> text(p, R.id.eddProfilKodepos).equals(pos)));

        // Saving finishes the screen and stores the choice in settings dkelurahan and dkodepos.
        p.findViewById(R.id.btdprofilSimpan).performClick();
        assertTrue(Host.waitFor(p::isFinishing));
        assertEquals("Edit Profil 1 sukses", ShadowToast.getTextOfLatestToast());
        dbgroup db = new dbgroup(p);
        assertEquals(lain, db.getValueSetting("dkelurahan"));
        assertEquals(pos, db.getValueSetting("dkodepos"));
    }

    @Test
    public void expenseListForTheTreasurer() {
        ActivityController<Donasi> c = donasi();
        Donasi d = c.get();
        View toggle = d.findViewById(R.id.btdonasiPengeluaran);
        // The expense toggle only becomes visible once the first load has ended.
        assertTrue(Host.waitFor(() -> toggle.getVisibility() == View.VISIBLE && rows() > 0));
        ((EditText) d.findViewById(R.id.eddonasiwkta)).setText(LocalDate.now().minusDays(60).toString());
        toggle.performClick();
        assertEquals("Daftar Pengeluaran", text(d, R.id.tvdonasijudul));
        RecyclerView rv = Donasi.pullToLoadView.getRecyclerView();
        assertTrue(Host.waitFor(() -> rows() == 3 && text(d, R.id.tvdonasitotal).equals(Enkrip.toCurencyConvert(1300000.0))));
        assertEquals("Konsumsi rapat panitia", ((TextView) rv.getChildAt(0).findViewById(R.id.tvidnama)).getText().toString());
        // the mode stays as shown when the screen comes back
        c.stop().start();
        // One more tap brings back "Daftar Donatur", which shows that expense mode was still on
        // after the stop and start.
        toggle.performClick();
        assertEquals("Daftar Donatur", text(d, R.id.tvdonasijudul));
    }

    @Test
    public void donateFromBalanceReachesTheServer() {
        new AkunTest().login(); // registered, with a challenge key
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // SALDO is cleared so that the wait below only passes once the balance has been loaded
        // again.
        trx.SALDO = 0.0;
        DepositDonasiSaldo s = buka(donasi().get(), R.id.btdonasiSaldo, DepositDonasiSaldo.class);
        assertTrue(Host.waitFor(() -> trx.SALDO > 0));
        double saldo = trx.SALDO;
        EditText nominal = s.findViewById(R.id.edddepositnominal);
        // An amount 1000 above the balance is refused locally with a toast.
        nominal.setText(String.valueOf((long) saldo + 1000));
        s.findViewById(R.id.btddepositproses).performClick();
        assertEquals("Saldo Anda Tidak Cukup ", ShadowToast.getTextOfLatestToast());
        nominal.setText("25000");
        ((CheckBox) s.findViewById(R.id.cekddepositnama)).setChecked(true);
        ((EditText) s.findViewById(R.id.edddepositnama)).setText("Budi");
        s.findViewById(R.id.btddepositproses).performClick();
        // the row keeps the name in info1, as other rows do; the address box was left unticked
        assertEquals("Budi", db.getQueryValue("select info1 from transaksi where jenis='DONASI'"));
        // the server's reply: its donation id on the row, and the balance less the gift
        assertTrue(Host.waitFor(() -> db.getQueryValue("select trx_id from transaksi where jenis='DONASI'").startsWith("DN")));
        // A delta of 0 means the new balance must equal the old one less 25000 exactly.
        assertEquals(saldo - 25000, trx.SALDO, 0);
    }

    private static Intent clickFor(Activity a, int button) {
        a.findViewById(button).performClick();
        // Unlike buka, this hands back the intent without building the screen.
        return shadowOf(a).getNextStartedActivity();
    }

    private static boolean contains(ViewGroup list, String status) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvidstatus)).getText().toString().equals(status)) return true;
        }
        return false;
    }

    /** The progress dialog of a request is up. */
    private static boolean busy() {
        // An absent or dismissed dialog counts as not busy.
        Dialog dl = ShadowDialog.getLatestDialog();
        return dl != null && dl.isShowing();
    }
}
