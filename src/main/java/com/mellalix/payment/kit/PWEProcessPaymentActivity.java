/*
 * Copies the payment fields from the intent into a form map, sends it to process_payment and
 * finishes with the gateway's final_response. Every expected string extra goes into the map, as
 * empty text when absent, so the form always carries the same set of fields. The coupon ids come
 * from selectedCouponIdList rather than from an extra. The result, or on invalid input the
 * remaining time, goes back to the opener through setResult.
 */
package com.mellalix.payment.kit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import datamodels.StaticDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the payment that a card, saved card, net banking or wallet screen put together to the
 * gateway and returns its answer: "result" payment_successfull or payment_failed with the
 * gateway's final record as "payment_response" (a flat JSON object). Gateway errors go to the
 * error screen, which comes back through setErrorResult or, for invalid input,
 * backToPaymentOptions.
 */
public class PWEProcessPaymentActivity extends PWESessionActivity {

    private static final String[] STRING_FIELDS = {"access_key", "paymentoption", "bankname", "otherbankname",
            "card_num", "name_on_card", "cardType", "exp_date", "cvv", "saved_card_cvv", "card_id", "userAgent",
            "device", "iscvv", "flag_save_card"};

    private final Map<String, String> paymentFields = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pweprocess_payment);
        initSessionViews();
        Intent in = getIntent();
        for (String field : STRING_FIELDS) {
            String value = in.getStringExtra(field);
            paymentFields.put(field, value == null ? "" : value);
        }
        // Defaults to 1 when the extra is missing.
        paymentFields.put("ismobile", Integer.toString(in.getIntExtra("ismobile", 1)));
        // Ids are joined with commas, so ["12", "15"] gives "12,15"; a null list gives empty text.
        paymentFields.put("selected_coupon",
                selectedCouponIdList == null ? "" : TextUtils.join(",", selectedCouponIdList));
        startTimerFromIntent();
        sendRequest();
    }

    @Override
    void sendRequest() {
        api().processPayment(paymentFields).enqueue(new GatewayCallback() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                JSONObject record = answer.getJSONObject("final_response");
                // Only the exact status "success" counts as paid. Any other status, such as
                // "failure" or "Success", ends as failed with RESULT_CANCELED.
                boolean paid = "success".equals(record.getString("status"));
                finishWith(paid ? RESULT_OK : RESULT_CANCELED,
                        paid ? StaticDataModel.TXN_SUCCESS_CODE : StaticDataModel.TXN_FAILED_CODE, record.toString());
            }
        });
    }

    /** Back to the form of the same transaction, with the time left. */
    public void backToPaymentOptions() {
        // The timer is stopped first, so the minutes, seconds and progress put below do not change
        // while the result is built.
        stopTimer();
        Intent intent = new Intent();
        intent.putExtra("result", StaticDataModel.TXN_INVALID_INPUT_DATA_CODE);
        intent.putExtra("rem_minutes", minutes);
        intent.putExtra("rem_seconds", seconds);
        intent.putExtra("rem_progress", progress);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onStart() {
        // Slot 7 is set before super.onStart.
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 7;
        StaticDataModel.topActivityProcPay = this;
        super.onStart();
    }
}
