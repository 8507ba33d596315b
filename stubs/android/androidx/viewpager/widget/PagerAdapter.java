// Stand-in for androidx.viewpager.widget.PagerAdapter (AndroidX ViewPager library, not served
// here). Supplies the pages of a ViewPager: the pager asks it to instantiate and destroy pages and
// to tell which child view belongs to which page object.
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    /** Creates the page for this position, adds its view to the container and returns its key. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page with this key from the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /** Makes every ViewPager showing this adapter rebuild its pages from the adapter. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    void registerObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
