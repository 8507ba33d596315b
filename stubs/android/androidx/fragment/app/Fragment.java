// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library, not served here).
// A piece of an activity's screen: FragmentManager attaches it to a FragmentActivity, asks it for
// its view through onCreateView and drives the lifecycle callbacks below with the activity's.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    // Lifecycle levels, in order.
    static final int INITIALIZING = 0, CREATED = 1, STARTED = 2, RESUMED = 3;

    int state = INITIALIZING;
    FragmentActivity host;
    int containerId = View.NO_ID;
    ViewGroup container;
    View view;
    boolean fromLayout;

    public Fragment() {
    }

    /** The activity this fragment is attached to, or null when it is not attached. */
    public final FragmentActivity getActivity() {
        return host;
    }

    public Context getContext() {
        return host;
    }

    public void startActivity(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivity(intent);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }
}
