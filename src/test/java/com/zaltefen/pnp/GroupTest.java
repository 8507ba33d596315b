/*
 * Runs the group home screen under Robolectric against the server started once for the class,
 * using Host.waitFor to let network replies arrive. It checks the slider pages, the news stored in
 * the berita table, the setting.bkodepos flag, and the unread counter and title shown after a
 * pause and resume.
 */
package com.zaltefen.pnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Test
    public void homeShowsSliderTitlesAndUnreadNews() {
        // a header the server no longer lists
        new dbgroup(RuntimeEnvironment.getApplication()).execQuery("insert into iklanheader(nama,urutan,waktu) values ('lama.png','9','2020-01-01')");
        // setup takes the activity through create, start and resume. The iklanheader row inserted
        // just before, under a name the server does not send, must not reach the pager.
        ActivityController<group> c = Robolectric.buildActivity(group.class).setup();
        group g = c.get();
        ViewPager vp = g.findViewById(R.id.vpimage);
        // page "0" plus the three slider images of the server, without the dropped one
        assertTrue(Host.waitFor(() -> vp.getAdapter().getCount() == 4));
        assertTrue(Host.waitFor(() -> !new dbgroup(g).getValueQuery("select count(*) from berita").equals("0")));
        assertTrue(setting.bkodepos);
        // The counter is checked only after a pause and resume. It is compared with the berita
        // count read at that moment, so the text must be exactly that count followed by " unread".
        c.pause().resume();
        TextView unread = g.findViewById(R.id.tvgrupCountBerita);
        assertEquals(new dbgroup(g).getValueQuery("select count(*) from berita") + " unread", unread.getText().toString());
        assertTrue(((TextView) g.findViewById(R.id.tvgrupjudul)).getText().length() > 0);
    }
}
