package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pririmex.utils.Constants;

/**
 * Vehicle details of the plan being bought (Constants.list_selected_plan.get(0), filled by the
 * earlier plan screens). The vehicle number is required; make, model and year are optional.
 * Next stores them and opens FourWheelersPlansDetailsActivity.
 */
public class FourWheelersPlansVehicalDetailsActivity extends Activity implements View.OnClickListener {
    private final Context mContext = this;
    private EditText et_vehicle_no, et_vehicle_make, et_vehicle_model, et_vehicle_year;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_wheelers_vehical_details);
        et_vehicle_no = (EditText) findViewById(R.id.et_vehicle_no);
        et_vehicle_make = (EditText) findViewById(R.id.et_vehicle_make);
        et_vehicle_model = (EditText) findViewById(R.id.et_vehicle_model);
        et_vehicle_year = (EditText) findViewById(R.id.et_vehicle_year);
        Button tv_next = (Button) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        init();
    }

    public void init() {
        et_vehicle_no.setText(Constants.list_selected_plan.get(0).getVehicle_no());
        et_vehicle_make.setText(Constants.list_selected_plan.get(0).getVehicle_make());
        et_vehicle_model.setText(Constants.list_selected_plan.get(0).getVehicle_model());
        et_vehicle_year.setText(Constants.list_selected_plan.get(0).getVehicle_year());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_next:
                String vehicle_no = et_vehicle_no.getText().toString().trim();
                if (vehicle_no.equals("")) {
                    et_vehicle_no.requestFocus();
                    Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.screens_error_vehicle_no), mContext);
                } else {
                    Constants.list_selected_plan.get(0).setVehicle_no(vehicle_no);
                    Constants.list_selected_plan.get(0).setVehicle_make(et_vehicle_make.getText().toString().trim());
                    Constants.list_selected_plan.get(0).setVehicle_model(et_vehicle_model.getText().toString().trim());
                    Constants.list_selected_plan.get(0).setVehicle_year(et_vehicle_year.getText().toString().trim());
                    Intent i = new Intent(mContext, FourWheelersPlansDetailsActivity.class);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }
}
