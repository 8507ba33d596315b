package com.zaltefen.pnp;

import androidx.fragment.app.Fragment;

public class Fkomplain extends Fragment {
}
