/*
 * Connects the fragment to the static Komplain code: the inflated view goes to Komplain.pasang,
 * and both Komplain.con and Komplain.act are set to the hosting activity. Each onStart sets both
 * again, marks Komplain.aktif and reloads the table. onStop clears aktif, so the flag reflects
 * whether this tab is started.
 */
package com.zaltefen.pnp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Tab komplain Mainc: layar Komplain (layout lkomplain dan kodenya) sebagai fragment. */
public class Fkomplain extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lkomplain, container, false);
        Komplain.con = getActivity();
        Komplain.act = getActivity();
        Komplain.pasang(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Komplain.aktif = true;
        Komplain.con = getActivity();
        Komplain.act = getActivity();
        Komplain.loadTabel();
    }

    @Override
    public void onStop() {
        super.onStop();
        Komplain.aktif = false;
    }
}
