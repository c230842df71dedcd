/*
 * Shows an error built from intent extras, and on back reports the outcome to whichever payment
 * screen is registered as top. onCreate reads the extras, resets the static flags, binds the views
 * and calls setBasicInfo. setBasicInfo picks the texts and flags in priority order: server error
 * first, then invalid input, then the false_response extra. That extra is either empty, "NA", or a
 * JSON object whose error_status sets the flags. On back, onBackPressed either returns to the
 * payment options or passes STOP_ON_BACK, the message and the server-error flag to the coupon
 * screen (stack code 0) or the processing screen (stack code 7).
 */
package com.mellalix.payment.kit;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import datamodels.StaticDataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flags below are static, so they keep the last error's values across instances. onCreate
 * reads two from the intent and resets the others before setBasicInfo assigns them.
 */
public class PWEErrorActivity extends AppCompatActivity {
	
	
	/**
	 * These are filled only in the JSON branch of setBasicInfo. Otherwise msg_response stays null
	 * when it is passed to setErrorResult.
	 */
	String msg_response,msg_desc,status,error;

    TextView textview_error_title,textview_error_desc;

    String error_title = null;
    String error_description = null;
    String response_false = null;
    public static int is_s_f_response_to_merchant = 0;
    public static int is_stop_on_merchant_page = 0;
    public static int is_send_same_reinitiate_request = 0;
    public static int is_retry = 0;
    public static int is_failed =0;
    public static int is_server_error =0;
    public static int is_invalid_input=0;

