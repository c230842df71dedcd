/*
 * Shows the accessories of one category in a grid. onCreate reads the category id from the
 * "cat_id" extra, picks three columns on a tablet and two otherwise, and adds an item decoration
 * for the gaps. It then asks the web service for that category's accessories when a network is
 * available, or shows an alert when not. setAdapter is public and is not called inside this class;
 * it attaches a fresh AccessoriesAdapter whenever other code invokes it.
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

import com.pririmex.adapter.AccessoriesAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class AccessoriesActivity extends Activity implements View.OnClickListener{

    private final Context mContext = this;
    private final String TAG = "Accessories";
    private RecyclerView recycler_accessories;
    private String cat_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int spacing_top;
        setContentView(R.layout.activity_accessories);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Null if the launching intent lacks the extra; the value is passed on unchanged.
        cat_id = getIntent().getStringExtra("cat_id");
        recycler_accessories = (RecyclerView) findViewById(R.id.recycler_accessories);
        // The column count is derived here and again in the branch below. Both must match, or the
        // decoration's column math drifts from the real grid.
        final int spanCount = Constants.isTabletDevice(mContext) ? 3 : 2;
        // Item offsets are raw pixels, not scaled by screen density.
        final int spacing_left = 2;
        if (Constants.isTabletDevice(mContext)) {
            recycler_accessories.setLayoutManager(new GridLayoutManager(mContext, 3));
            spacing_top = 20;
        }
        else {
            recycler_accessories.setLayoutManager(new GridLayoutManager(mContext, 2));
            spacing_top = 5;
        }
        recycler_accessories.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                spacing_left,
                spacing_top));
        get_accessories();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AccessoriesActivity.this.finish();
        super.onBackPressed();
    }

    public void setAdapter()
    {
        AccessoriesAdapter mAdapter = new AccessoriesAdapter(mContext);
        recycler_accessories.setAdapter(mAdapter);
    }
    /**
     * Shares a fixed horizontal gap out over the columns, and adds vertical gaps above the first
     * row and below every item.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing_top;
        private final int spacing;
        private final boolean includeEdge;

        GridSpacingItemDecoration(final int spanCount, final int spacing, final int spacing_top) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = true;
            this.spacing_top = spacing_top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            final int position = parent.getChildAdapterPosition(view);
            final int column = position % spanCount;

            if (this.includeEdge) {
                // With spacing 2 and two columns, column 0 gets left 2 and right 1, and column 1
                // gets left 1 and right 2. The outer edges therefore get 2, and the middle gap is
                // 1+1=2.
                outRect.left = this.spacing
                        - this.spacing * column / this.spanCount;
                outRect.right = (column + 1) * this.spacing / this.spanCount;
                // Only the first row gets a top offset. Lower rows are separated by the bottom
                // offset of the row above.
                if (position < spanCount) {
                    outRect.top = spacing_top;
                }
                outRect.bottom = spacing_top;
            } else {
                outRect.left = this.spacing * column / this.spanCount;
                outRect.right = this.spacing - (column + 1) * this.spacing
                        / this.spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing_top;
                }
            }
        }
    }
    private void get_accessories() {
        // Without a network the request is skipped, and the grid stays empty.
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            String u_id = new SFStore(mContext).getString("u_id", "");
            // Fetches the accessories that belong to cat_id.
            Webservice.get_accessories(mContext, cat_id);
        } else {
            Constants.alert(mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification), mContext);

        }
    }
}
