/*
 * Lists the cleaning and polishing services in a vertical RecyclerView. onCreate sets up the list
 * and the back button, then starts Webservice.getCleaningPolishingDetails with this activity as
 * the context, but only when a network is available; otherwise it shows an alert. The list gets
 * its adapter only when setAdapter is invoked, which this class does not do itself after starting
 * the request.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pririmex.adapter.CleaningPolishingAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.webservice.Webservice;

public class CleaningPolishingActivity extends Activity  implements View.OnClickListener{
    private Context mContext = this;
    private String TAG = "CleaningPolishingActivity";
    private RecyclerView recycler_cleaning_polishing;
    private ImageView iv_back;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_polishing);

        recycler_cleaning_polishing = (RecyclerView) findViewById(R.id.recycler_cleaning_polishing);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recycler_cleaning_polishing.setLayoutManager(mLinearLayoutManager);
        // Fixed size tells the RecyclerView that item changes do not resize the list view itself.
        recycler_cleaning_polishing.setHasFixedSize(true);
        recycler_cleaning_polishing.setItemAnimator(new DefaultItemAnimator());

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        get_services_offer();



    }

    private void get_services_offer() {

        // Without a network no request is made, an alert is shown, and the list stays empty.
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");

            Webservice.getCleaningPolishingDetails(mContext);


        } else {
            Constants.alert(getString(R.string.Alert), getString(R.string.field_error_network_notification), mContext);
        }

    }

    /**
     * Builds a fresh adapter from the context alone, so the rows come from wherever
     * CleaningPolishingAdapter reads its data rather than from arguments.
     */
    public void setAdapter() {
        CleaningPolishingAdapter mAdapter = new CleaningPolishingAdapter(mContext);
        recycler_cleaning_polishing.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back, from the toolbar or the device, just finishes the screen.
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
