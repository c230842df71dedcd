/*
 * Shows the shared cart list, totals it and turns it into an order, paid either in cash or through
 * the payment kit's PWECouponsActivity. onCreate wires the views and calls setAdapter and
 * setValue, and onResume repeats setValue so that edits made to Constants.list_cart and the saved
 * address elsewhere show up. Placing an order runs onClick checks, then selectOrderType, then
 * either setOrderDetail directly (cash) or startPayment followed by onActivityResult and then
 * setOrderDetail (online). The fields trans_id, payment_type and status carry the payment state
 * between these steps, and setOrderDetail reads them when it builds the request.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.adapter.CartAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;
import com.mellalix.payment.kit.PWECouponsActivity;
import datamodels.StaticDataModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends Activity implements View.OnClickListener{
    private final Context mContext = this;
    private final String TAG = "cart";

    private RecyclerView recycler_cart;
    private CartAdapter mAdapter;
    private TextView tv_total_value,tv_deliver_To_value;
    private EditText et_comment;
    /**
     * Sum of every cart line's total, rebuilt by calculation. onClick uses it to refuse an empty
     * order, and it is sent as the order and payment amount.
     */
    private double total_amt = 0;
    private SFStore sfStore;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Every creation starts from "0", so a cash order sends "0" as the transaction id and
        // status unless a payment answer replaces them.
        payment_id="0";
        payment_type ="0";
        trans_id ="0";
        hash ="0";
        status ="0";
        if (savedInstanceState != null) {
            // Made anew while the kit is open: the started payment is kept for its answer.
            trans_id = savedInstanceState.getString("trans_id");
        }

        sfStore = new SFStore(mContext);
        recycler_cart           = (RecyclerView) findViewById(R.id.recycler_cart);
        tv_total_value          = (TextView)findViewById(R.id.tv_total_value);
        tv_deliver_To_value     = (TextView)findViewById(R.id.tv_deliver_To_value);
        et_comment              = (EditText)findViewById(R.id.et_comment);
        // Tapping the address opens DeliveryDetailsActivity. The new address is read back from
        // SFStore in onResume.
        tv_deliver_To_value.setOnClickListener(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        recycler_cart.setLayoutManager(mLinearLayoutManager);
        recycler_cart.setHasFixedSize(true);
        recycler_cart.setItemAnimator(new DefaultItemAnimator());

        ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        Button btn_place_order  = (Button)findViewById(R.id.btn_place_order);
        btn_place_order.setOnClickListener(this);


        setAdapter();
        setValue();


    }


    private void setValue(){


        // An empty saved "full_address" means none has been entered yet, so the prompt string is
        // shown in its place.
        String full_address = sfStore.getString("full_address", "");

            if (full_address.equals("")){
                tv_deliver_To_value.setText(mContext.getResources().getString(R.string.AddDeliveryAddress));
            }
        else {
                tv_deliver_To_value.setText(full_address);

            }

        calculation();

    }

    /**
     * Rebuilds total_amt from scratch by parsing each line's total text as a double. For example,
     * lines "120.5" and "79.5" give 200.0, shown as "200.0", and an empty cart gives "0.0".
     */
    public void calculation(){

        total_amt = 0;
        for (int i =0;i < Constants.list_cart.size();i++) {
            Log.d(TAG, "@@@ TOTAL AMT 11 :" + Constants.list_cart.get(i).getTotal_amt() + " I:" + i);

            total_amt = total_amt + Double.parseDouble(Constants.list_cart.get(i).getTotal_amt());
            Log.d(TAG, "@@@ TOTAL AMT:" + total_amt);
        }

        String t_amt = "" + total_amt;

        Log.d(TAG, "@@@ TOTAL t_amt:" + t_amt);

        tv_total_value.setText(t_amt);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_deliver_To_value:
                Intent i = new Intent(mContext, DeliveryDetailsActivity.class);
                startActivity(i);
                break;
            case R.id.btn_place_order:
                // The checks run in order: an empty list, then a zero total, then a missing
                // address. Only when all three pass does the payment choice dialog open.
                if (Constants.list_cart.size() == 0) {
                    Constants.alert(mContext.getString(R.string.Alert), "Your cart is Empty.Please add at least one product into cart.", mContext);
                } else if (total_amt == 0) {
                    Constants.alert(mContext.getString(R.string.Alert), "Your cart is Empty.Please add at least one product into cart", mContext);
                } else if (tv_deliver_To_value.getText().toString().trim().equals("Add Delivery Address")) {
                    Constants.alert(mContext.getString(R.string.Alert), "Please add delivery details.", mContext);
                }else {
                    selectOrderType();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        // mAdapter is rebuilt only in onCreate. Notifying it here redraws lines whose quantity or
        // total CartDetailsActivity changed in the shared list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Re-reads the address and recomputes the total on every return to this screen.
        setValue();

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }

    public void setAdapter() {
        mAdapter = new CartAdapter(mContext);
        recycler_cart.setAdapter(mAdapter);
    }

    /**
     * Online starts the payment kit and defers the order until its answer arrives. Cash resets
     * trans_id and status to "0" and places the order at once. Cancel only closes the dialog.
     */
    private void selectOrderType(){
        final CharSequence[] options = {
                mContext.getString(R.string.cash),
                mContext.getString(R.string.Online),
                mContext.getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("Select Payment Method");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals(mContext.getString(R.string.Online))){
                    payment_type = "Online";

                    // total_amt becomes text such as "200.0", which startPayment turns back into a
                    // Float.
                    startPayment(total_amt+"");

                }
                else if (options[item].equals(mContext.getString(R.string.cash))) {
                    payment_type = "Cash";
                    trans_id = "0";
                    status = "0";

                    setOrderDetail(payment_type);

                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Serialises every cart line into a JSON array and sends it with the user id, total, payment
     * type, trans_id, trimmed comment and status through Webservice.place_order. Without a network
     * it only shows an alert.
     */
    private void setOrderDetail(String payment_type1) {
        try {

            Log.d(TAG, "@@@ In setOrderDetail :" + payment_type1);

            SFStore sfStore = new SFStore(mContext);

            JSONArray arr_product = new JSONArray();
            JSONObject obj_product;

            for (int i = 0; i < Constants.list_cart.size(); i++) {
                Log.d(TAG, "@@@ In For :" + i);

                obj_product = new JSONObject();
                obj_product.put("product_id", Constants.list_cart.get(i).getProduct_id());
                obj_product.put("category_id", Constants.list_cart.get(i).getCategory_id());
                obj_product.put("total_amt", Constants.list_cart.get(i).getTotal_amt());
                obj_product.put("qty", Constants.list_cart.get(i).getQty());
                // The unit price goes out as product_price, beside the line total and quantity
                // taken from the same cart item.
                obj_product.put("product_price", Constants.list_cart.get(i).getFinal_price());

                arr_product.put(obj_product);
            }// for

            Log.d(TAG, "@@@  adding product obj_product:" + arr_product.toString());

            if (Constants.isNetworkAvailable(mContext)) {
                String userid = sfStore.getString("u_id","");
                // total_amt is sent as text, and trans_id and status come from the fields set by
                // the dialog or by onActivityResult.
                Webservice.place_order( mContext,userid,total_amt+"",arr_product.toString(),payment_type1,trans_id,et_comment.getText().toString().trim(),status);

            } else {
                Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
            }

        } catch (Exception e) {
            // Any failure while building or sending is only logged, and the user sees no alert.
            Log.d(TAG, "@@@ Exception:" + e.toString());

            e.printStackTrace();
        }

    }


    //==================================================================MELLALIX=============================================================

    private void startPayment(String amount) {
        Random random = new Random();
        // nextInt(900000000) gives 0..899999999, so adding 100000000 always yields a nine-digit
        // number from 100000000 to 999999999.
        int number = random.nextInt(900000000) + 100000000;

        Intent intentProceed = new Intent(mContext, PWECouponsActivity.class);

        String u_id = sfStore.getString("u_id", "");

        // The transaction id joins a fixed prefix, the random number and the user id. It is stored
        // in the field so that onSaveInstanceState keeps it and setOrderDetail sends it after
        // payment.
        trans_id = "SampleShop" + number + u_id;

        intentProceed.putExtra("trxn_id", trans_id);
        // The amount text is parsed as a Float, for example "200.0" becomes 200.0f.
        intentProceed.putExtra("trxn_amount", Float.valueOf(amount));
        intentProceed.putExtra("trxn_prod_info", getResources().getString(R.string.app_name));
        intentProceed.putExtra("trxn_firstname", sfStore.getString("f_name", ""));
        intentProceed.putExtra("trxn_email_id", sfStore.getString("email_id", ""));
        intentProceed.putExtra("trxn_phone", sfStore.getString("phone_no", ""));
        intentProceed.putExtra("trxn_key", "YOUR_MELLALIX_KEY");
        intentProceed.putExtra("trxn_udf1", "");
        intentProceed.putExtra("trxn_udf2", "");
        intentProceed.putExtra("trxn_udf3", "");
        intentProceed.putExtra("trxn_udf4", "");
        intentProceed.putExtra("trxn_udf5", "");
        intentProceed.putExtra("trxn_address1", sfStore.getString("address", ""));
        intentProceed.putExtra("trxn_address2", sfStore.getString("locality", ""));
        intentProceed.putExtra("trxn_city", sfStore.getString("city", ""));
        intentProceed.putExtra("trxn_state", sfStore.getString("state", ""));
        intentProceed.putExtra("trxn_country", sfStore.getString("country", ""));
        intentProceed.putExtra("trxn_zipcode", sfStore.getString("pin_code", ""));
        intentProceed.putExtra("trxn_is_coupon_enabled", 0);
        intentProceed.putExtra("trxn_salt", "YOUR_MELLALIX_SALT");
        intentProceed.putExtra("unique_id", u_id);
        intentProceed.putExtra("pay_mode", "production");

        Log.e("TAG","intentProceed"+intentProceed.toString());

        // The kit's answer comes back to onActivityResult, which does not check the request code.
        startActivityForResult(intentProceed, StaticDataModel.PWE_REQUEST_CODE);

    }

    /**
     * Shared payment state, written by onCreate, selectOrderType, startPayment and
     * onActivityResult and read by setOrderDetail.
     */
    private String trans_id,payment_type,hash,status,payment_id;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only trans_id is kept across recreation. onCreate restores it, while the other fields
        // restart at "0".
        outState.putString("trans_id", trans_id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A missing result Intent is treated as a failed transaction and only shows an alert.
        if (data != null) {

            String result = data.getStringExtra("result");

            String payment_response = data.getStringExtra("payment_response");

            Log.e("TAG","DATA"+data.getSerializableExtra("payment_response"));
            Log.e("TAG","result"+result);
            // The kit's raw result text becomes the status later sent with the order.
            status = result;

            payment_id = "01";

            Log.e("TAG","payment_response"+payment_response);
            try {

                // On success, the JSON response is read into a map of key to string value, and
                // then the order is placed as "Online" using the trans_id from startPayment.
                if (result.contains("payment_successfull")) {

                    // Parse the JSON object response into a map
                    String payment_response_nw = data.getStringExtra("payment_response");
                    JSONObject response_json = new JSONObject(payment_response_nw);
                    Iterator<String> keys = response_json.keys();
                    Map<String,String> jsonHash = new HashMap<>();
                    while(keys.hasNext())
                    {
                        String key = keys.next();
                        jsonHash.put(key, response_json.optString(key));
                    }
                    setOrderDetail("Online");
                }
                else if (result.contains("txn_session_timeout")){
                    Constants.alert("Error"," Time Out ",mContext);
                }
                else if (result.contains("back_pressed")){
                    Constants.alert("Error"," Back Pressed ",mContext);
                }
                else if (result.contains("user_cancelled")){
                    Constants.alert("Error"," User Cancelled ",mContext);
                }
                else if (result.contains("error_server_error")){
                    Constants.alert("Error"," Payment Sercer Error ",mContext);
                }
                else if (result.contains("trxn_not_allowed")){
                    Constants.alert("Error"," Transaction Not Allowed ",mContext);
                }

            } catch (Exception e) {
                // A response that fails to parse lands here: it is logged and no order is placed.
                e.printStackTrace();
                Log.e("TAG", "amount" +result);
            }

        }else {
            Constants.alert("Error"," Transaction Fail ",mContext);

        }

    }

}
