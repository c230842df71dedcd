/*
 * Loads the choices from bank_list with this screen's payment option and adds one radio button per
 * entry, keeping the entry's code as the button's tag. pay checks that one is picked, then builds
 * the process-payment intent from that tag, the access key and the coupons. Subclasses change the
 * list and layout by overriding getPaymentOption and getLayoutId, which onCreate and pay call.
 */
package com.mellalix.payment.kit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import datamodels.StaticDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Net banking: the user picks one of the gateway's banks, whose code goes to the process screen
 * as "bankname". PWEWalletActivity is the same screen over the gateway's wallets.
 */
public class PWENetBankingActivity extends PWESessionActivity {

    RadioGroup radioGroupChoices;

    protected String getPaymentOption() {
        return "netbankingview";
    }

    protected int getLayoutId() {
        return R.layout.activity_pwenet_banking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initSessionViews();
        radioGroupChoices = (RadioGroup) findViewById(R.id.radio_group_pwe_choices);
        Button buttonPay = (Button) findViewById(R.id.button_pay_choice);
        buttonPay.setText(getString(R.string.pwe_scr_pay) + "  " + getString(R.string.rupees) + " " + payinfoHandler.getPayAmount());
        buttonPay.setOnClickListener(v -> pay());
        findViewById(R.id.button_cancel_trxn_choice).setOnClickListener(v -> {
            if (isOnline()) showUserCancelDialog();
        });
        startTimerFromIntent();
        progressDialog.show();
        // The same payment option selects the list and is sent on to the process screen, so a
        // subclass's override changes both.
        api().bankList(payinfoHandler.getMerchantAccessKey(), getPaymentOption()).enqueue(new GatewayCallback() {
            @Override
            void onAnswer(JSONObject answer) throws JSONException {
                JSONArray list = answer.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    // Buttons get no explicit id. RadioGroup assigns an id to each child added
                    // without one, and pay gets that id from getCheckedRadioButtonId and resolves
                    // it with findViewById.
                    RadioButton choice = new RadioButton(PWENetBankingActivity.this);
                    choice.setText(list.getJSONObject(i).getString("name"));
                    choice.setTag(list.getJSONObject(i).getString("code"));
                    radioGroupChoices.addView(choice);
                }
            }
        });
    }

    private void pay() {
        if (!isOnline()) return;
        int checked = radioGroupChoices.getCheckedRadioButtonId();
        // RadioGroup returns -1 when nothing is checked.
        if (checked == -1) {
            Toast.makeText(this, R.string.pwe_scr_select_choice, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = childIntent(PWEProcessPaymentActivity.class);
        intent.putExtra("access_key", payinfoHandler.getMerchantAccessKey());
        intent.putExtra("paymentoption", getPaymentOption());
        intent.putExtra("bankname", (String) findViewById(checked).getTag());
        // Card fields do not apply to a bank or wallet payment and are sent as empty strings.
        for (String empty : new String[]{"otherbankname", "card_num", "name_on_card", "cardType", "exp_date",
                "cvv", "saved_card_cvv", "card_id", "iscvv", "flag_save_card"}) {
            intent.putExtra(empty, "");
        }
        intent.putExtra("selected_coupon", selectedCouponIdList);
        intent.putExtra("userAgent", "android");
        intent.putExtra("device", "mobile");
        // Sent as an int because the process screen reads it with getIntExtra.
        intent.putExtra("ismobile", 1);
        startChild(intent);
    }

    @Override
    protected void onStart() {
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 3;
        StaticDataModel.topActivityNB = this;
        super.onStart();
    }
}
