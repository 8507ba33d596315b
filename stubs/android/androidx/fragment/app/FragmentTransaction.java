// Stand-in for androidx.fragment.app.FragmentTransaction (AndroidX Fragment library, not served
// here). Collects replace operations; commit() hands them to the FragmentManager, which runs them
// on the main thread shortly after (or when the activity starts), as the real one does.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Object[]> ops = new ArrayList<>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Removes every fragment shown in the container and adds this one in their place. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment is null");
        }
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        ops.add(new Object[] {containerViewId, fragment});
        return this;
    }

    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(ops);
        return -1; // not on a back stack
    }
}
