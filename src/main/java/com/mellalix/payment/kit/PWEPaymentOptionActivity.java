/*
 * Shows one button per payment option and hides those the gateway did not enable. A tap opens the
 * matching screen through childIntent and startChild. The three arrays are parallel by index:
 * buttons[i] opens screens[i] and is shown only when enabled[i] is 1. The timer continues from the
 * time passed in the intent.
 */
package com.mellalix.payment.kit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import datamodels.StaticDataModel;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The payment options the gateway enabled for this merchant. Each opens its screen for a result
 * with the coupons and the time left; results other than back_pressed go on to the coupon screen.
 */
public class PWEPaymentOptionActivity extends PWESessionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwepayment_option);
        initSessionViews();
        ((TextView) findViewById(R.id.text_payopt_amount)).setText(getString(R.string.pwe_scr_amount) + " "
                + getString(R.string.rupees) + " " + payinfoHandler.getPayAmount());

        int[] buttons = {R.id.button_opt_saved_card, R.id.button_opt_credit_card, R.id.button_opt_debit_card,
                R.id.button_opt_net_banking, R.id.button_opt_wallet, R.id.button_opt_debit_atm};
        // The saved-card option needs both the gateway flag and at least one stored card. For
        // example, flag 1 with "[]" stored gives 0 and hides the button. Any value other than 1
        // also hides a button.
        int[] enabled = {hasSavedCards() ? payinfoHandler.getIsSavedCard() : 0, payinfoHandler.getIsEnableCredit(),
                payinfoHandler.getIsEnableDebit(), payinfoHandler.getIsEnableNetBanking(),
                payinfoHandler.getIsEnableCashcard(), payinfoHandler.getIsAtmPinEnable()};
        Class<?>[] screens = {SavedCardActivity.class, PWECreditCardActivity.class, PWEDebitCardActivity.class,
                PWENetBankingActivity.class, PWEWalletActivity.class, PWEDebitAtmPin.class};
        for (int i = 0; i < buttons.length; i++) {
            // Copied to a final local so each lambda keeps the class of its own index.
            final Class<?> screen = screens[i];
            View button = findViewById(buttons[i]);
            button.setVisibility(enabled[i] == 1 ? View.VISIBLE : View.GONE);
            button.setOnClickListener(v -> {
                Intent intent = childIntent(screen);
                intent.putExtra("saved_card_flag", payinfoHandler.getIsSavedCard());
                startChild(intent);
            });
        }
        startTimerFromIntent();
    }

    /**
     * Stored text that does not parse as a JSON array counts as no saved cards.
     */
    private boolean hasSavedCards() {
        try {
            return new JSONArray(payinfoHandler.getSavedCards()).length() > 0;
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected void onStart() {
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 4;
        StaticDataModel.topActivityPayOpt = this;
        super.onStart();
    }
}
