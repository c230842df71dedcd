/*
 * Differs from PWEDebitCardActivity only in its payment option and stack slot, which are set after
 * the inherited onStart has run.
 */
package com.mellalix.payment.kit;

import datamodels.StaticDataModel;

/**
 * The debit card screen, paying as credit card (slot 1).
 */
public class PWECreditCardActivity extends PWEDebitCardActivity {

    @Override
    protected void onStart() {
        super.onStart();
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 1;
        StaticDataModel.topActivityCC = this;
    }

    @Override
    protected String getPaymentOption() {
        return "creditcardview";
    }
}
