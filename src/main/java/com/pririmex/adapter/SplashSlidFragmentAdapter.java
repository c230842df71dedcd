/*
 * Supplies the splash-screen pager with one fragment per page and one page-indicator icon per
 * index. The page count starts as the size of the image list given to the constructor and can
 * later be changed through setCount, which also tells the pager to refresh. Positions 0 to 2 map
 * to their own fragment classes, and every later position maps to SplashFourthFragment.
 */
package com.pririmex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.pririmex.R;
import com.pririmex.fragment.SplashFirstFragment;
import com.pririmex.fragment.SplashFourthFragment;
import com.pririmex.fragment.SplashSecondFragment;
import com.pririmex.fragment.SplashThirdFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class SplashSlidFragmentAdapter extends FragmentPagerAdapter implements
        IconPagerAdapter {
    private final String TAG = "HomeFragmentAdapter";
    private final List<Integer> swapImagesArray;
    private final List<String> swapImagesTextArray;
    private final Context context;
    /**
     * The array has three entries, and getIconResId wraps any index into this range.
     */
    protected static final int[] ICONS = new int[]{
            R.drawable.selector_pageindicater_orange,
            R.drawable.selector_pageindicater_orange,
            R.drawable.selector_pageindicater_orange,
    };

    private int mCount;
    protected String[] CONTENT;

    public SplashSlidFragmentAdapter(FragmentManager fm, List<Integer> swapImagesArray, List<String> summaryTextArray, Context context) {
        super(fm);
        this.swapImagesArray = swapImagesArray;
        mCount = this.swapImagesArray.size();
        this.swapImagesTextArray = summaryTextArray;
        this.context = context;
        Log.d(TAG, "@@@ HomeFragmentAdapter img count  :" + mCount);
    }

    @Override
    public Fragment getItem(int position) {
        Log.d(TAG, "@@@ GET ITEM " + position);
        Fragment fragment;
        if (position == 0) {
            fragment = new SplashFirstFragment();

        } else if (position == 1) {
            fragment = new SplashSecondFragment();

        } else if (position == 2) {
            fragment = new SplashThirdFragment();

        } else {
            fragment = new SplashFourthFragment();

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        // The index wraps with modulo, so index 4 gives 4 % 3 = 1, and counts above three reuse
        // the same icons.
        return ICONS[index % ICONS.length];
    }

    public void setCount(int count) {
        // Only counts from 1 to 10 are accepted; 0, a negative number or 11 leaves the count
        // unchanged and skips the refresh.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
