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

import com.pririmex.adapter.ServicesOfferedAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.webservice.Webservice;

/**
 * Lists Constants.list_service_offer. Webservice.get_services_offered fills the list and calls
 * setAdapter().
 */
public class ServicesOfferedActivity extends Activity implements View.OnClickListener {
    private final Context mContext = this;
    private RecyclerView recycler_services_offered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_offered);
        init();
        get_services_offered();
    }

    private void init() {
        recycler_services_offered = (RecyclerView) findViewById(R.id.recycler_services_offered);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recycler_services_offered.setLayoutManager(mLinearLayoutManager);
        recycler_services_offered.setHasFixedSize(true);
        recycler_services_offered.setItemAnimator(new DefaultItemAnimator());

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private void get_services_offered() {
        if (Constants.isNetworkAvailable(mContext)) {
            Webservice.get_services_offered(mContext);
        } else {
            Constants.alert(getString(R.string.Alert), getString(R.string.field_error_network_notification), mContext);
        }
    }

    public void setAdapter() {
        ServicesOfferedAdapter mAdapter = new ServicesOfferedAdapter(mContext);
        recycler_services_offered.setAdapter(mAdapter);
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
