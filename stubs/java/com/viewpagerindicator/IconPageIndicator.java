/*
 * Stand-in for ViewPagerIndicator's IconPageIndicator (com.viewpagerindicator).
 * Not the real library: only what this app uses, written from its callers.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of icons, one per page of the pager's IconPagerAdapter. The icon of the current page is
 * selected (setSelected), so a selector drawable shows which page is up.
 */
public class IconPageIndicator extends HorizontalScrollView {

    private final LinearLayout icons_layout;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        icons_layout = new LinearLayout(context);
        addView(icons_layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Throws IllegalStateException if the pager has no adapter yet. */
    public void setViewPager(ViewPager view_pager) {
        if (view_pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have an adapter.");
        }
        IconPagerAdapter adapter = (IconPagerAdapter) view_pager.getAdapter();
        icons_layout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            icons_layout.addView(icon);
        }
        setCurrentItem(view_pager.getCurrentItem());
        view_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
    }

    /**
     * This only marks the icon; the library's public setCurrentItem also moves the pager and
     * scrolls the row to the selected icon.
     */
    private void setCurrentItem(int position) {
        for (int i = 0; i < icons_layout.getChildCount(); i++) {
            icons_layout.getChildAt(i).setSelected(i == position);
        }
    }
}
