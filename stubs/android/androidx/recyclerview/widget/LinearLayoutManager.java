// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView library,
// not served here). Only the vertical, top-to-bottom arrangement that RecyclerView draws exists.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != VERTICAL || reverseLayout) {
            throw new UnsupportedOperationException("only a vertical, non-reversed list is supported here");
        }
    }
}
