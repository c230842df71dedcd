/*
 * Shows the spare parts of one category in a grid whose column count and vertical gaps depend on
 * whether the device counts as a tablet. onCreate reads the "flag" and "cat_id" extras, sets up
 * the grid and its spacing decoration, then asks the web service for the parts, or shows an alert
 * when no network is available. setAdapter builds the adapter from the context alone and attaches
 * it, so the grid shows no items until it is called.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pririmex.adapter.SparePartAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.webservice.Webservice;

public class SparePartsActivity extends Activity implements View.OnClickListener {
    private final String TAG = "SpareParts";
    private final Context mContext = this;
    private RecyclerView recycler_spare_parts;
    /**
     * Both come from intent extras and are passed unchanged to the web service; either is null
     * when its extra is absent.
     */
    private String flag, cat_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_parts);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

         flag = getIntent().getStringExtra("flag");
         cat_id = getIntent().getStringExtra("cat_id");

        recycler_spare_parts = (RecyclerView) findViewById(R.id.recycler_spare_parts);
        // This must match the column count given to the GridLayoutManager below (3 on tablets, 2
        // otherwise), because the decoration computes columns from it.
        int spanCount = Constants.isTabletDevice(mContext) ? 3 : 2;
        // Total horizontal gap that the decoration splits between the items of a row.
        int spacing_left = 2;
        int spacing_top;
        if (Constants.isTabletDevice(mContext)){
            recycler_spare_parts.setLayoutManager(new GridLayoutManager(mContext, 3));
            spacing_top = 20;
        }else {
            recycler_spare_parts.setLayoutManager(new GridLayoutManager(mContext, 2));
            spacing_top = 5;
        }

        // Added once in onCreate; each added decoration adds its own offsets again.
        recycler_spare_parts.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing_left, spacing_top));

        // Runs only after the layout manager and decoration are in place.
        get_spare_parts();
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
            // Fixed at true, so getItemOffsets always takes its first branch.
            this.includeEdge = true;
            this.spacing_top = spacing_top;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            final int position = parent.getChildAdapterPosition(view);
            // Grid cells fill left to right, so the adapter position modulo the span gives the
            // column; with 2 columns, position 5 is column 1.
            final int column = position % spanCount;

            if (includeEdge) {
                // Each column gets its share of the gap so that outer edges get the full spacing
                // and gaps between items add up to it. With spacing 2 and 2 columns, column 0 gets
                // left 2, right 1 and column 1 gets left 1, right 2. With 3 columns, integer
                // division gives 2/0, 2/1 and 1/2, and each inner gap is still 2.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset; lower rows rely on the bottom offset of
                // the row above.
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

    /**
     * Replaces any adapter already set on the grid.
     */
    public void setAdapter() {
        SparePartAdapter mAdapter = new SparePartAdapter(mContext);
        recycler_spare_parts.setAdapter(mAdapter);
    }

    //spare parts service
    private void get_spare_parts() {

        // Without a network no request is made and the grid stays empty.
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            Webservice.get_spare_part(mContext, cat_id, flag);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }
}
