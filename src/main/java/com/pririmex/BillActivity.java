/*
 * Shows the invoice for the appointment chosen by the "position" extra and lets the user pay it in
 * cash or online. onCreate asks Webservice for the invoice, and init() later fills the screen from
 * entry 0 of Constants.list_invoice. Cash is reported to the server at once through
 * payAppointmentBill. Online payment starts the payment kit for a result, and a successful result
 * is reported the same way. The fields trans_id and status carry the payment's id and outcome
 * between the dialog, the kit and that report, and trans_id is kept across recreation.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class BillActivity extends Activity implements View.OnClickListener {

    /**
     * The activity itself, used as the Context for preferences, dialogs, layout lookups and every
     * Webservice call.
     */
    private final Context mContext = this;
    private final String TAG = "Bill";

    private SFStore sfStore;

    private TextView tv_phone_number, tv_email_id, tv_bill_no_value, tv_customer_no_value, tv_customer_name_value,
            tv_customer_phone_value, tv_email_customer_value, tv_total_amt_value;

    private Button btn_payment, btn_coupon_apply;
    private EditText et_coupon;
    private LinearLayout lin_problems;

    /**
     * Index into Constants.list_appointment_holder; it is 0 when the starting intent has no
     * "position" extra.
     */
    private int position;

    private String hash;
    /**
     * Sent with payAppointmentBill: "0" for cash, or the kit's raw result string after an online
     * payment.
     */
    private String status = "0";
    private String payment_id;
    private String payment_type;
    /**
     * "0" for cash; for online, the id built in startPayment, which is saved in
     * onSaveInstanceState so the later report can use it.
     */
    private String trans_id = "0";

    private LayoutInflater layoutinflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Made anew while the kit is open: the started payment is kept for its answer.
            trans_id = savedInstanceState.getString("trans_id");
        }
        setContentView(R.layout.activity_bill);
        layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sfStore = new SFStore(mContext);

        position = getIntent().getIntExtra("position", 0);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_email_id = (TextView) findViewById(R.id.tv_email_id);
        tv_bill_no_value = (TextView) findViewById(R.id.tv_bill_no_value);
        tv_customer_no_value = (TextView) findViewById(R.id.tv_customer_no_value);
        tv_customer_name_value = (TextView) findViewById(R.id.tv_customer_name_value);
        tv_customer_phone_value = (TextView) findViewById(R.id.tv_customer_phone_value);
        tv_email_customer_value = (TextView) findViewById(R.id.tv_email_customer_value);
        tv_total_amt_value = (TextView) findViewById(R.id.tv_total_amt_value);

        lin_problems = (LinearLayout) findViewById(R.id.lin_problems);

        et_coupon = (EditText) findViewById(R.id.et_coupon);

        btn_coupon_apply = (Button) findViewById(R.id.btn_coupon_apply);
        btn_coupon_apply.setOnClickListener(this);

        btn_payment = (Button) findViewById(R.id.btn_payment);
        btn_payment.setOnClickListener(this);
        // Stays hidden until init() has read the invoice's payment status.
        btn_payment.setVisibility(View.GONE);

        get_invoice();
    }

    private void get_invoice() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            String u_id = sfStore.getString("u_id", "");
            // position must index an existing entry of list_appointment_holder, or get() throws
            // before any request is sent.
            Webservice.get_invoice(mContext, u_id, Constants.list_appointment_holder.get(position).getId());
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }

    /**
     * Reads only entry 0 of Constants.list_invoice, so it must run after that list holds the
     * fetched invoice; it is public so it can be called from outside this activity.
     */
    public void init() {
        tv_bill_no_value.setText(Constants.list_invoice.get(0).getBill_no());
        tv_email_id.setText(Constants.list_invoice.get(0).getAdmin_email());
        tv_phone_number.setText(Constants.list_invoice.get(0).getAdmin_phone());
        tv_customer_name_value.setText(sfStore.getString("f_name", ""));
        tv_customer_no_value.setText(sfStore.getString("u_id", ""));
        tv_customer_phone_value.setText(sfStore.getString("phone_no", ""));
        tv_email_customer_value.setText(sfStore.getString("email_id", ""));
        tv_total_amt_value.setText(Constants.list_invoice.get(0).getTotal_amt());

        // Only the exact text "Completed" hides the button; any other status shows it. INVISIBLE
        // keeps the button's space in the layout, while GONE in onCreate did not.
        if (Constants.list_invoice.get(0).getPayment_status().equals("Completed")) {
            btn_payment.setVisibility(View.INVISIBLE);
        } else {
            btn_payment.setVisibility(View.VISIBLE);
        }

        createDynamicViewProblems();
    }

    @SuppressLint("InflateParams")
    private void createDynamicViewProblems() {
        try {
            // Clears old rows first, so calling init() again rebuilds the list instead of adding
            // duplicates.
            lin_problems.removeAllViews();
            Log.d(TAG, "@@@createDynamicViewProblems  Constants.list_break_timing.size():"
                    + Constants.list_invoice.get(0).getList_servicing_problem().size());

            if (Constants.list_invoice.get(0).getList_servicing_problem().size() > 0) {
                for (int j = 0; j < Constants.list_invoice.get(0).getList_servicing_problem().size(); j++) {
                    Log.d(TAG, "&& J :" + j);
                    // Inflating with a null parent drops the row root's own layout params, so
                    // addView gives the row default params for the LinearLayout.
                    View convertView = layoutinflater.inflate(R.layout.adapter_appointment_problem, null, false);
                    // Rows get view ids equal to their index, 0 to n-1; no click listener is
                    // attached to them.
                    convertView.setId(j);
                    lin_problems.setVisibility(View.VISIBLE);
                    TextView tv_problem_title = (TextView) convertView.findViewById(R.id.tv_problem_title);
                    tv_problem_title.setTag(j);
                    TextView tv_problem_amt = (TextView) convertView.findViewById(R.id.tv_problem_amt);

                    tv_problem_title.setText(Constants.list_invoice.get(0)
                            .getList_servicing_problem().get(j).getProblem_title());
                    tv_problem_amt.setText(Constants.list_invoice.get(0)
                            .getList_servicing_problem().get(j).getAmount());

                    Log.d(TAG, "create dynamically view:" + convertView);
                    lin_problems.addView(convertView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.btn_payment:
                // The shown total must parse as a float; "0.00" gives 0.0, so a zero or negative
                // total makes the button do nothing.
                if ((Float.parseFloat(tv_total_amt_value.getText().toString().trim())) > 0.0) {
                    selectOrderType();
                }
                break;

            case R.id.btn_coupon_apply:
                // The same amount check as for payment: a coupon can only be applied to a bill
                // with a total above zero.
                if ((Float.parseFloat(tv_total_amt_value.getText().toString().trim())) > 0.0) {
                    if (Constants.isNetworkAvailable(mContext)) {
                        String u_id = sfStore.getString("u_id", "");

                        // A blank code, or one made only of spaces, gets an alert and no request
                        // is sent.
                        if (et_coupon.getText().toString().trim().equals("")) {
                            Constants.alert(mContext.getString(R.string.Alert), "Please enter coupon code", mContext);
                        } else {
                            // Sends the bill number and the total as text from invoice entry 0,
                            // along with the trimmed coupon code.
                            Webservice.apply_coupon(mContext, u_id, Constants.list_invoice.get(0).getBill_no(),
                                    Constants.list_invoice.get(0).getTotal_amt(), et_coupon.getText().toString().trim());
                        }
                    } else {
                        Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void startPayment(String amount) {

        // nextInt(900000000) gives 0 to 899999999, and adding 100000000 gives 100000000 to
        // 999999999, so the number always has nine digits.
        int randomNumber = new Random().nextInt(900000000) + 100000000;
        Intent intentProceed = new Intent(mContext, PWECouponsActivity.class);
        String u_id = sfStore.getString("u_id", "");
        // For example, random 123456789 with u_id "42" gives "SampleAutoService12345678942". The
        // id is stored in the field so payAppointmentBill can send it after the kit returns.
        trans_id = "SampleAutoService" + randomNumber + u_id;
        intentProceed.putExtra("trxn_id", trans_id);
        // The amount text is passed as a float extra; text that is not a number throws here before
        // the kit starts.
        intentProceed.putExtra("trxn_amount", Float.valueOf(amount));
        intentProceed.putExtra("trxn_prod_info", getResources().getString(R.string.app_name));
        intentProceed.putExtra("trxn_firstname", sfStore.getString("f_name", ""));
        intentProceed.putExtra("trxn_email_id", sfStore.getString("email_id", ""));
        intentProceed.putExtra("trxn_phone", sfStore.getString("phone_no", ""));
        intentProceed.putExtra("trxn_key", "YOUR_MERCHANT_KEY");
        intentProceed.putExtra("trxn_udf1", "");
        intentProceed.putExtra("trxn_udf2", "");
        intentProceed.putExtra("trxn_udf3", "");
        intentProceed.putExtra("trxn_udf4", "");
        intentProceed.putExtra("trxn_udf5", "");
        intentProceed.putExtra("trxn_address1", "12");
        intentProceed.putExtra("trxn_address2", "Example Lane , Sampletown");
        intentProceed.putExtra("trxn_city", "Sampletown");
        intentProceed.putExtra("trxn_state", "Samplestate");
        intentProceed.putExtra("trxn_country", "INDIA");
        intentProceed.putExtra("trxn_zipcode", "000000");
        intentProceed.putExtra("trxn_is_coupon_enabled", 0);
        intentProceed.putExtra("trxn_salt", "YOUR_MERCHANT_SALT");
        intentProceed.putExtra("unique_id", u_id);
        intentProceed.putExtra("pay_mode", "production");
        Log.e("TAG", "intentProceed" + intentProceed.toString());
        // The answer arrives in onActivityResult, which does not check this request code.
        startActivityForResult(intentProceed, StaticDataModel.PWE_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, an activity recreated while the kit is open would report the payment with
        // the initial "0".
        outState.putString("trans_id", trans_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the presence of data is checked, not resultCode; a missing intent always shows the
        // failure alert.
        if (data != null) {

            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");
            Log.e("TAG", "DATA" + data.getSerializableExtra("payment_response"));
            Log.e("TAG", "result" + result);
            // The raw result string becomes the status sent to the server with the payment.
            status = result;
            payment_id = "01";
            Log.e("TAG", "payment_response" + payment_response);

            try {
                // The checks run in order and the first substring that matches wins. A null result
                // throws here, and the catch below only logs it.
                if (result.contains("payment_successfull")) {
                    String payment_response_nw = data.getStringExtra("payment_response");

                    // Parse the JSON object response into a map
                    JSONObject response_json = new JSONObject(payment_response_nw);
                    Iterator<String> keys = response_json.keys();
                    Map<String, String> jsonHash = new HashMap<String, String>();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString stores each value in its string form, so nested objects and
                        // numbers become text.
                        jsonHash.put(key, response_json.optString(key));
                    }

                    // Reports the payment with the trans_id from startPayment and the status set
                    // above.
                    payAppointmentBill("Online");

                } else if (result.contains("txn_session_timeout")) {
                    Constants.alert("Error", " Time Out ", mContext);

                } else if (result.contains("back_pressed")) {
                    Constants.alert("Error", " Back Pressed ", mContext);

                } else if (result.contains("user_cancelled")) {
                    Constants.alert("Error", " User Cancelled ", mContext);

                } else if (result.contains("error_server_error")) {
                    Constants.alert("Error", " Payment Sercer Error ", mContext);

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
     * Sends the appointment id from invoice entry 0 and the total as shown on screen, so a
     * coupon's changed total is only sent if the view was updated.
     */
    private void payAppointmentBill(String payment_type1) {

        try {
            if (Constants.isNetworkAvailable(mContext)) {

                String u_id = sfStore.getString("u_id", "");
                Webservice.payAppointmentBill(mContext, u_id,
                        Constants.list_invoice.get(0).getAppoinment_id(), tv_total_amt_value.getText().toString().trim(),
                        payment_type1, trans_id, status);
            } else {
                Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
            }
        } catch (Exception e) {
            Log.d(TAG, "@@@ Exception:" + e.toString());
            e.printStackTrace();
        }

    }


    /**
     * Offers cash, online and cancel in that order, and matches the chosen label against the same
     * string resources to pick a branch.
     */
    private void selectOrderType() {
        final CharSequence[] options = {mContext.getString(R.string.cash),
                mContext.getString(R.string.Online),
                mContext.getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("Select Payment Method");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(mContext.getString(R.string.Online))) {
                    payment_type = "Online";
                    // The trimmed total text is passed on, and startPayment turns it into a float
                    // for the kit.
                    startPayment("" + tv_total_amt_value.getText().toString().trim());
                } else if (options[item].equals(mContext.getString(R.string.cash))) {
                    payment_type = "Cash";
                    // Resets the id and status so values left from an earlier online attempt are
                    // not sent with a cash payment.
                    trans_id = "0";
                    status = "0";
                    payAppointmentBill("Cash");
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
}
