/*
 * Robolectric tests of the way into the app: from the group tile through Splash to registration
 * with Daftar, DaftarbySMS or Signup, or to the local password screen, and on to Mainc and the
 * idle logout. Before each test the package is given a signing certificate. Screens are opened
 * with start and followed with next(), which waits for the next activity the application starts.
 * akun and registered write settings through DatabaseHandler, which puts the app straight into the
 * registered state or the state of waiting for a token. setting and trx hold static state that
 * screens share, so several tests set the fields they rely on before starting a screen.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    @BeforeClass
    public static void server() {
        Host.server();
    }

    /** The phone gives the installed app its signing certificate (Robolectric leaves it out). */
    @Before
    public void tandaTangan() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo returns the package info that Robolectric hands out, so
        // the signature set here is the one the app reads when it looks up its own package.
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d0101")};
    }

    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The next Activity the app starts (waiting for replies), or null. */
    static Intent next() {
        Intent[] got = new Intent[1];
        // The lambda stores the intent in a one-element array so it can be handed out. If the wait
        // gives up, got[0] stays null.
        Host.waitFor(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String pesanDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog exists, so polled checks with startsWith or equals keep
        // returning false instead of throwing.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A registered member as Daftar stores it (token 123456): the server's seeded member, with every right. */
    static void akun(String chalkey) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertSetting("user", "0812000001");
        db.insertSetting("zkey", "123456");
        // The key is user plus token, "0812000001" + "123456", and the second argument is the
        // token twice, "123456123456". registered uses the same pattern with 777777.
        db.insertSetting("password", Enkrip.encryptAES128("rahasia", "0812000001123456", "123456123456"));
        db.insertSetting("server", "https://apps.server.example/h2h/?partner=SEMARANG");
        db.insertSetting("chalkey", chalkey);
        db.close();
    }

    @Test
    public void enterLeadsToRegistrationOrPassword() {
        // The tile leads to Splash. With no stored user, Splash starts Daftar, and once akun has
        // stored a member it starts password.
        start(group.class).findViewById(R.id.lngruppulsa).performClick();
        assertEquals(Splash.class.getName(), next().getComponent().getClassName());
        start(Splash.class);
        assertEquals(Daftar.class.getName(), next().getComponent().getClassName());
        akun("");
        start(Splash.class);
        assertEquals(password.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void registerByTokenFromSms() throws Exception {
        Daftar d = start(Daftar.class);
        d.findViewById(R.id.btdaftarapp).performClick();
        // The checks run in order: an empty number shows its message in lbDaftarPesan, and an
        // empty pin then gives a toast.
        assertEquals("No. HP masih kosong, harap diisi !", text(d.getWindow().getDecorView(), R.id.lbDaftarPesan));
        type(d, R.id.eddaftarmsisdn, "0812000001");
        d.findViewById(R.id.btdaftarapp).performClick();
        assertEquals("pin masih kosong !", ShadowToast.getTextOfLatestToast());
        type(d, R.id.eddaftarpin, "123456");
        // sejak is taken before the click, so the query covers any SMS this registration caused.
        // The 404 shows there is none yet even though the button already reads LANJUT.
        long sejak = System.currentTimeMillis();
        d.findViewById(R.id.btdaftarapp).performClick();
        // the SMS comes after the reply that caused it: when Daftar waits for the token, it has not reached the phone
        assertTrue(Host.waitFor(() -> text(d.getWindow().getDecorView(), R.id.btdaftarapp).equals("LANJUT")));
        assertEquals(404, ((HttpURLConnection) new URL("http://localhost/sms/retriever?since=" + sejak).openConnection()).getResponseCode());
        // the token SMS comes through the SMS retriever and is filled in and sent by the receiver
        assertEquals(password.class.getName(), next().getComponent().getClassName());
        // After the token arrives, the message shows the SMS, the stored password decrypts to
        // "rahasia" and gantiPassword is set.
        assertTrue(text(d.getWindow().getDecorView(), R.id.lbDaftarPesan).startsWith("SMS: <#> Token"));
        assertEquals("rahasia", new DatabaseHandler(d).getPassword());
        assertTrue(setting.gantiPassword);
    }

    /** A registration that waits for its token (777777), with the tries left. */
    private static DatabaseHandler registered(String dcount) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.insertSetting("user", "0812000001");
        db.insertSetting("password", Enkrip.encryptAES128("rahasia", "0812000001777777", "777777777777"));
        // csum is the MD5 of the password, and dcount is the number of token tries left.
        db.insertSetting("csum", Enkrip.MD5("rahasia"));
        db.insertSetting("dcount", dcount);
        return db;
    }

    @Test
    public void wrongTokenIsCountedThenRegistrationWiped() {
        DatabaseHandler db = registered("1");
        Daftar d = start(Daftar.class);
        assertEquals("LANJUT", text(d.getWindow().getDecorView(), R.id.btdaftarapp));
        type(d, R.id.eddaftarpin, "111111");
        d.findViewById(R.id.btdaftarapp).performClick();
        assertEquals("GAGAL: TOKEN yang anda masukan salah", ShadowToast.getTextOfLatestToast());
        // A wrong token takes dcount from 1 to 0. A second wrong token with none left finishes the
        // screen and clears the user to "".
        assertEquals(0, (int) db.getdcount());
        type(d, R.id.eddaftarpin, "222222");
        d.findViewById(R.id.btdaftarapp).performClick();
        assertTrue(d.isFinishing());
        assertEquals("", db.getUser());
    }

    @Test
    public void rightTokenOnLastTryKeepsRegistration() {
        // dcount 0 still accepts the right token, and the registration is kept.
        DatabaseHandler db = registered("0");
        Daftar d = start(Daftar.class);
        type(d, R.id.eddaftarpin, "777777");
        d.findViewById(R.id.btdaftarapp).performClick();
        assertEquals(password.class.getName(), next().getComponent().getClassName());
        assertEquals("rahasia", db.getPassword());
    }

    @Test
    public void cancelOnSmsScreenStopsWaiting() {
        ActivityController<Daftar> c = Robolectric.buildActivity(Daftar.class).setup();
        Daftar d = c.get();
        type(d, R.id.eddaftarmsisdn, "0812000001");
        type(d, R.id.eddaftarpin, "123456");
        ((CheckBox) d.findViewById(R.id.cekdaftarcenter)).setChecked(true);
        type(d, R.id.eddaftarcenter, "081299990000");
        d.findViewById(R.id.btdaftarapp).performClick();
        assertTrue(Host.waitFor(() -> d.findViewById(R.id.btkirimsmsbatal) != null));
        d.findViewById(R.id.btkirimsmsbatal).performClick();
        c.pause().stop().destroy();
        start(Daftar.class); // Pulsa opens the registration again
        // After cancelling and destroying, a new Daftar idling for 6 seconds starts no activity,
        // so no wait was left running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void localPasswordSetThenChecked() {
        // With gantiPassword false and no password set, the screen asks for a new password and its
        // repeat. After the first password is set, a second open hides the repeat field and checks
        // the entry instead.
        setting.gantiPassword = false;
        password p = start(password.class);
        type(p, R.id.edpassword, "kunci1");
        type(p, R.id.edpasswordulang, "kunci2");
        p.findViewById(R.id.btpasswordmasuk).performClick();
        assertEquals("Password dan ulang password beda !", ShadowToast.getTextOfLatestToast());
        type(p, R.id.edpasswordulang, "kunci1");
        p.findViewById(R.id.btpasswordmasuk).performClick();
        assertEquals(Mainc.class.getName(), next().getComponent().getClassName());
        p = start(password.class);
        assertEquals(View.GONE, p.findViewById(R.id.edpasswordulang).getVisibility());
        type(p, R.id.edpassword, "salah");
        p.findViewById(R.id.btpasswordmasuk).performClick();
        assertEquals("Password salah !", ShadowToast.getTextOfLatestToast());
        type(p, R.id.edpassword, "kunci1");
        p.findViewById(R.id.btpasswordmasuk).performClick();
        assertEquals(Mainc.class.getName(), next().getComponent().getClassName());
        assertTrue(setting.masuk);
    }

    @Test
    public void maincShowsBalanceAdvertsAndTabs() {
        akun("");
        AdapterIklan.listgambar.clear();
        setting.tampilMkiosHybrid = false; // as at the first arrival: the right comes with the balance
        Mainc m = start(Mainc.class);
        View root = m.getWindow().getDecorView();
        // The balance text equals trx.SALDO formatted, which shows the balance reply has arrived.
        // The mkios button is visible only after that.
        assertTrue(Host.waitFor(() -> text(root, R.id.tvhomeSaldo).equals(Enkrip.toCurencyConvert(trx.SALDO))));
        assertEquals("0812000001", text(root, R.id.tvhomekdmember));
        assertEquals(View.VISIBLE, m.findViewById(R.id.bthomemkios).getVisibility());
        // listgambar was cleared first, so finding promo1.png proves the adverts were loaded
        // afresh.
        assertTrue(Host.waitFor(() -> AdapterIklan.listgambar.contains("promo1.png")));
        ViewPager iklan = m.findViewById(R.id.vphomeimage);
        m.findViewById(R.id.mnriwayat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(m.findViewById(R.id.svHistory));
        // The page index is taken before 5 seconds of idling, and it must not have changed
        // afterwards.
        int hal = iklan.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the home tab is gone: its adverts stop turning
        assertEquals(hal, iklan.getCurrentItem());
        m.findViewById(R.id.mnkomplain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(m.findViewById(R.id.lnkomplianlist));
        m.onBackPressed();
        m.onBackPressed();
        // After two back presses Mainc is finishing.
        assertTrue(m.isFinishing());
    }

    @Test
    public void registerThroughCenter() throws Exception {
        DaftarbySMS d = start(DaftarbySMS.class);
        type(d, R.id.eddaftarbysmsmsisdn, "0812000001");
        type(d, R.id.eddaftarbysmspin, "123456");
        type(d, R.id.eddaftarbysmscenter, "081299990000");
        d.findViewById(R.id.btdaftarbysmsapp).performClick();
        assertTrue(Host.waitFor(() -> d.findViewById(R.id.tvkirimsmspesan) != null));
        String sms = text(d.getWindow().getDecorView(), R.id.tvkirimsmspesan);
        // The SMS text starts with "REG ", and the expiry label has the form "Expired HH:MM".
        assertTrue(sms.startsWith("REG "));
        assertTrue(text(d.getWindow().getDecorView(), R.id.tvkirimsmsexpired).matches("Expired \\d\\d:\\d\\d"));
        d.findViewById(R.id.btkirimsms).performClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SMS intent carries the center number as an sms: URI and the text as sms_body.
        assertEquals("sms:081299990000", i.getDataString());
        assertEquals(sms, i.getStringExtra("sms_body"));
        d.findViewById(R.id.btkirimsmswa).performClick();
        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For WhatsApp the leading 0 of the number becomes 62: 081299990000 turns into
        // 6281299990000.
        assertTrue(i.getDataString().startsWith("https://api.whatsapp.com/send?phone=6281299990000&text=REG"));
        // the phone's SMS app delivers the text to the center
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/sms/center").openConnection();
        // The test POSTs a JSON body naming the sender and the text. Once the center answers 200,
        // the app goes on to password and trx.password becomes "rahasia".
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("{\"from\":\"0812000001\",\"text\":\"" + sms + "\"}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        assertEquals(password.class.getName(), next().getComponent().getClassName());
        assertEquals("rahasia", trx.password);
    }

    @Test
    public void signupGivesMemberCodeAndSendsPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Signup s = start(Signup.class);
        // nanoTime modulo 10^8 gives each sign-up a different number, so repeated runs against the
        // same server do not collide.
        type(s, R.id.edsignuphp, "0857" + (System.nanoTime() % 100000000));
        type(s, R.id.edsignuppin1, "4321");
        type(s, R.id.edsignuppin2, "1234");
        s.findViewById(R.id.btsignupDaftar).performClick();
        // Mismatched PINs are caught before any request is made.
        assertEquals("PIN Baru dan ulang pin beda !", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edsignuppin2, "4321");
        s.findViewById(R.id.btsignupDaftar).performClick();
        assertTrue(Host.waitFor(() -> pesanDialog().startsWith("Daftar Sukses, kode member Anda : TRCELL")));
        s.findViewById(R.id.lnsignupwajah).performClick();
        // The camera intent is taken from the started-for-result queue and answered with an 8x8
        // bitmap in the "data" extra.
        Intent cam = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        Bitmap foto = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(s).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        // The wait result is not asserted here, because the next line asserts the toast directly.
        Host.waitFor(() -> "Status foto wajah diterima (1/3)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Status foto wajah diterima (1/3)", ShadowToast.getTextOfLatestToast());
        // another member takes his ID photo before giving his number: it is kept for his sign-up, not filed elsewhere
        Signup s2 = start(Signup.class);
        s2.findViewById(R.id.lnsignupktp).performClick();
        cam = shadowOf(s2).getNextStartedActivityForResult().intent;
        shadowOf(s2).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        assertTrue(Host.waitFor(() -> "Status data tidak lengkap".equals(ShadowToast.getTextOfLatestToast())));
        type(s2, R.id.edsignuphp, "0857" + (System.nanoTime() % 100000000));
        type(s2, R.id.edsignuppin1, "4321");
        type(s2, R.id.edsignuppin2, "4321");
        s2.findViewById(R.id.btsignupDaftar).performClick();
        // The kept KTP photo is sent once the sign-up succeeds, and it counts as 1/3. The face
        // photo after it counts as 2/3, so the counter covers this member's photos of every kind.
        assertTrue(Host.waitFor(() -> "Status foto ktp diterima (1/3)".equals(ShadowToast.getTextOfLatestToast())));
        s2.findViewById(R.id.lnsignupwajah).performClick();
        cam = shadowOf(s2).getNextStartedActivityForResult().intent;
        shadowOf(s2).receiveResult(cam, Activity.RESULT_OK, new Intent().putExtra("data", foto));
        assertTrue(Host.waitFor(() -> "Status foto wajah diterima (2/3)".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void wrongSignAndWrongPinRefused() {
        Daftar d = start(Daftar.class);
        type(d, R.id.eddaftarmsisdn, "0812000001");
        type(d, R.id.eddaftarpin, "999999");
        d.findViewById(R.id.btdaftarapp).performClick();
        // A wrong pin gives a dialog, not a toast.
        assertTrue(Host.waitFor(() -> pesanDialog().equals("Nomor HP atau Pin atau Server yang Anda masukan salah")));
        trx.user = "UJI0001";
        trx.password = "ujicoba01";
        trx.urlServer = "https://apps.server.example/h2h/?partner=SEMARANG";
        // trx is set directly before getChalkey asks the server. A wrong password on getSaldoBaru
        // then gives the toast "sign salah".
        trx.getChalkey();
        assertTrue(Host.waitFor(() -> "Koneksi server siap, silakan ulangi".equals(ShadowToast.getTextOfLatestToast())));
        trx.password = "bukan";
        trx.getSaldoBaru();
        assertTrue(Host.waitFor(() -> "sign salah".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void idleTimeoutAsksPasswordAgain() {
        setting.masuk = true;
        // masuk true with tmLogout 0 makes any guarded screen, History here, send the user to
        // password. masuk is cleared afterwards so that later tests start logged out.
        setting.tmLogout = 0;
        start(History.class);
        assertEquals(password.class.getName(), next().getComponent().getClassName());
        setting.masuk = false;
    }
}
