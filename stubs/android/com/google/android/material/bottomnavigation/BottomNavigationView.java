// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (Material
// Components, not served here). A row of equal-width buttons, one per visible item of the menu
// resource named by the layout attribute app:menu (declared in res/values/attrs_stubs.xml). Each
// button carries its menu item's id, title and icon; tapping it calls the item-selected listener,
// and the item becomes the selected one when the listener returns true (or there is none).
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private static final int SELECTED = Color.rgb(0x19, 0x76, 0xD2), NORMAL = Color.rgb(0x75, 0x75, 0x75);

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private int selectedId = View.NO_ID;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A PopupMenu is the platform's public way to get an empty Menu to inflate into.
        menu = new PopupMenu(context, this).getMenu();
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        if (attrs != null && menuAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {menuAttr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) {
                new MenuInflater(context).inflate(menuRes, menu);
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                addView(buttonFor(item), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                if (selectedId == View.NO_ID) {
                    selectedId = item.getItemId();
                }
            }
        }
        showSelection();
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener l) {
        listener = l;
    }

    private View buttonFor(final MenuItem item) {
        TextView button = new TextView(getContext());
        button.setId(item.getItemId());
        button.setText(item.getTitle());
        button.setGravity(Gravity.CENTER);
        button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setClickable(true);
        button.setOnClickListener(v -> {
            boolean accepted = listener == null || listener.onNavigationItemSelected(item);
            if (accepted) {
                selectedId = item.getItemId();
                showSelection();
            }
        });
        return button;
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView b = (TextView) getChildAt(i);
            boolean on = b.getId() == selectedId;
            b.setSelected(on);
            b.setTextColor(on ? SELECTED : NORMAL);
        }
    }
}
