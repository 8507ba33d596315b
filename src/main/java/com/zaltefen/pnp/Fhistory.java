package com.zaltefen.pnp;

import androidx.fragment.app.Fragment;

public class Fhistory extends Fragment {
}
