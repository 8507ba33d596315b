/*
 * Connects the fragment to the static History code: the inflated view goes to History.pasang, and
 * History.con is set to the hosting activity. While the fragment is started, History.aktif is
 * true. Each onStart sets the context again, runs trx.cekSemuaPending and then reloads the table.
 */
package com.zaltefen.pnp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Tab riwayat Mainc: layar History (layout lhistory dan kodenya) sebagai fragment. */
public class Fhistory extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lhistory, container, false);
        History.con = getActivity();
        History.pasang(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        History.aktif = true;
        History.con = getActivity();
        trx.cekSemuaPending();
        History.loadTabel();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop, so the flag is true only between onStart and onStop.
        History.aktif = false;
    }
}
