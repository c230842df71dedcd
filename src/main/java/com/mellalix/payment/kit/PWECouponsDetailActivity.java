/*
 * Shows the one coupon passed in the launching intent as "selectedCoupon". onCreate reads it,
 * initView binds the views and puts the merchant name in the toolbar, and mapCouponDetailInfo
 * fills in the image and texts. onStart, onResume and onPause each register this screen in
 * StaticDataModel with stack code 8, so the timeout screen can route its result here. onResume and
 * onPause also write the minimized state to the database, and onResume opens the timeout screen
 * when the stored timeout status is "true".
 */
package com.mellalix.payment.kit;

import ZenteTra.MerchentPaymentInfoHandler;

import SqlliteHelper.PWEDbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import datamodels.CouponDataModel;
import datamodels.StaticDataModel;

public class PWECouponsDetailActivity extends AppCompatActivity {

    ImageView img_couponBrand;
    TextView textview_offer_title,textview_coup_offer_detail,textview_coup_tnc,
            textview_coup_brand;

    public CouponDataModel selectedCoupon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwecoupons_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StaticDataModel.IS_APP_MINIMIZE = 0;


        // The extra must be present. mapCouponDetailInfo reads its fields with no null check, so a
        // missing coupon throws a NullPointerException.
        selectedCoupon = (CouponDataModel) getIntent()
                .getSerializableExtra("selectedCoupon");
        // Order matters: initView binds the views that mapCouponDetailInfo writes into.
        initView();
        mapCouponDetailInfo();


    }

    private void mapCouponDetailInfo(){
        // Glide loads the image asynchronously. The placeholder drawable stays in the view until
        // the load completes.
        Glide.with(this)
                .load(selectedCoupon.coupon_image_location)
                .dontAnimate()
                .placeholder(R.drawable.placeholder)
                .into(img_couponBrand);
        textview_coup_brand.setText(selectedCoupon.coupon_brand);
        textview_coup_offer_detail.setText(selectedCoupon.coupon_content);
        textview_offer_title.setText(selectedCoupon.coupon_offer_title);
        textview_coup_tnc.setText(selectedCoupon.coupon_tnc);

    }
    private void initView(){
        img_couponBrand=(ImageView)findViewById(R.id.image_coupon_brand);
        textview_offer_title=(TextView) findViewById(R.id.text_coup_offer_titile);
        textview_coup_offer_detail=(TextView) findViewById(R.id.text_coup_offer_description);
        textview_coup_tnc=(TextView) findViewById(R.id.text_coupon_tnc);
        textview_coup_brand=(TextView) findViewById(R.id.text_coupon_brandname);

        MerchentPaymentInfoHandler minfo=new MerchentPaymentInfoHandler(this);

        getSupportActionBar().setTitle(minfo.getMerchantName());

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        // Code 8 is the value TransactionTimeOutExpire checks before calling setTimoutResult on
        // topActivityCoupDet. The same pair is set again in onResume and onPause, so the
        // registration stays current after returning to this screen.
        StaticDataModel.PAY_ACTIVITY_STACK_TOP=8;
        StaticDataModel.topActivityCoupDet=this;
        super.onStart();
    }
    /**
     * Passes the timeout to the coupon list screen held in topActivityCoup, then closes this
     * detail screen. topActivityCoup must already be set.
     */
    public void setTimoutResult(){
        StaticDataModel.topActivityCoup.setTimoutResult();
        finish();
    }
    @Override
    protected void onResume() {
        StaticDataModel.PAY_ACTIVITY_STACK_TOP=8;
        StaticDataModel.topActivityCoupDet=this;

        // Marks the app as not minimized, then compares the stored timeout status with the string
        // "true". On a match it starts the timeout screen with FLAG_ACTIVITY_NEW_TASK.
        PWEDbHelper pweDb=new PWEDbHelper(this);
        pweDb.updateAppMinimizeStatus("false");
        if(pweDb.getTxnTimeoutStatus().equals("true"))
        {
            Intent intents=new Intent(PWECouponsDetailActivity.this,TransactionTimeOutExpire.class);
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intents);
        }



        super.onResume();
    }
    @Override
    protected void onPause() {

        StaticDataModel.PAY_ACTIVITY_STACK_TOP=8;
        StaticDataModel.topActivityCoupDet=this;
        PWEDbHelper pweDb=new PWEDbHelper(this);
        // The paired write to onResume: pausing records the app as minimized.
        pweDb.updateAppMinimizeStatus("true");

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts the same as the back key.
                onBackPressed();
                break;


        }

        return super.onOptionsItemSelected(item);
    }
}
