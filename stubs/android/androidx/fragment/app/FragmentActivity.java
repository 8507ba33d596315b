// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library, not served
// here). A platform Activity that owns a FragmentManager: it runs pending fragment transactions
// when it starts, forwards start/resume/pause/stop/destroy to its fragments, and creates the
// fragments named by <fragment> tags in its layouts.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return fragments.inflateFragmentTag(parent, context, attrs);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.executePending();
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.executePending();
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatchState(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatchState(Fragment.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchDestroy();
        super.onDestroy();
    }
}
