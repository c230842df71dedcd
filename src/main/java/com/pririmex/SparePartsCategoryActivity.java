/*
 * Lists spare part categories in a grid that uses the same tablet-dependent columns and spacing
 * scheme as the parts screen. onCreate reads the "flag" extra, sets up the grid, sets the title
 * and requests the categories from the web service when a network is available, or shows an alert
 * otherwise. setAdapter attaches an adapter built from the context and the same flag; until it is
 * called the grid is empty.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.adapter.SparePartCategoryAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.webservice.Webservice;

public class SparePartsCategoryActivity extends Activity implements View.OnClickListener {
    private final String TAG = "SparePartsCategory";
    private final Context mContext = this;
    private RecyclerView recycler_category;
    /**
     * Taken from the "flag" extra and passed to both the category request and the adapter; null
     * when the extra is absent.
     */
    private String flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the accessories category layout; the title set below is what marks this screen as
        // spare parts.
        setContentView(R.layout.activity_accessories_category);

        flag = getIntent().getStringExtra("flag");

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        recycler_category = (RecyclerView) findViewById(R.id.recycler_category);
        // Must equal the GridLayoutManager span set below, or the decoration would place offsets
        // for the wrong columns.
        int spanCount = Constants.isTabletDevice(mContext) ? 3 : 2;
        int spacing_left = 2;
        int spacing_top;
        if (Constants.isTabletDevice(mContext)){
            recycler_category.setLayoutManager(new GridLayoutManager(mContext, 3));
            spacing_top = 20;
        }else {
            recycler_category.setLayoutManager(new GridLayoutManager(mContext, 2));
            spacing_top = 5;
        }
        // Left spacing 2 for every device; only the vertical gap differs, 20 on tablets and 5
        // otherwise.
        recycler_category.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing_left, spacing_top));


        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mContext.getResources().getString(R.string.spare_parts));

        get_accessories_category();
    }

    private void get_accessories_category() {
        if (Constants.isNetworkAvailable(mContext)) {
            // The flag is forwarded unchanged.
            Webservice.get_spare_part_category(mContext, flag);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }

    //back click
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Adds spacing around the items of the grid
     */
    @SuppressWarnings("SameParameterValue")
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final boolean includeEdge;
        private final int spacing_top;

        GridSpacingItemDecoration(final int spanCount, final int spacing_left, final int spacing_top) {
            this.spanCount = spanCount;
            this.spacing = spacing_left;
            // Always true, so getItemOffsets takes the edge-including branch.
            this.includeEdge = true;
            this.spacing_top = spacing_top;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            // Column of the item; for example, position 4 in a 3-column grid is column 1.
            final int column = position % spanCount;

            if (includeEdge) {
                // Splits the gap per column: spacing 2 over 2 columns gives column 0 left 2, right
                // 1 and column 1 left 1, right 2, so outer edges get 2 and the inner gap is 1 + 1.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // First-row items alone get a top gap; every item gets the same bottom gap, which
                // separates rows.
                if (position < spanCount) {
                    outRect.top = spacing_top;
                }
                outRect.bottom = spacing_top;
            } else {
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing_top;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void setAdapter() {
        // The adapter gets the same flag the category request used.
        SparePartCategoryAdapter mAdapter = new SparePartCategoryAdapter(mContext, flag);
        recycler_category.setAdapter(mAdapter);
    }
}
