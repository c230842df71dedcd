/*
 * Stand-in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator).
 * Not the real library: only what this app uses, written from its callers.
 */
package com.viewpagerindicator;

/** A pager adapter that gives IconPageIndicator one icon per page. */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
