/*
 * Shows one item from the shared Constants.list_accessories, chosen by the "position" extra, lets
 * the user change its quantity and see the total, and adds it to the shared Constants.list_cart.
 * Plus and minus keep the quantity field and price label in step, and the price label holds the
 * total for the quantity shown. calculation copies that label and the quantity onto the list
 * entry, appends a new holder built from it to the cart, updates the badge count in
 * Constants.batch_count and returns to Home.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.model.AccessoriesHolder;
import com.pririmex.utils.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SparePartsDetailsActivity extends Activity implements View.OnClickListener {
    private final String TAG = "SparePartsDetails";
    private final Context mContext = this;
    private TextView tv_batch, tv_name, tv_desc, tv_price_value;
    private ImageView iv_plus, iv_minus, iv_accessories;
    private EditText et_qty;
    /**
     * Index into Constants.list_accessories; defaults to 0 when the "position" extra is missing.
     */
    private int pos;
    /**
     * Last total computed by plus or minus; calculation stores the label text, not this field.
     */
    private double total_price = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_details);

        pos = getIntent().getIntExtra("position", 0);
        Button btn_add_to_cart = (Button) findViewById(R.id.btn_add_to_cart);
        btn_add_to_cart.setOnClickListener(this);
        tv_batch = (TextView) findViewById(R.id.tv_batch);
        iv_accessories = (ImageView) findViewById(R.id.iv_accessories);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_price_value = (TextView) findViewById(R.id.tv_price_value);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        et_qty = (EditText) findViewById(R.id.et_qty);
        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_cart).setOnClickListener(this);

        init();
        // Runs after init so the badge shows the current cart size as soon as the screen opens.
        setBatch();
    }

    private void init() {
        String img = Constants.list_accessories.get(pos).getProfile_image();
        // Called on the image string, so the entry's image must not be null; an empty string skips
        // loading.
        if (!img.equals("")) {
            // Both no-cache policies make Picasso skip its memory cache and the HTTP cache, and
            // profile_pic is shown if loading fails.
            Picasso.with(mContext).load(img).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_accessories);
        }
        tv_name.setText(Constants.list_accessories.get(pos).getName());
        // The description is treated as HTML and rendered with its markup.
        tv_desc.setText(Html.fromHtml(Constants.list_accessories.get(pos).getDescription()));
        // With the quantity starting at 1, the shown total starts as the unit price string itself.
        tv_price_value.setText(Constants.list_accessories.get(pos).getFinal_price());
        et_qty.setText("1");
    }

    //back or cart click
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cart:
                Intent i = new Intent(mContext, CartActivity.class);
                startActivity(i);
                break;
            case R.id.btn_add_to_cart:
                calculation();
                break;
            case R.id.iv_plus:
                Log.d(TAG, "@@@ plus click: " + Constants.list_accessories.get(pos).getFinal_price());
                // The new quantity counts from the field. For example, 2 in the field and final
                // price "10.5" put 3 in the field and show "31.5".
                int qty1 = Integer.parseInt(et_qty.getText().toString().trim()) + 1;
                Log.d(TAG, "@@@ plus click qty1: " + qty1);
                String str_qty1 = qty1 + "";
                et_qty.setText(str_qty1);
                // The field must hold an integer, or parseInt throws; the final price must parse
                // as a double.
                total_price = Integer.parseInt(et_qty.getText().toString().trim()) * Double.parseDouble(Constants.list_accessories.get(pos).getFinal_price());
                String price = total_price + "";
                tv_price_value.setText(price);

                break;
            case R.id.iv_minus:
                Log.d(TAG, "@@@ Minus click: " + Constants.list_accessories.get(pos).getQty());
                int qty2 = Integer.parseInt(et_qty.getText().toString().trim()) - 1;
                Log.d(TAG, "@@@ Minus click qty1: " + qty2);
                // Keeps the quantity at 1 or more: from 1, qty2 is 0, the field stays "1" and the
                // total falls back to the unit price.
                if (qty2 > 0) {
                    String str_qty = qty2 + "";
                    et_qty.setText(str_qty);
                }
                // Recomputed from the field, which may have been left unchanged by the check
                // above.
                total_price = Integer.parseInt(et_qty.getText().toString().trim()) * Double.parseDouble(Constants.list_accessories.get(pos).getFinal_price());
                String price1 = total_price + "";
                tv_price_value.setText(price1);


                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void calculation() {
        // Stores the label text as the total, so the cart gets exactly what the user saw, the
        // unchanged unit price when plus and minus were never used.
        Log.d(TAG, "@@@ calculation price:" + tv_price_value.getText().toString().trim());
        // Total and quantity are written onto the list entry itself, and a copy of that entry is
        // then added to the cart.
        Constants.list_accessories.get(pos).setTotal_amt(tv_price_value.getText().toString().trim());
        Constants.list_accessories.get(pos).setQty(et_qty.getText().toString().trim());

        Log.d(TAG, "@@@ calculation price 1:" + Constants.list_accessories.get(pos).getTotal_amt());
        AccessoriesHolder item = Constants.list_accessories.get(pos);
        // The cart receives a separate holder, so later edits to the list entry do not change what
        // is already in the cart.
        Constants.list_cart.add(new AccessoriesHolder(item.getProduct_id(), item.getCategory_id(), item.getName(),
                item.getDescription(), item.getFinal_price(), item.getProfile_image(), item.getQty(), item.getTotal_amt()));
        Constants.alert(mContext.getString(R.string.Alert), "Product added into cart", mContext);
        // The badge follows the cart. Home is then brought to the front with CLEAR_TOP, and this
        // screen finishes.
        setBatch();
        Intent intent = new Intent(mContext, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    public void setBatch() {
        // Shared count kept equal to the cart size each time the badge is refreshed.
        Constants.batch_count = Constants.list_cart.size();
        String batch = Constants.batch_count + "";
        tv_batch.setText(batch);
    }
}
