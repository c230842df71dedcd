/*
 * Differs from PWEDebitCardActivity only in its payment option and stack slot, which are set after
 * the inherited onStart has run.
 */
package com.mellalix.payment.kit;

import datamodels.StaticDataModel;

/**
 * The debit card screen, paying as debit card with ATM PIN (slot 5).
 */
public class PWEDebitAtmPin extends PWEDebitCardActivity {

    @Override
    protected void onStart() {
        super.onStart();
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 5;
        StaticDataModel.topActivityDebAtm = this;
    }

    @Override
    protected String getPaymentOption() {
        return "debitatmpinview";
    }
}
