package com.zaltefen.pnp;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class H6ScratchTest {
    @BeforeClass
    public static void server() { Host.server(); }

    @Test
    public void mainc() {
        EntryTest.akun("");
        Mainc m = EntryTest.start(Mainc.class);
        View root = m.getWindow().getDecorView();
        Host.waitFor(() -> false);
        System.out.println("H6 toasts " + ShadowToast.shownToastCount());
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("H6 toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("H6 saldo " + trx.SALDO + " chalkey=" + trx.chalkey + " url=" + trx.urlServer + " pw=" + trx.password+ " view=" + ((TextView)root.findViewById(R.id.tvhomeSaldo)).getText() + " list=" + AdapterIklan.listgambar + " aktif=" + Fhome.aktif);
    }
}
