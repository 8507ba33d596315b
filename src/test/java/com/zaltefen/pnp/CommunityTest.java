/*
 * Robolectric tests that drive the Gberita list in its "berita" and "agenda" modes, GroupProfil,
 * the gallery screens, the picture books and the advert screens as a user would, then check each
 * screen against the database. The Host server is started once for the class, and each test waits
 * on Host.waitFor for replies that arrive asynchronously before it asserts. open builds and sets
 * up a screen from an intent. Intents a screen starts are caught through its shadow and passed
 * back to open, so a test can follow the flow from one screen to the next. q, titleOf, bold and
 * child read state back from the database, the rows and the header controls.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.loopj.android.image.WebImageCache;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @BeforeClass
    public static void server() {
        // Runs before any test builds an activity, because every screen here loads its rows from
        // this server's replies.
        Host.server();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setClass writes the target into the caller's intent, so extras such as "jenis" or "id"
        // are kept. setup() takes the activity through create, start and resume before it is
        // returned.
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    static String q(String sql) {
        // A new dbgroup on the application context reads the same database the screens write, so
        // each call sees their latest changes. The value comes back as a string, which is why
        // counts are compared with String.valueOf.
        return new dbgroup(RuntimeEnvironment.getApplication()).getValueQuery(sql);
    }

    static TextView titleOf(LinearLayout list, int row) {
        return list.getChildAt(row).findViewById(R.id.tvigbjudul);
    }

    static boolean bold(TextView t) {
        // && binds tighter than ||, so a null typeface falls through to the paint check. Either a
        // bold typeface style or fake-bold paint counts as bold.
        return t.getTypeface() != null && (t.getTypeface().getStyle() & Typeface.BOLD) != 0 || t.getPaint().isFakeBoldText();
    }

    static View child(ViewGroup g, String text) {
        // Only direct children are scanned, and their text is trimmed before comparing. The null
        // result lets checks such as child(header, "Hapus") == null prove that a control has gone.
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        }
        return null;
    }

    @Test
    public void newsListTapMarksReadAndOpensItem() {
        Gberita g = open(Gberita.class, new Intent().putExtra("jenis", "berita"));
        LinearLayout list = g.findViewById(R.id.lngberita);
        // Rows are added after the server replies, so the test waits for the first row before it
        // counts them.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        assertEquals(q("select count(*) from berita"), String.valueOf(list.getChildCount()));
        String newest = q("select judul from berita order by waktu desc limit 1");
        // The row with the latest waktu comes first and starts bold, which is how an unread row
        // looks.
        assertEquals(newest, titleOf(list, 0).getText().toString());
        assertTrue(bold(titleOf(list, 0)));

        // One tap does three things: it stores flag 'read' for that row, unbolds the title and
        // starts GroupProfil for the item.
        list.getChildAt(0).performClick();
        assertEquals("read", q("select flag from berita order by waktu desc limit 1"));
        assertFalse(bold(titleOf(list, 0)));
        Intent detail = shadowOf(g).getNextStartedActivity();
        assertEquals(GroupProfil.class.getName(), detail.getComponent().getClassName());
        GroupProfil p = open(GroupProfil.class, detail);
        assertEquals(newest, ((TextView) p.findViewById(R.id.tvgprofiljudul)).getText().toString());
    }

    @Test
    public void agendaEditModeSelectAllUnreadDeleteAndClose() {
        Gberita g = open(Gberita.class, new Intent().putExtra("jenis", "agenda"));
        LinearLayout list = g.findViewById(R.id.lngberita);
        LinearLayout header = g.findViewById(R.id.lngberitaheader);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        int n = list.getChildCount();
        // A plain tap outside edit mode marks exactly one agenda row read.
        list.getChildAt(0).performClick();
        assertEquals("1", q("select count(*) from agenda where flag='read'"));

        // A long press swaps the header for edit controls that are found by their text. "Semua"
        // selects every row, and "Unread" then resets all n rows to flag '-'.
        list.getChildAt(0).performLongClick();
        assertTrue(child(header, "Semua").performClick());
        child(header, "Unread").performClick();
        assertEquals("Mark Unread Sukses", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(n), q("select count(*) from agenda where flag='-'"));
        // After the action the header shows "AGENDA" again and "Hapus" is gone, so edit mode has
        // ended.
        assertTrue(child(header, "AGENDA") != null && child(header, "Hapus") == null);

        list.getChildAt(1).performLongClick();
        g.findViewById(R.id.tvgberitaback).performClick(); // closes edit mode, not the screen
        assertFalse(g.isFinishing());
        assertTrue(child(header, "AGENDA") != null && child(header, "Semua") == null);

        // With every row selected, "Hapus" empties both the table and the list.
        list.getChildAt(0).performLongClick();
        child(header, "Semua").performClick();
        child(header, "Hapus").performClick();
        assertEquals("0", q("select count(*) from agenda"));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void onlyNewerNewsSyncedAndScreenKeepsItsTable() {
        Gberita g = open(Gberita.class, new Intent().putExtra("jenis", "berita"));
        LinearLayout list = g.findViewById(R.id.lngberita);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        String n = q("select count(*) from berita");
        // Every row is marked read first, so the only unread row afterwards must be one that the
        // sync brought back.
        new dbgroup(g).execQuery("update berita set flag='read'");
        // pretend the newest item is not here yet: only it may come again, and only it turns unread
        new dbgroup(g).execQuery("update setting set isi=(select waktu from berita order by waktu desc limit 1,1)"
                + " where nama='lastberitaw'");
        // "limit 1,1" skips the newest row and takes the second, so lastberitaw becomes the
        // second-newest waktu.
        Gberita.getberita("berita");
        assertTrue(Host.waitFor(() -> q("select count(*) from berita where flag='-'").equals("1")));
        // With n rows, n - 1 stay read. For example, 5 rows leave 4 read and 1 unread.
        assertEquals(String.valueOf(Integer.parseInt(n) - 1), q("select count(*) from berita where flag='read'"));
        assertTrue(bold(titleOf(list, 0)));

        // an agenda reply arriving while the news screen shows goes to its table, not onto this screen
        Gberita.getberita("agenda");
        // The test waits until the agenda table has filled and then checks that the top title
        // still belongs to berita.
        assertTrue(Host.waitFor(() -> !q("select count(*) from agenda").equals("0")));
        assertEquals(q("select judul from berita order by waktu desc limit 1"), titleOf(list, 0).getText().toString());
    }

    @Test
    public void profileShownFromCacheThenServerAndSchedule() {
        GroupProfil p = open(GroupProfil.class, new Intent());
        TextView judul = p.findViewById(R.id.tvgprofiljudul);
        // The title appears once the stored settings or the server reply fill it. It must match
        // setting judulpnp, and the WebView must get the isipnp page.
        assertTrue(Host.waitFor(() -> judul.getText().length() > 0));
        assertEquals(q("select isi from setting where nama='judulpnp'"), judul.getText().toString());
        String page = q("select isi from setting where nama='isipnp'");
        assertTrue(shadowOf((android.webkit.WebView) p.findViewById(R.id.tvgprofilisi))
                .getLastLoadDataWithBaseURL().data.contains(page));

        // A second open compares without waiting, so the title comes straight from the stored
        // settings.
        GroupProfil again = open(GroupProfil.class, new Intent());
        assertEquals(judul.getText(), ((TextView) again.findViewById(R.id.tvgprofiljudul)).getText());

        // The extra id "jadwal" makes the screen load the schedule, which is kept in setting
        // jadwalcfm and rendered into the same WebView.
        GroupProfil jadwal = open(GroupProfil.class, new Intent().putExtra("id", "jadwal"));
        assertTrue(Host.waitFor(() -> q("select isi from setting where nama='jadwalcfm'").contains("<table>")));
        assertTrue(shadowOf((android.webkit.WebView) jadwal.findViewById(R.id.tvgprofilisi))
                .getLastLoadDataWithBaseURL().data.contains("<table>"));
    }

    @Test
    public void galleryGridSwipeAndStaleRowsRemoved() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String base = "https://images.example/pnp/assets/img/galeri/";
        new dbgroup(app).execQuery("insert into galeris(nama,nama_gambar,urutan,waktu) values ('lama.png','Lama','0','2020-01-01')");
        File stale = new File(app.getCacheDir(), "web_image_cache/" + (base + "lama.png").replaceAll("[^A-Za-z0-9]", "+"));
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        ggaleri g = open(ggaleri.class, new Intent());
        GridView grid = g.findViewById(R.id.gvggaleri);
        // The test waits for three things together: the stale row is deleted, the grid has drawn
        // more than one cell, and the adapter holds 3 items. The stale cache file must be gone by
        // then as well.
        assertTrue(Host.waitFor(() -> q("select count(*) from galeris where nama='lama.png'").equals("0")
                && grid.getChildCount() > 1 && grid.getAdapter().getCount() == 3));
        assertFalse(stale.exists());
        // Ordered by urutan, "limit 1,1" is the second item, which must fill the grid's second
        // cell.
        assertEquals(q("select nama_gambar from galeris order by urutan limit 1,1"),
                ((TextView) grid.getChildAt(1).findViewById(R.id.tvsliderimagenama)).getText().toString());
        WebImageCache cache = new WebImageCache(app);
        // The cache key is base + nama, the same form the stale file was built from.
        assertTrue(Host.waitFor(() -> cache.get(base + q("select nama from galeris order by urutan limit 1,1")) != null));

        // Tapping the image in cell 1 opens galeriswap on item 1. It shows one dot per item, and
        // the current dot is coloured #88B81516.
        grid.getChildAt(1).findViewById(R.id.ivsliderimagenama).performClick();
        Intent swap = shadowOf(g).getNextStartedActivity();
        galeriswap s = open(galeriswap.class, swap);
        ViewPager vp = s.findViewById(R.id.vpreadame);
        LinearLayout dots = s.findViewById(R.id.lngreadmeslider);
        assertEquals(1, vp.getCurrentItem());
        assertEquals(3, dots.getChildCount());
        assertEquals(Color.parseColor("#88B81516"), ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        View page = vp.getChildAt(0);
        // The page on screen is the pager child whose left edge equals the pager's scroll offset.
        // Its zoom view must already hold an image.
        for (int i = 0; i < vp.getChildCount(); i++) if (vp.getChildAt(i).getLeft() == vp.getScrollX()) page = vp.getChildAt(i);
        assertTrue(((SubsamplingScaleImageView) page.findViewById(R.id.ivsliderimagezoom)).hasImage());
        dots.getChildAt(2).performClick();
        assertEquals(2, vp.getCurrentItem());
        assertEquals(Color.parseColor("#88B81516"), ((TextView) dots.getChildAt(2)).getCurrentTextColor());
    }

    @Test
    public void pictureBooksPageThroughTheirDrawables() {
        // books[b] and pages[b] go together by index: Readme has 10 pages, grincianbiaya 8 and
        // gsusunanpanitia 3.
        Class<?>[] books = {Readme.class, grincianbiaya.class, gsusunanpanitia.class};
        int[] pages = {10, 8, 3};
        for (int b = 0; b < books.length; b++) {
            @SuppressWarnings("unchecked")
            Activity a = open((Class<Activity>) books[b], new Intent());
            ViewPager vp = a.findViewById(R.id.vpreadame);
            LinearLayout strip = a.findViewById(R.id.lngreadmeslider);
            assertEquals(pages[b], vp.getAdapter().getCount());
            assertEquals(pages[b] + 1, strip.getChildCount()); // "Page " and the numbers
            // Labels start at 1, so "3" selects item 2. The selected label is #88B81516 and the
            // others, such as "1", are #88428BCA.
            child(strip, "3").performClick();
            assertEquals(2, vp.getCurrentItem());
            assertEquals(Color.parseColor("#88B81516"), ((TextView) child(strip, "3")).getCurrentTextColor());
            assertEquals(Color.parseColor("#88428BCA"), ((TextView) child(strip, "1")).getCurrentTextColor());
        }
        // on the phone, which draws its screen all the time, the page shows on opening and after a tap on its number
        Phone.Device phone = new Phone.Device();
        // Phone.Device takes text commands. The checks read the static Readme.vp pager that the
        // started Readme screen fills.
        phone.input("start Readme");
        assertTrue(shown(Readme.vp).isImageLoaded());
        phone.input("tap 3");
        assertEquals(2, Readme.vp.getCurrentItem());
        assertTrue(shown(Readme.vp).isImageLoaded());
    }

    /** The zoom view of the page the pager shows. */
    static SubsamplingScaleImageView shown(ViewPager vp) {
        // The same left-equals-scrollX test as in the gallery test. It returns null if no child
        // lines up, for example before layout.
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) return vp.getChildAt(i).findViewById(R.id.ivsliderimagezoom);
        return null;
    }

    @Test
    public void advertsChosenInPilihiklan() throws Exception {
        Pilihiklan p = open(Pilihiklan.class, new Intent());
        new dbgroup(p).execQuery("insert into iklangambar(nama,urutan,waktu) values ('lama.png','9','2020-01-01')"); // no longer listed
        p.findViewById(R.id.btpilihiklangambar).performClick();
        // The controller is kept so the screen can later be paused and stopped.
        ActivityController<giklan> c = Robolectric.buildActivity(giklan.class, shadowOf(p).getNextStartedActivity()).setup();
        ViewPager vp = c.get().findViewById(R.id.vpreadame);
        LinearLayout strip = c.get().findViewById(R.id.lngreadmeslider);
        // Three adverts give a strip of 4 children, the same label-plus-numbers layout as the
        // picture books.
        assertTrue(Host.waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 3 && strip.getChildCount() == 4));
        child(strip, "3").performClick();
        // Stopping the screen stores the page last shown: the tap on "3" made it item 2, so
        // setting iimageiklan holds "2".
        c.pause().stop();
        assertEquals("2", q("select isi from setting where nama='iimageiklan'")); // the page last shown

        // The video screen must delete both this file in files/pnpvideo and its table row, leaving
        // 2 videos in the adapter and in iklanvideo.
        File dir = new File(p.getFilesDir(), "pnpvideo");
        File stale = new File(dir, "lama.mp4");
        dir.mkdirs();
        assertTrue(stale.createNewFile());
        new dbgroup(p).execQuery("insert into iklanvideo(nama,urutan,waktu) values ('lama.mp4','0','2020-01-01')");
        p.findViewById(R.id.btpilihiklanvideo).performClick();
        giklanvideo v = open(giklanvideo.class, shadowOf(p).getNextStartedActivity());
        ViewPager pager = v.findViewById(R.id.vpreadame);
        assertTrue(Host.waitFor(() -> !stale.exists() && pager.getAdapter().getCount() == 2
                && q("select count(*) from iklanvideo").equals("2")));
        // vpAdapteriklanvideo.ivp holds the adapter's video names. The page whose button text ends
        // with the first name is the one that will be played.
        String first = vpAdapteriklanvideo.ivp.get(0);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++)
            if (((Button) pager.getChildAt(i).findViewById(R.id.btslidervideo)).getText().toString().endsWith(first))
                page = pager.getChildAt(i);
        Button play = page.findViewById(R.id.btslidervideo);
        play.performClick();
        // Pressing play downloads the file into pnpvideo. Once the file is non-empty, the button
        // shows its label again and the VideoView points at the file.
        assertTrue(Host.waitFor(() -> play.getText().toString().trim().equals("Dowload and Play Video") && new File(dir, first).length() > 0));
        assertTrue(shadowOf((VideoView) page.findViewById(R.id.ivslidervideo)).getVideoURIString().endsWith(first));
    }
}
