package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pririmex.adapter.ReferAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

/**
 * Special offers: lists Constants.list_refer. Webservice.get_refer fills the list and calls
 * setAdapter().
 */
public class OfferActivity extends Activity implements View.OnClickListener {
    private final Context mContext = this;
    private RecyclerView recycler_offer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        init();
        get_refer();
    }

    private void init() {
        recycler_offer = (RecyclerView) findViewById(R.id.recycler_offer);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recycler_offer.setLayoutManager(mLinearLayoutManager);
        recycler_offer.setHasFixedSize(true);
        recycler_offer.setItemAnimator(new DefaultItemAnimator());

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void get_refer() {
        if (Constants.isNetworkAvailable(mContext)) {
            Webservice.get_refer(mContext, new SFStore(mContext).getString("u_id", ""));
        } else {
            Constants.alert(getString(R.string.Alert), getString(R.string.field_error_network_notification), mContext);
        }
    }

    public void setAdapter() {
        ReferAdapter mAdapter = new ReferAdapter(mContext);
        recycler_offer.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