    /**
     * Holds 0, 1 or 2 as set in setBasicInfo: 0 for "NA", retry or fail, 1 for an empty response,
     * error or noretry, and 2 for coupons or bankcodes. It is handed unchanged to setErrorResult.
     */
    public static int STOP_ON_BACK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pweerror);
		Intent intentErrorInfo=getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Both flags default to 0 when the extra is absent.
        is_server_error=intentErrorInfo.getIntExtra("is_server_error",0);
        is_invalid_input=intentErrorInfo.getIntExtra("is_invalid_input_details",0);

        error_title=intentErrorInfo.getStringExtra("error");
        error_description=intentErrorInfo.getStringExtra("error_desc");
        // Must be non-null unless one of the two flags above is 1, because setBasicInfo calls
        // equals on it.
        response_false=intentErrorInfo.getStringExtra("false_response");

        is_s_f_response_to_merchant = 0;
        is_stop_on_merchant_page = 0;
        is_send_same_reinitiate_request = 0;
        is_retry =0;
        is_failed=0;
        STOP_ON_BACK = 0;

        intitViews();

        setBasicInfo();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Masks screenLayout down to its size bits and returns true for LARGE or XLARGE screens.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    private void setBasicInfo() {
        try {

            // The server-error check is made first, so it wins even when is_invalid_input is also
            // 1.
            if (is_server_error == 1) {
                textview_error_title.setText("Server error occured.");
                textview_error_desc.setText("Please check internet connection and try again.");

            } else if (is_invalid_input == 1) {
                textview_error_title.setText(error_title);
                textview_error_desc.setText("Please press back to continue the same transaction.");

            } else {

                // An empty response means an invalid amount. It sets STOP_ON_BACK to 1 and marks a
                // stop on the merchant page.
                if (response_false.equals("")) {
                    textview_error_title.setText("Invalid amount !");
                    textview_error_desc.setText("Please send the amount in float type and amount should be greater than Rs. 0.");
                    STOP_ON_BACK = 1;

                    is_s_f_response_to_merchant = 0;
                    is_stop_on_merchant_page = 1;
                    is_send_same_reinitiate_request = 0;


                }
                else if (response_false.equals("NA") == true) {

                    // "NA" shows the error and error_desc extras as they are.
                    textview_error_title.setText(error_title);
                    textview_error_desc.setText(error_description);
                    STOP_ON_BACK = 0;
                    is_server_error=0;
                }
                else {


                    // The JSON must contain all four keys. Any missing key makes getString throw
                    // JSONException, which the catch below handles, so the views keep only the
                    // text set before the throw.
                    JSONObject jObjResponse = new JSONObject(response_false);
                    error = jObjResponse.getString("error_status");
                    msg_response = jObjResponse.getString("msg");
                    msg_desc = jObjResponse.getString("msg_desc");
                    status = jObjResponse.getString("status");


                    // The checks are separate ifs on distinct strings, so only one can match. An
                    // unknown error_status leaves every flag at the 0 set in onCreate, and the
                    // title falls through to msg.
                    if (error.equals("retry") == true) {
                        STOP_ON_BACK = 0;
                        is_retry = 1;
                        is_failed = 0;

                        is_s_f_response_to_merchant = 1;
                        is_stop_on_merchant_page = 0;
                        is_send_same_reinitiate_request = 0;

                    }

                    if (error.equals("fail") == true) {
                        STOP_ON_BACK = 0;
                        is_failed = 1;
                        is_retry = 0;
                        is_s_f_response_to_merchant = 1;
                        is_stop_on_merchant_page = 0;
                        is_send_same_reinitiate_request = 0;

                    }

                    if (error.equals("error") == true || error.equals("noretry") == true) {
                        STOP_ON_BACK = 1;
                        is_s_f_response_to_merchant = 0;
                        is_stop_on_merchant_page = 1;
                        is_send_same_reinitiate_request = 0;

                    }

                    if (error.equals("coupons") == true || error.equals("bankcodes") == true) {
                        STOP_ON_BACK = 2;
                        is_s_f_response_to_merchant = 0;
                        is_stop_on_merchant_page = 0;
                        is_send_same_reinitiate_request = 1;
                    }

                    // Example: error_status "retry" gives is_s_f_response_to_merchant=1 and
                    // is_retry=1, so the title is "Transaction has been dropped". "fail" gives
                    // "Transaction has been failed". "coupons" shows the server's msg.
                    if (is_s_f_response_to_merchant == 1) {

                        if (is_retry == 1) {
                            textview_error_title.setText("Transaction has been dropped");
                        } else {
                            textview_error_title.setText("Transaction has been failed");
                        }

                    } else {
                        textview_error_title.setText(msg_response);

                    }

                    textview_error_desc.setText(msg_desc);
                }


            }
        } catch (JSONException e) {
            // The failure is only logged. The screen stays up with whatever text was already set.
            e.printStackTrace();
        }
    }



    private void intitViews(){
        textview_error_title=(TextView) findViewById(R.id.text_error_title);
        textview_error_desc=(TextView) findViewById(R.id.text_error_description);
    }

    @Override
    public void onBackPressed() {
    // This runs before super.onBackPressed. The helpers below may call finish first, and then the
    // base call closes the screen either way.
    if(is_invalid_input==1){
        backAndContinueSameTrxn();
    }else {
        initiateNewTransaction();
    }
        super.onBackPressed();
    }

    /**
     * Acts only when the processing screen (code 7) is on top. For any other code, only the base
     * back handling runs.
     */
    private void backAndContinueSameTrxn(){
        if(StaticDataModel.PAY_ACTIVITY_STACK_TOP==7){
            StaticDataModel.topActivityProcPay.backToPaymentOptions();
            finish();
        }
    }

    /**
     * Code 0 reports to the coupon screen and code 7 to the processing screen. For any other code,
     * nothing is reported.
     */
    private void initiateNewTransaction(){

        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 0) {
            StaticDataModel.topActivityCoup.setErrorResult(STOP_ON_BACK, msg_response, is_server_error);
            finish();

        } else if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 7) {
            StaticDataModel.topActivityProcPay.setErrorResult(STOP_ON_BACK, msg_response, is_server_error);
            finish();
        }

    }

}
