/*
 * Lists four-wheeler plans, takes one chosen plan through the Mellalix payment kit and, after a
 * successful payment, reports the subscription to the server. onCreate only starts the plan
 * request; the list has no adapter until setAdapter is called. selectOrderType records the plan,
 * amount and vehicle, and its one dialog choice leads to startPayment, which opens
 * PWECouponsActivity for a result. onActivityResult reads the kit's answer and, on success, calls
 * subscripPlans, which sends the fields set by those earlier steps. These fields are written to
 * the saved instance state so a recreated activity can still use them.
 */
package com.pririmex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pririmex.adapter.FourWheelersPlansAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;
import com.mellalix.payment.kit.PWECouponsActivity;
import datamodels.StaticDataModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FourWheelersPlansActivity extends Activity implements View.OnClickListener {
    private Context mContext = this;
    private RecyclerView recycler_four_wheelers_plans;
    private String TAG = "FourWheelersPlans";

    private String plan_id;
    private String amount;
    /**
     * Stays "0" until startPayment builds a transaction id, so a subscription sent before any
     * payment would carry "0".
     */
    private String trans_id = "0";
    /**
     * Holds "1" only until onActivityResult replaces it with the kit's raw result string, which is
     * the status subscripPlans sends.
     */
    private String status = "1";
    private String payment_type;
    SFStore sfStore;

    private String hash;
    private String payment_id;

    private String vehicle_no;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Made anew while the kit is open: the started payment is kept for its answer.
            trans_id = savedInstanceState.getString("trans_id");
            payment_type = savedInstanceState.getString("payment_type");
            plan_id = savedInstanceState.getString("plan_id");
            amount = savedInstanceState.getString("amount");
            vehicle_no = savedInstanceState.getString("vehicle_no");
        }
        setContentView(R.layout.activity_four_wheelers_plans);
        sfStore = new SFStore(mContext);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        recycler_four_wheelers_plans = (RecyclerView) findViewById(R.id.recycler_four_wheelers_plans);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recycler_four_wheelers_plans.setLayoutManager(mLinearLayoutManager);

        recycler_four_wheelers_plans.setHasFixedSize(true);

        recycler_four_wheelers_plans.setItemAnimator(new DefaultItemAnimator());

        getPlans ();
    }

   /**
    * Only starts the request when a network is available; otherwise it shows an alert and nothing
    * retries later.
    */
   private void getPlans() {
        if (Constants.isNetworkAvailable(mContext)) {
            Webservice.get_plans(mContext);
        } else {
            Constants.alert(
                    mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }

    /**
     * Not called in this class; until it runs, the RecyclerView has no adapter and shows no rows.
     */
    public void setAdapter() {
        FourWheelersPlansAdapter mAdapter = new FourWheelersPlansAdapter(mContext);
        recycler_four_wheelers_plans.setAdapter(mAdapter);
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
        finish();
        super.onBackPressed();
    }


    /**
     * Stores plan, amount and vehicle in fields first, because subscripPlans reads amount and
     * vehicle_no from these fields after the kit returns.
     */
    public void selectOrderType(final String plan_amount, final String plan_id, final String vehicle_no) {

        this.plan_id = plan_id;
        this.amount = plan_amount;
        this.vehicle_no =vehicle_no;

        // Only one payment option exists, so the equality check below always matches the choice
        // the dialog offers.
        final CharSequence[] options = {"Mellalix"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Mellalix")) {

                    payment_type = "Mellalix";
                    startPayment(plan_amount, plan_id);

                }
            }
        });
        builder.show();
    }


    public void startPayment(String amount, String plan_id) {

        this.plan_id = plan_id;
        this.amount = amount;

        Random rand = new Random();
        // nextInt(900000000) returns 0 to 899999999, so adding 100000000 always gives nine digits,
        // from 100000000 to 999999999.
        int randomNumber = rand.nextInt(900000000) + 100000000;

        Intent intentProceed = new Intent(mContext, PWECouponsActivity.class);
        String u_id  = sfStore.getString("u_id","");
        // For example, 123456789 and user id 42 give "PlanTxn12345678942"; the user id is appended
        // directly, with no separator.
        trans_id = "PlanTxn" + randomNumber +u_id;
        intentProceed.putExtra("trxn_id", trans_id);
        // Float.valueOf throws NumberFormatException for non-numeric text, so amount must be a
        // plain number such as "499".
        intentProceed.putExtra("trxn_amount", Float.valueOf(amount));
        intentProceed.putExtra("trxn_prod_info", getResources().getString(R.string.app_name));
        intentProceed.putExtra("trxn_firstname", sfStore.getString("f_name",""));
        intentProceed.putExtra("trxn_email_id", sfStore.getString("email_id",""));
        intentProceed.putExtra("trxn_phone", sfStore.getString("phone_no",""));
        intentProceed.putExtra("trxn_key", "YOUR_MELLALIX_KEY");
        intentProceed.putExtra("trxn_udf1", "");
        intentProceed.putExtra("trxn_udf2", "");
        intentProceed.putExtra("trxn_udf3", "");
        intentProceed.putExtra("trxn_udf4", "");
        intentProceed.putExtra("trxn_udf5", "");
        intentProceed.putExtra("trxn_address1", sfStore.getString("address",""));
        intentProceed.putExtra("trxn_address2", sfStore.getString("locality",""));
        intentProceed.putExtra("trxn_city", sfStore.getString("city",""));
        intentProceed.putExtra("trxn_state", sfStore.getString("state",""));
        intentProceed.putExtra("trxn_country", sfStore.getString("country",""));
        intentProceed.putExtra("trxn_zipcode", sfStore.getString("pin_code",""));
        intentProceed.putExtra("trxn_is_coupon_enabled", 0);
        intentProceed.putExtra("trxn_salt", "YOUR_MELLALIX_SALT");
        intentProceed.putExtra("unique_id", u_id);
        intentProceed.putExtra("pay_mode", "production");
        Log.e("TAG", "intentProceed" + intentProceed.toString());
        // The kit's answer arrives in onActivityResult, possibly after this activity was recreated
        // from the state saved below.
        startActivityForResult(intentProceed, StaticDataModel.PWE_REQUEST_CODE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("trans_id", trans_id);
        outState.putString("payment_type", payment_type);
        outState.putString("plan_id", plan_id);
        outState.putString("amount", amount);
        outState.putString("vehicle_no", vehicle_no);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");

            Log.e("TAG", "DATA" + data.getSerializableExtra("payment_response"));
            Log.e("TAG", "result" + result);

            // status is replaced before any branch runs, so even a failed result becomes the
            // stored status.
            status = result;

            payment_id = "01";
            Log.e("TAG", "payment_response" + payment_response);
            try {
                // Matching uses contains and the first matching branch wins; a result matching
                // none of these shows nothing.
                if (result.contains("payment_successfull")) {
                    String payment_response_nw = data.getStringExtra("payment_response");
                    // A response that is not valid JSON throws here, the catch below logs it, and
                    // subscripPlans is then never called.
                    JSONObject response_json = new JSONObject(payment_response_nw);      //parse the JSON object response
                    Iterator<String> keys = response_json.keys();
                    Map<String, String> jsonHash = new HashMap<>();

                    while (keys.hasNext()) {

                        String key = keys.next();                   //each key with its value
                        jsonHash.put(key, response_json.optString(key));          //add them to the hashmap
                    }

                    // Sends the fields stored by selectOrderType, startPayment and this method, so
                    // all three must have run first.
                    subscripPlans(plan_id, vehicle_no);

                } else if (result.contains("txn_session_timeout")) {

                    Constants.alert("Error", " Time Out ", mContext);

                } else if (result.contains("back_pressed")) {

                    Constants.alert("Error", " Back Pressed ", mContext);

                } else if (result.contains("user_cancelled")) {

                    Constants.alert("Error", " User Cancelled ", mContext);

                } else if (result.contains("error_server_error")) {
                    Constants.alert("Error", " Payment Server Error ", mContext);

                } else if (result.contains("trxn_not_allowed")) {

                    Constants.alert("Error", " Transaction Not Allowed ", mContext);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", "amount" + result);
            }
        } else {
            // Reached when the kit closes without returning an intent.
            Constants.alert("Error", " Transaction Fail ", mContext);
        }
    }
   /**
    * Combines the stored amount, status, trans_id and payment_type with the user id from SFStore;
    * without a network it only alerts, and the payment is not reported.
    */
   private void subscripPlans (String plan_id, String vehicle_no) {
        if(Constants.isNetworkAvailable(mContext)) {
            String u_id  = sfStore.getString("u_id","");
            Webservice.subscription_plans (mContext, plan_id, amount, status, trans_id, payment_type, u_id, vehicle_no);
        } else {
            Constants.alert(
                    mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }
}
