/*
 * Builds the initiate_payment request from the merchant's intent and sends it. On the answer it
 * stores the merchant settings in payinfoHandler and lists the coupons. onCreate first resets the
 * session row and the payment mode, then checks the amount; only a positive Float amount leads to
 * a request. The hash is computed over the filled fields before sendRequest. The continue button
 * stays disabled until startSession has stored the access key, and openPaymentOptions gathers the
 * checked coupons into selectedCouponIdList before opening the options screen.
 */
package com.mellalix.payment.kit;

import ZenteTra.MerchentPaymentInfoHandler;

import SqlliteHelper.PWEDbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import datamodels.CouponDataModel;
import datamodels.StaticDataModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the payment kit, started by the merchant app with the trxn_* extras. It checks the
 * amount, starts the transaction with the gateway, starts the 15-minute session, lists the
 * gateway's coupons and goes on to the payment options. Every result ends here and goes back to
 * the merchant as "result" and "payment_response".
 */
public class PWECouponsActivity extends PWESessionActivity {

    // gateway field -> extra of the merchant's intent
    private static final String[][] TRXN_FIELDS = {{"key", "trxn_key"}, {"txnid", "trxn_id"},
            {"productinfo", "trxn_prod_info"}, {"firstname", "trxn_firstname"}, {"email", "trxn_email_id"},
            {"phone", "trxn_phone"}, {"udf1", "trxn_udf1"}, {"udf2", "trxn_udf2"}, {"udf3", "trxn_udf3"},
            {"udf4", "trxn_udf4"}, {"udf5", "trxn_udf5"}, {"address1", "trxn_address1"},
            {"address2", "trxn_address2"}, {"city", "trxn_city"}, {"state", "trxn_state"},
            {"country", "trxn_country"}, {"zipcode", "trxn_zipcode"}, {"unique_id", "unique_id"}};

