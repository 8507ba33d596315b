// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment library, not served here).
// Keeps the fragments of one FragmentActivity: runs committed transactions (creating each new
// fragment's view with onCreateView and putting it into its container), creates the fragments of
// <fragment> layout tags, and moves every fragment through the activity's lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fragments of one FragmentActivity in the added list and uses moveTo to raise or lower
 * each fragment's state to hostState, which dispatchState sets from the activity's callbacks.
 * Committed replace operations wait in pending until executePending runs them, either from a
 * posted handler message or from the activity's onStart.
 */
public class FragmentManager {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    private final List<Object[]> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int hostState = Fragment.CREATED;
    private boolean scheduled, executing, destroyed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment shown in the container with this id, or created by a layout tag with this id. */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f.containerId == id) {
                return f;
            }
        }
        return null;
    }

    void enqueue(List<Object[]> ops) {
        // A commit after dispatchDestroy is dropped silently here, whereas the AndroidX manager
        // throws IllegalStateException for a plain commit once it has been destroyed.
        if (destroyed) {
            return;
        }
        pending.addAll(ops);
        if (!scheduled) {
            scheduled = true;
            handler.post(this::executePending);
        }
    }

    void executePending() {
        scheduled = false;
        if (executing || destroyed) {
            return;
        }
        executing = true;
        try {
            while (!pending.isEmpty()) {
                Object[] op = pending.remove(0);
                replace((Integer) op[0], (Fragment) op[1]);
            }
        } finally {
            executing = false;
        }
    }

    private void replace(int containerId, Fragment fragment) {
        View found = activity.findViewById(containerId);
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                    + " for fragment " + fragment);
        }
        boolean alreadyThere = false;
        for (Fragment old : new ArrayList<>(added)) {
            if (old.containerId == containerId) {
                if (old == fragment) {
                    alreadyThere = true;
                } else {
                    remove(old);
                }
            }
        }
        if (alreadyThere) {
            return;
        }
        if (fragment.host != null && fragment.host != activity) {
            throw new IllegalStateException("Fragment " + fragment + " is attached to another activity");
        }
        if (added.contains(fragment)) {
            remove(fragment);
        }
        fragment.host = activity;
        fragment.containerId = containerId;
        fragment.container = (ViewGroup) found;
        fragment.fromLayout = false;
        added.add(fragment);
        moveTo(fragment, hostState);
    }

    private void remove(Fragment f) {
        moveTo(f, Fragment.INITIALIZING);
        added.remove(f);
        f.host = null;
        f.container = null;
    }

    /** Creates the fragment of a {@code <fragment android:name=... android:id=...>} layout tag. */
    View inflateFragmentTag(View parent, Context context, AttributeSet attrs) {
        String cls = attrs.getAttributeValue(ANDROID_NS, "name");
        if (cls == null) {
            cls = attrs.getAttributeValue(null, "class");
        }
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        if (cls == null) {
            throw new IllegalArgumentException("<fragment> tag without android:name");
        }
        Fragment f;
        try {
            f = (Fragment) Class.forName(cls, true, activity.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + cls, e);
        }
        f.host = activity;
        f.containerId = id;
        f.container = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        f.fromLayout = true;
        added.add(f);
        moveTo(f, Fragment.CREATED);
        if (f.view == null) {
            throw new IllegalStateException("Fragment " + cls + " did not create a view.");
        }
        if (id != View.NO_ID && f.view.getId() == View.NO_ID) {
            f.view.setId(id);
        }
        if (hostState > Fragment.CREATED) {
            // Created after the activity started: catch up once the view is in place.
            final Fragment late = f;
            handler.post(() -> {
                if (added.contains(late)) {
                    moveTo(late, hostState);
                }
            });
        }
        return f.view;
    }

    void dispatchState(int state) {
        hostState = state;
        for (Fragment f : new ArrayList<>(added)) {
            moveTo(f, state);
        }
    }

    void dispatchDestroy() {
        destroyed = true;
        pending.clear();
        dispatchState(Fragment.INITIALIZING);
        for (Fragment f : new ArrayList<>(added)) {
            f.host = null;
            f.container = null;
        }
        added.clear();
    }

    private void moveTo(Fragment f, int target) {
        if (f.state < target) {
            if (f.state < Fragment.CREATED) {
                // The saved state is always null here. Moving up from INITIALIZING calls only
                // onCreateView before onStart and onResume, whereas the AndroidX manager also
                // calls onAttach, onCreate and onViewCreated and passes back state saved before
                // the activity was recreated.
                f.view = f.onCreateView(activity.getLayoutInflater(), f.container, null);
                f.state = Fragment.CREATED;
                if (f.view != null && !f.fromLayout && f.container != null) {
                    f.container.addView(f.view);
                }
            }
            if (f.state < Fragment.STARTED && target >= Fragment.STARTED) {
                f.state = Fragment.STARTED;
                f.onStart();
            }
            if (f.state < Fragment.RESUMED && target >= Fragment.RESUMED) {
                f.state = Fragment.RESUMED;
                f.onResume();
            }
        } else {
            if (f.state > Fragment.STARTED && target <= Fragment.STARTED) {
                f.state = Fragment.STARTED;
                f.onPause();
            }
            if (f.state > Fragment.CREATED && target <= Fragment.CREATED) {
                f.state = Fragment.CREATED;
                f.onStop();
            }
            if (f.state > Fragment.INITIALIZING && target <= Fragment.INITIALIZING) {
                f.state = Fragment.INITIALIZING;
                f.onDestroyView();
                if (f.view != null && f.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) f.view.getParent()).removeView(f.view);
                }
                f.view = null;
            }
        }
    }
}
