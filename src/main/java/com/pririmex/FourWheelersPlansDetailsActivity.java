/*
 * Shows the plan held first in the shared Constants.list_selected_plan, lets the user apply a
 * coupon, then pays through the Mellalix kit and reports the subscription. onCreate fills the
 * texts from that shared entry, and btn_apply sends the coupon to
 * Webservice.apply_coupon_road_side; setDiscountValue then updates the discount and the payable
 * amount on screen and in the entry. tv_next copies the shown amounts back into the entry and
 * opens the payment choice, whose single option starts PWECouponsActivity. onActivityResult
 * handles the kit's answer and on success sends the subscription using the total and vehicle
 * number kept in the shared entry. Every click handler and setDiscountValue read element 0, so the
 * list must hold a plan before they run.
 */
package com.pririmex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FourWheelersPlansDetailsActivity extends Activity implements View.OnClickListener {

    private Context mContext = this;
    private Button btn_apply;
    private EditText et_coupon_no;

    private TextView tv_plan_name, tv_plan_price, tv_plan_price_value, tv_payable_amt_Value, tv_CouponDiscount_value;

    /**
     * Remains "0" until startPayment replaces it.
     */
    private String trans_id = "0";
    /**
     * Overwritten with the kit's result string in onActivityResult and sent as the subscription
     * status.
     */
    private String status = "1";
    private String hash;
    private String payment_id;
    private SFStore sfStore;
    private String payment_type;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these two values are restored; amount, plan id and vehicle number are read from the
        // static Constants.list_selected_plan instead.
        if (savedInstanceState != null) {
            // Made anew while the kit is open: the started payment is kept for its answer.
            trans_id = savedInstanceState.getString("trans_id");
            payment_type = savedInstanceState.getString("payment_type");
        }
        setContentView(R.layout.activity_four_wheelers_plans_details);
        sfStore = new SFStore(mContext);

        Button tv_next = (Button) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        et_coupon_no = (EditText) findViewById(R.id.et_coupon_no);
        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);

        tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
        tv_plan_price = (TextView) findViewById(R.id.tv_plan_price);
        tv_plan_price_value = (TextView) findViewById(R.id.tv_plan_price_value);
        tv_payable_amt_Value = (TextView) findViewById(R.id.tv_payable_amt_Value);
        tv_CouponDiscount_value = (TextView) findViewById(R.id.tv_CouponDiscount_value);


        // Guarded only here; an empty list leaves the default texts, but a tap on next or apply
        // would still call get(0).
        if (Constants.list_selected_plan.size() > 0) {
            tv_plan_name.setText(
                    Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_name());

            tv_plan_price_value.setText(
                    getResources().getString(R.string.rupee1) + " "
                            + Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_amount());

            tv_plan_price.setText("Priced at " +
                    getResources().getString(R.string.rupee1) + " "
                    + Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_amount());

            // Before any coupon, the payable amount shown equals the full plan price.
            tv_payable_amt_Value.setText(getResources().getString(R.string.rupee1) + " "
                    + Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_amount());

            tv_CouponDiscount_value.setText(getResources().getString(R.string.rupee1) + " "
                    + Constants.list_selected_plan.get(0).getCoupon_discount_value());
        }

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_next:

                // The amounts are stored as bare numbers, without the currency sign shown.
                Constants.list_selected_plan.get(0).setTotal_amt(tv_payable_amt_Value.getText().toString().replace(getString(R.string.rupee1), "").trim());
                Constants.list_selected_plan.get(0).setCoupon_discount_value(tv_CouponDiscount_value.getText().toString().replace(getString(R.string.rupee1), "").trim());
                Constants.list_selected_plan.get(0).setCoupon_code(et_coupon_no.getText().toString().trim());
                // Passes the total just stored, so a discount set by setDiscountValue is what the
                // kit charges.
                selectOrderType(Constants.list_selected_plan.get(0).getTotal_amt(),
                        Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_id());

                break;
            case R.id.btn_apply:
                hideKeyBoard();

                // An empty or blank coupon only triggers an alert and makes no request.
                if (et_coupon_no.getText().toString().trim().equals(""))
                    Constants.alert(
                            mContext.getString(R.string.Alert),
                            "Please enter coupon", mContext);
                else {
                    if (Constants.isNetworkAvailable(mContext)) {
                        Log.d("TAG", "@@@ call forgot_password");
                        // The coupon is marked applied before the server answers, so the flag is
                        // set even if the request later fails.
                        Constants.list_selected_plan.get(0).setIs_coupon_apply("1");
                        Constants.list_selected_plan.get(0).setCoupon_code(et_coupon_no.getText().toString().trim());

                        String u_id = sfStore.getString("u_id", "");
                        String coupon_no = et_coupon_no.getText().toString().trim();
                        // Sends the undiscounted plan amount, not the current total.
                        Webservice.apply_coupon_road_side(mContext,
                                Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_id(),
                                u_id,
                                coupon_no,
                                Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_amount());
                    } else {
                        Constants.alert(
                                mContext.getString(R.string.Alert),
                                mContext.getString(R.string.field_error_network_notification), mContext);
                    }
                }

                break;
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
     */
    private void hideKeyBoard() {
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //Hide the KeyBoard..
        assert im != null;
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }


    /**
     * Takes the discount as bare numeric text; Double.parseDouble throws for anything else.
     */
    public void setDiscountValue(String discount_value) {
        tv_CouponDiscount_value.setText(getResources().getString(R.string.rupee1) + " " + discount_value);
        Constants.list_selected_plan.get(0).setCoupon_discount_value(discount_value);

        // Always subtracts from the original plan amount, so a second coupon replaces the first
        // instead of stacking: 500 minus 50 gives 450.0.
        double  t_amt = Double.parseDouble(Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_amount())
                - Double.parseDouble(discount_value);

        tv_payable_amt_Value.setText(getResources().getString(R.string.rupee1) + " " + t_amt);
        // String concatenation of a double keeps a decimal part, so the total is stored as
        // "450.0", which Float.valueOf in startPayment still accepts.
        Constants.list_selected_plan.get(0).setTotal_amt(t_amt +"");
    }

    /**
     * One option only; choosing it records the payment type before the kit opens, because
     * subscripPlans sends that type.
     */
    public void selectOrderType(final String plan_amount, final String plan_id) {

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

        Random rand = new Random();
        // Always a nine-digit number from 100000000 to 999999999, so the id is "PlanTxn", nine
        // digits, then the user id.
        int randomNumber = rand.nextInt(900000000) + 100000000;

        Intent intentProceed = new Intent(mContext, PWECouponsActivity.class);
        String u_id  = sfStore.getString("u_id","");
        trans_id = "PlanTxn" + randomNumber +u_id;
        intentProceed.putExtra("trxn_id", trans_id);
        // amount is the stored total, such as "450.0"; non-numeric text makes Float.valueOf throw
        // before the kit starts.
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
        // Unlike the list screen, plan and amount are not kept in fields; the result path reads
        // them from the shared entry.
        startActivityForResult(intentProceed, StaticDataModel.PWE_REQUEST_CODE);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("trans_id", trans_id);
        outState.putString("payment_type", payment_type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // requestCode and resultCode are ignored; a null intent means the kit closed without an
        // answer and leads to the "Transaction Fail" alert.
        if (data != null) {
            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");

            Log.e("TAG", "DATA" + data.getSerializableExtra("payment_response"));
            Log.e("TAG", "result" + result);

            // status gets the raw result before the branch checks, whatever the outcome.
            status = result;

            payment_id = "01";
            Log.e("TAG", "payment_response" + payment_response);
            try {
                // The first contained key decides; unknown results show no alert.
                if (result.contains("payment_successfull")) {
                    String payment_response_nw = data.getStringExtra("payment_response");
                    // Invalid JSON throws into the catch below, so the subscription is not sent.
                    JSONObject response_json = new JSONObject(payment_response_nw);      //parse the JSON object response
                    Iterator<String> keys = response_json.keys();
                    Map<String, String> jsonHash = new HashMap<>();

                    while (keys.hasNext()) {

                        String key = keys.next();                   //each key with its value
                        jsonHash.put(key, response_json.optString(key));          //add them to the hashmap
                    }

                    // Reads the plan id again from the shared entry, which must still hold the
                    // same plan as when payment began.
                    subscripPlans(
                            Constants.list_selected_plan.get(0).getList_subscription_plan().get(0).getPlan_id());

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
            Constants.alert("Error", " Transaction Fail ", mContext);
        }
    }


    /**
     * Sends the total and vehicle number held in Constants.list_selected_plan together with the
     * status, trans_id and payment_type fields; without a network it only alerts.
     */
    private void subscripPlans (String plan_id) {
        if(Constants.isNetworkAvailable(mContext)) {
            String u_id  = sfStore.getString("u_id","");
            Webservice.subscription_plans (mContext,
                    plan_id,
                    Constants.list_selected_plan.get(0).getTotal_amt(),
                    status,
                    trans_id,
                    payment_type,
                    u_id,
                    Constants.list_selected_plan.get(0).getVehicle_no());
        } else {
            Constants.alert(
                    mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }
}
