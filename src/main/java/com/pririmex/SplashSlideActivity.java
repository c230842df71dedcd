/*
 * Shows intro slides in a ViewPager with an icon page indicator, building its adapter from four
 * drawable IDs and four titles. The skip button checks the stored "u_id" and opens Login when it
 * is empty or missing, or Home otherwise, then closes the slides. The pager itself never leaves
 * this screen.
 */
package com.pririmex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririmex.adapter.SplashSlidFragmentAdapter;
import com.pririmex.utils.SFStore;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;

public class SplashSlideActivity extends FragmentActivity {

    private final Context mContext = this;

    private SplashSlidFragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private IconPageIndicator mIndicator;
    private ArrayList<String> eventImagesUrl = new ArrayList<>();
    private ImageView[] ivArrayDotsPager;
    private LinearLayout pager_dots;
    private TextView tv_skip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_slide);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        // Image and title lists both hold four entries and are paired by index for the adapter.
        ArrayList<Integer> list_img = new ArrayList<>();
        list_img.add(R.drawable.selected_icon);
        list_img.add(R.drawable.selected_icon);
        list_img.add(R.drawable.selected_icon);
        list_img.add(R.drawable.selected_icon);
        ArrayList<String> list_title = new ArrayList<>();
        list_title.add("a");
        list_title.add("a");
        list_title.add("a");
        list_title.add("a");
        // Uses the support fragment manager, which this FragmentActivity provides.
        mAdapter = new SplashSlidFragmentAdapter(getSupportFragmentManager(), list_img, list_title, mContext);
        mViewPager.setAdapter(mAdapter);
        // The pager already has its adapter when the indicator is bound, which the indicator needs
        // in order to read the page count.
        mIndicator.setViewPager(mViewPager);

        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the same stored user ID that the splash screen uses to choose between
                // Login and Home.
                SFStore sf_store = new SFStore(mContext);
                // An absent "u_id" yields the empty default and counts as not logged in.
                if (sf_store.getString("u_id", "").equals("")) {
                    Intent i = new Intent(mContext,LoginActivity.class);
                    startActivity(i);
                    // Finishing removes the slides from the back stack, so Back from Login does
                    // not return here.
                    SplashSlideActivity.this.finish();
                }else{
                    Intent i = new Intent(mContext, HomeActivity.class);
                    startActivity(i);
                    // Home is opened the same way, with the slides closed behind it.
                    SplashSlideActivity.this.finish();
                }
            }
        });
    }


}
