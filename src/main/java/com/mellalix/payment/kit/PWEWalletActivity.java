package com.mellalix.payment.kit;

import datamodels.StaticDataModel;

/**
 * Wallet / cash card: the net banking screen over the gateway's wallets (slot 6).
 */
public class PWEWalletActivity extends PWENetBankingActivity {

    @Override
    protected String getPaymentOption() {
        return "walletview";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwewallet;
    }

    @Override
    protected void onStart() {
        super.onStart();
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 6;
        StaticDataModel.topActivityWallet = this;
    }
}
