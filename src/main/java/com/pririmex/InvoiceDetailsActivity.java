/*
 * Shows one invoice read-only. onCreate binds the views, hides the coupon and payment controls,
 * and calls get_invoice, which asks the server for the invoice picked by the "position" extra.
 * Invoice data is shared through the static Constants.list_invoice. init fills the bill number,
 * admin contact and total from that list, and the customer fields from SFStore. It then calls
 * createDynamicViewProblems, which adds one inflated row per servicing problem into lin_problems.
 * init reads the list at index position, so it only works once the list holds the requested
 * invoice; onCreate never calls it directly.
 */
package com.pririmex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

public class InvoiceDetailsActivity extends Activity implements View.OnClickListener  {
    /**
     * The activity itself serves as the Context for SFStore, the network checks and the alerts.
     */
    private final Context mContext = InvoiceDetailsActivity.this;
    private final String TAG = "Invoice";
    private LayoutInflater layoutinflater;
    private SFStore sfStore;

    private TextView tv_phone_number, tv_email_id,
            tv_bill_no_value,tv_customer_no_value,tv_customer_name_value,
            tv_customer_phone_value,tv_email_customer_value,
            tv_total_amt_value;

    private EditText et_coupon;

    private Button btn_coupon_apply,btn_payment;

    private LinearLayout lin_problems;
    /**
     * Index into Constants.list_invoice. It starts as the "position" extra, or 0 when the extra is
     * absent, and selects which appointment to fetch. get_invoice then sets it back to 0 so later
     * reads hit the single returned invoice.
     */
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        // Kept in a field because createDynamicViewProblems inflates one problem row per entry
        // with it.
        layoutinflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        sfStore = new SFStore(mContext);

        position = getIntent().getIntExtra("position", 0);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        tv_email_id = findViewById(R.id.tv_email_id);
        tv_bill_no_value = findViewById(R.id.tv_bill_no_value);
        tv_customer_no_value = findViewById(R.id.tv_customer_no_value);
        tv_customer_name_value = findViewById(R.id.tv_customer_name_value);
        tv_customer_phone_value = findViewById(R.id.tv_customer_phone_value);
        tv_email_customer_value = findViewById(R.id.tv_email_customer_value);
        tv_total_amt_value = findViewById(R.id.tv_total_amt_value);
        lin_problems = findViewById(R.id.lin_problems);

        et_coupon = findViewById(R.id.et_coupon);

        // The invoice is shown read-only: coupons and payment belong to the bill screen.
        btn_coupon_apply = findViewById(R.id.btn_coupon_apply);
        btn_coupon_apply.setVisibility(View.GONE);
        et_coupon.setVisibility(View.GONE);
        btn_payment = findViewById(R.id.btn_payment);
        btn_payment.setVisibility(View.GONE);

        // Runs last, after every view has been looked up, so the fields are set by the time init
        // can write into them.
        get_invoice();
    }

    /**
     * The appointment id must be read at the old position before position is reset. Swapping those
     * two steps would fetch the appointment of whatever invoice sits first in the list. With no
     * network, only an alert is shown, and the views keep their layout text.
     */
    private void get_invoice() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG,"@@@ call forgot_password");
            // An empty string is passed as the default when no "u_id" is stored.
            String u_id = sfStore.getString("u_id", "");
            String appointment_id = Constants.list_invoice.get(position).getAppoinment_id();
            // The answer replaces Constants.list_invoice with this one invoice, read at index 0.
            position = 0;
            Webservice.get_invoice(mContext, u_id, appointment_id);
        } else {
            Constants.alert(mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification),
                    mContext);
        }
    }

    /**
     * Reads Constants.list_invoice at position on every line, so an empty list or a stale index
     * throws IndexOutOfBoundsException here. Unlike createDynamicViewProblems, nothing here
     * catches it.
     */
    public void init() {
        tv_bill_no_value.setText(Constants.list_invoice.get(position).getBill_no());
        tv_email_id.setText(Constants.list_invoice.get(position).getAdmin_email());
        tv_phone_number.setText(Constants.list_invoice.get(position).getAdmin_phone());
        // The customer block comes from the SFStore keys f_name, u_id, phone_no and email_id, each
        // with an empty default, not from the invoice itself.
        tv_customer_name_value.setText(sfStore.getString("f_name", ""));
        tv_customer_no_value.setText(sfStore.getString("u_id", ""));
        tv_customer_phone_value.setText(sfStore.getString("phone_no", ""));
        tv_email_customer_value.setText(sfStore.getString("email_id", ""));
        tv_total_amt_value.setText(Constants.list_invoice.get(position).getTotal_amt());

        createDynamicViewProblems();
    }

    /*Problems*/
    @SuppressLint("InflateParams")
    private void createDynamicViewProblems() {

        try {

            // Clearing first keeps a second call from appending a duplicate set of rows.
            lin_problems.removeAllViews();

            Log.d(TAG,"@@@createDynamicViewProblems  Constants.list_break_timing.size():" + Constants.list_invoice.get(position).getList_servicing_problem().size());
            // When the invoice has no problems, no row is added and lin_problems keeps whatever
            // visibility the layout gives it.
            if (Constants.list_invoice.get(position).getList_servicing_problem().size() > 0) {
                for (int j = 0; j < Constants.list_invoice.get(position).getList_servicing_problem().size(); j++) {
                    Log.d(TAG,"&& J :" + j);
                    View convertView;

                    // Inflated with a null parent because the row is attached afterwards through
                    // lin_problems.addView; the SuppressLint above covers this.
                    convertView = layoutinflater.inflate(R.layout.adapter_appointment_problem, null, false);
                    // Row views get ids 0 to n-1 and their title views get the same index as tag.
                    // For example, three problems give rows with ids 0, 1 and 2.
                    convertView.setId(j);

                    lin_problems.setVisibility(View.VISIBLE);

                    TextView tv_problem_title = convertView.findViewById(R.id.tv_problem_title);
                    tv_problem_title.setTag(j);

                    TextView tv_problem_amt = convertView.findViewById(R.id.tv_problem_amt);

                    tv_problem_title.setText(Constants.list_invoice.get(position).getList_servicing_problem().get(j).getProblem_title());

                    tv_problem_amt.setText(Constants.list_invoice.get(position).getList_servicing_problem().get(j).getAmount());
                    Log.d(TAG,"create dynamically view:" + convertView);
                    lin_problems.addView(convertView);

                }
            }
        } catch (Exception e) {
            // Any failure, such as a null problem list or a position outside the list, is only
            // printed. Rows added before the failure stay on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only iv_back is registered with this listener, so every other id falls through to
            // default.
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() closes the activity before the default back handling runs.
        finish();
        super.onBackPressed();
    }
}
