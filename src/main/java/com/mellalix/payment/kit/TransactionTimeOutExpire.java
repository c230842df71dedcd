/*
 * Shows the transaction-timeout screen, for example when the coupon detail screen's onResume finds
 * the stored timeout status is "true". Back or the up arrow sends the timeout to whichever payment
 * activity StaticDataModel records as on top, using codes 0 to 9, and then closes this screen.
 */
package com.mellalix.payment.kit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import datamodels.StaticDataModel;

public class TransactionTimeOutExpire extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_time_out_expire);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");


    }


    @Override
    protected void onStart() {
        
        super.onStart();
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
     * super is not called, so this screen closes only through finish in initiateNewTransaction. If
     * PAY_ACTIVITY_STACK_TOP is outside 0 to 9, back leaves the screen open.
     */
    @Override
    public void onBackPressed() {
        initiateNewTransaction();


    }


    /**
     * Masks screenLayout down to its size bits and returns true for LARGE or XLARGE screens.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Each code selects one registered activity field, which must be non-null when its code is
     * current. For example, code 8 is set by the coupon detail screen, and its setTimoutResult
     * forwards to the coupon list screen and finishes itself. The stack code is read again before
     * each check.
     */
    private void initiateNewTransaction(){

        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 0) {
            StaticDataModel.topActivityCoup.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 1) {
            StaticDataModel.topActivityCC.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 2) {
            StaticDataModel.topActivityDC.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 3) {
            StaticDataModel.topActivityNB.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 4) {
            StaticDataModel.topActivityPayOpt.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 5) {
            StaticDataModel.topActivityDebAtm.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 6) {
            StaticDataModel.topActivityWallet.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 7) {
            StaticDataModel.topActivityProcPay.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 8) {
            StaticDataModel.topActivityCoupDet.setTimoutResult();
            finish();
        }
        if (StaticDataModel.PAY_ACTIVITY_STACK_TOP == 9) {
            StaticDataModel.topActivitySC.setTimoutResult();
            finish();
        }
    }
}