    /**
     * Filled once in onCreate and reused by sendRequest, so a repeated request sends the same
     * fields and hash.
     */
    private final Map<String, String> initiateFields = new HashMap<>();
    private LinearLayout linearCouponList;
    private TextView textNoCoupons;
    private Button buttonContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwecoupons);
        Intent in = getIntent();
        // a new session: not timed out, not cancelled
        new PWEDbHelper(this).startTxnSession();
        String payMode = in.getStringExtra("pay_mode");
        // A missing pay_mode extra falls back to StaticDataModel.PAY_MODE. The stored mode is read
        // back below into the initiate fields.
        new MerchentPaymentInfoHandler(this).setPaymentMode(payMode == null ? StaticDataModel.PAY_MODE : payMode);
        initSessionViews();

        linearCouponList = (LinearLayout) findViewById(R.id.linear_coupon_list);
        textNoCoupons = (TextView) findViewById(R.id.text_no_coupons);
        buttonContinue = (Button) findViewById(R.id.button_coupons_continue);
        buttonContinue.setEnabled(false);
        buttonContinue.setOnClickListener(v -> openPaymentOptions());

        Object amount = in.getSerializableExtra("trxn_amount");
        // Rejects a missing extra and a value of another type: a Double 100.0 fails instanceof
        // Float. It also rejects zero, negative amounts and NaN, since NaN > 0 is false. In those
        // cases only showError runs and no request is sent.
        if (!(amount instanceof Float) || !((Float) amount > 0)) {
            showError(0, 0, null, "");
            return;
        }
        payinfoHandler.setMerchantTxnId(in.getStringExtra("trxn_id"));
        payinfoHandler.setPayAmount((Float) amount);
        ((TextView) findViewById(R.id.text_coupons_amount)).setText(
                getString(R.string.pwe_scr_amount) + " " + getString(R.string.rupees) + " " + amount);

        // Missing extras become empty strings, so the map holds no nulls and the hash below joins
        // "" in their place.
        for (String[] field : TRXN_FIELDS) {
            String value = in.getStringExtra(field[1]);
            initiateFields.put(field[0], value == null ? "" : value);
        }
        // amount.toString() of 100f is "100.0". The hash uses this same text, so the sent amount
        // and the hashed one agree.
        initiateFields.put("amount", amount.toString());
        initiateFields.put("is_coupon_enabled", Integer.toString(in.getIntExtra("trxn_is_coupon_enabled", 0)));
        initiateFields.put("pay_mode", payinfoHandler.getPaymentMode());
        String salt = in.getStringExtra("trxn_salt");
        // The joined text has 17 parts separated by 16 '|': key, txnid, amount, productinfo,
        // firstname, email, udf1 to udf5, five empty parts, then the salt. So udf5 is followed by
        // six '|' before the salt. The salt is not put in the map; only the digest is sent. Every
        // field above must already be in the map when this runs.
        initiateFields.put("hash", sha512(TextUtils.join("|", Arrays.asList(initiateFields.get("key"),
                initiateFields.get("txnid"), initiateFields.get("amount"), initiateFields.get("productinfo"),
                initiateFields.get("firstname"), initiateFields.get("email"), initiateFields.get("udf1"),
                initiateFields.get("udf2"), initiateFields.get("udf3"), initiateFields.get("udf4"),
                initiateFields.get("udf5"), "", "", "", "", "", salt == null ? "" : salt))));
        sendRequest();
    }

    private static String sha512(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 64 digest bytes becomes two lowercase hex digits, giving 128 characters.
            // "%02x" keeps the leading zero, so byte 0x0a gives "0a".
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Both exceptions are rethrown unchecked, so no request is sent without a hash.
            throw new IllegalStateException(e);
        }
    }

    @Override
    void sendRequest() {
        progressDialog.show();
        api().initiatePayment(initiateFields).enqueue(new GatewayCallback() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                startSession(answer);
            }
        });
    }

    private void startSession(JSONObject answer) throws JSONException {
        // Each get throws JSONException when its key is missing, so a partial answer stops here
        // before the continue button is enabled.
        payinfoHandler.setMerchantAccessKey(answer.getString("access_key"));
        payinfoHandler.setMerchantName(answer.getString("merchant_name"));
        payinfoHandler.setMerchantId(answer.getString("merchant_id"));
        payinfoHandler.setSavedCards(answer.getJSONArray("saved_cards").toString());
        payinfoHandler.setIsEnableCredit(answer.getInt("is_credit_enable"));
        payinfoHandler.setIsEnableDebit(answer.getInt("is_debit_enable"));
        payinfoHandler.setIsEnableNetBanking(answer.getInt("is_netbank_enable"));
        payinfoHandler.setIsEnableCashcard(answer.getInt("is_cashcard_enable"));
        payinfoHandler.setIsAtmPinEnable(answer.getInt("is_atm_pin_enable"));
        payinfoHandler.setIsSavedCard(answer.getInt("is_save_card_enable"));
        payinfoHandler.setIsCouponEnabled(answer.getInt("is_coupon_enabled"));
        // The RSA key goes into a static field of StaticDataModel rather than into payinfoHandler.
        StaticDataModel.public_key_for_rsa = answer.getString("rsa_public_key");
        getSupportActionBar().setTitle(payinfoHandler.getMerchantName());

        JSONArray coupons = answer.getJSONArray("coupons");
        // Coupons are shown only when the gateway's is_coupon_enabled is 1 and the list is not
        // empty. Otherwise the no-coupons text shows and no rows are added, so openPaymentOptions
        // passes an empty list.
        boolean showCoupons = payinfoHandler.getIsCouponEnabled() == 1 && coupons.length() > 0;
        textNoCoupons.setVisibility(showCoupons ? View.GONE : View.VISIBLE);
        for (int i = 0; showCoupons && i < coupons.length(); i++) {
            addCouponRow(new CouponDataModel(coupons.getJSONObject(i)));
        }
        buttonContinue.setEnabled(true);

        StaticDataModel.txnSessionStartFlag = 1;
        // The timer starts only after a successful answer, from the remaining-time constants of
        // StaticDataModel.
        startTimer(StaticDataModel.TXN_SESSION_REM_MINUTES, StaticDataModel.TXN_SESSION_REM_SECONDS, 0);
    }

    // a check box to select the coupon; a tap on its text opens the coupon's details
    private void addCouponRow(final CouponDataModel coupon) {
        View row = getLayoutInflater().inflate(R.layout.row_pwe_coupon, linearCouponList, false);
        ((TextView) row.findViewById(R.id.text_coupon_row_title)).setText(coupon.coupon_offer_title);
        ((TextView) row.findViewById(R.id.text_coupon_row_brand)).setText(
                coupon.coupon_brand + "  " + getString(R.string.rupees) + " " + coupon.coupon_worth);
        // The coupon id is stored on the check box as its tag; openPaymentOptions reads it back
        // with a String cast.
        row.findViewById(R.id.check_coupon_select).setTag(coupon.coupon_id);
        row.findViewById(R.id.linear_coupon_info).setOnClickListener(v -> {
            Intent intent = new Intent(this, PWECouponsDetailActivity.class);
            intent.putExtra("selectedCoupon", coupon);
            startActivityForResult(intent, StaticDataModel.COUPON_VIEW_REQUEST_CODE);
        });
        linearCouponList.addView(row);
    }

    private void openPaymentOptions() {
        // A new list is built on each tap, so a coupon unchecked before continuing again is
        // dropped.
        selectedCouponIdList = new ArrayList<>();
        for (int i = 0; i < linearCouponList.getChildCount(); i++) {
            CheckBox check = (CheckBox) linearCouponList.getChildAt(i).findViewById(R.id.check_coupon_select);
            if (check.isChecked()) selectedCouponIdList.add((String) check.getTag());
        }
        startChild(childIntent(PWEPaymentOptionActivity.class));
    }

    @Override
    protected void onStart() {
        // Set before super.onStart, marking this screen as stack slot 0.
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 0;
        StaticDataModel.topActivityCoup = this;
        super.onStart();
    }
}
