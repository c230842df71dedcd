/*
 * Shows a plan's name, price and benefits, each taken as a string extra from the launching intent,
 * and moves to FourWheelersPlansPersonalDetailsActivity when buy now is tapped. A missing extra
 * gives setText null, which leaves that field empty.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.utils.SFStore;

public class FourWheelersPlansDetailsFirstActivity extends Activity implements View.OnClickListener {

    private Context mContext = this;
    private String TAG = "FourWheelersPlansDetails";
    private SFStore sfStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_wheelers_personal_plans_details_first);
        sfStore = new SFStore(mContext);

        TextView tv_plan_title = (TextView) findViewById(R.id.tv_plan_title);
        TextView tv_price_value = (TextView) findViewById(R.id.tv_price_value);

        TextView tv_Coverage_Radius_value = (TextView) findViewById(R.id.tv_Coverage_Radius_value);
        TextView tv_Number_of_Services = (TextView) findViewById(R.id.tv_Number_of_Services);
        TextView tv_Free_Towing = (TextView) findViewById(R.id.tv_Free_Towing);
        TextView tv_FuelDelivery = (TextView) findViewById(R.id.tv_FuelDelivery);
        TextView tv_TaxiBenefit = (TextView) findViewById(R.id.tv_TaxiBenefit);

        TextView btn_buy_now = (TextView) findViewById(R.id.btn_buy_now);
        btn_buy_now.setOnClickListener(this);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // Values are shown exactly as passed, so any currency sign or units must already be in the
        // extras.
        tv_plan_title.setText( getIntent().getStringExtra("plan_name"));
        tv_price_value.setText( getIntent().getStringExtra("plan_amt"));
        tv_Coverage_Radius_value.setText(getIntent().getStringExtra("coverage_radius"));
        tv_Number_of_Services.setText(getIntent().getStringExtra("no_of_services"));
        tv_Free_Towing.setText(getIntent().getStringExtra("free_towing"));
        tv_FuelDelivery.setText(getIntent().getStringExtra("fuel_delivery"));
        tv_TaxiBenefit.setText(getIntent().getStringExtra("taxi_benefit"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_buy_now:
                //  personal plans details activity
                Intent i = new Intent(mContext, FourWheelersPlansPersonalDetailsActivity.class);
                mContext.startActivity(i);
                break;
        }
    }
}
