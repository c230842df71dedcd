/*
 * Shows accessory categories in a grid with three columns on a tablet and two otherwise. onCreate
 * sets the layout and adds a spacing decoration. If a network is available it requests the
 * category list from the web service; otherwise it shows an alert and fetches nothing. setAdapter
 * is public and is not called within this class; each call attaches a new
 * AccessoriesCategoryAdapter built from the context alone.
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

import com.pririmex.adapter.AccessoriesCategoryAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class AccessoriesCategoryActivity extends Activity implements View.OnClickListener{

    private final Context mContext = this;
    private final String TAG = "Category";
    private RecyclerView recycler_category;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int spacing_top;
        setContentView(R.layout.activity_accessories_category);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        recycler_category = (RecyclerView) findViewById(R.id.recycler_category);
        // Must agree with the column count given to the layout manager below, because the
        // decoration works out each item's column from it.
        final int spanCount = Constants.isTabletDevice(mContext) ? 3 : 2;
        final int spacing_left = 2;
        if (Constants.isTabletDevice(mContext)) {
            recycler_category.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Tablets get a vertical gap of 20 pixels, against 5 on phones.
            spacing_top = 20;
        }
        else {
            recycler_category.setLayoutManager(new GridLayoutManager(mContext, 2));
            spacing_top = 5;
        }
        recycler_category.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                spacing_left,
                spacing_top));
        get_accessories_category();

    }

    @Override
    public void onBackPressed() {
        // finish runs before the default back handling, which also finishes the Activity.
        AccessoriesCategoryActivity.this.finish();
        super.onBackPressed();
    }

    private void get_accessories_category() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            String u_id = new SFStore(mContext).getString("u_id", "");
            // Requests the category list; the call takes only the context.
            Webservice.get_accessories_category(mContext);
        } else {
            Constants.alert(mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    public void setAdapter()
    {
        AccessoriesCategoryAdapter mAdapter = new AccessoriesCategoryAdapter(mContext);
        recycler_category.setAdapter(mAdapter);
    }
    /**
     * Same spacing scheme as the accessories grid: horizontal gaps are shared out by column, and
     * the vertical gap equals spacing_top.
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
            // Position modulo span gives the column; for example, position 4 in a three-column
            // grid is column 1.
            final int column = position % spanCount;

            if (this.includeEdge) {
                // With three columns and spacing 2, column 0 gets left 2 and right 0, column 1
                // gets left 2 and right 1, and column 2 gets left 1 and right 2. This is because
                // 2/3 and 4/3 truncate to 0 and 1.
                outRect.left = this.spacing
                        - this.spacing * column / this.spanCount;
                outRect.right = (column + 1) * this.spacing / this.spanCount;
                if (position < spanCount) {
                    outRect.top = spacing_top;
                }
                // Every item gets a bottom gap, so rows sit spacing_top apart.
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
}
