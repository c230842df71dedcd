/*
 * Shows one accessory from the shared Constants.list_accessories, picked by the "position" extra,
 * and lets the user set a quantity and add the item to the cart. Plus and minus change the
 * quantity field and recompute the shown price as the unit final price times the quantity. Adding
 * to the cart stores the shown total and quantity on the list entry, appends a copy to
 * Constants.list_cart, refreshes the cart count badge and returns to HomeActivity. The cart icon
 * opens CartActivity only when the cart has items.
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

@SuppressWarnings("deprecation")
public class AccessoriesDetailsActivity extends Activity implements View.OnClickListener{

    private final Context mContext = this;
    private final String TAG = "AccessoriesDetails";
    private ImageView iv_accessories, iv_plus, iv_minus;
    private TextView tv_name, tv_price_value, tv_desc, tv_batch;
    private EditText et_qty;
    /**
     * Index into Constants.list_accessories; defaults to 0 when the intent has no position extra.
     */
    private int pos;
    /**
     * Last computed unit price times quantity, which is also what tv_price_value shows after a
     * plus or minus tap.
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
        // Disabled so that only the plus and minus buttons change the quantity, which keeps the
        // text parseable as an integer.
        et_qty.setEnabled(false);
        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        ImageView iv_cart = (ImageView) findViewById(R.id.iv_cart);
        iv_cart.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // setBatch needs tv_batch, so it runs after the view lookups.
        setBatch();
        init();
    }

    private void init() {
        String img = Constants.list_accessories.get(pos).getProfile_image();
        // An empty URL skips loading and leaves the layout's own image in place. With both cache
        // policies off, the image is fetched again on every visit instead of being reused.
        if (! img.equals("")) {
            Picasso.with(mContext).load(img)
                    .error(R.drawable.profile_pic)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(iv_accessories);
        }
        tv_name.setText(Constants.list_accessories.get(pos).getName());
        tv_desc.setText(Html.fromHtml(Constants.list_accessories.get(pos).getDescription()));
        // Shows the unit price, which matches the starting quantity of 1 set next.
        tv_price_value.setText(Constants.list_accessories.get(pos).getFinal_price());
        et_qty.setText("1");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cart:
                // With an empty cart the tap does nothing.
                if (Constants.list_cart.size() > 0) {
                    Intent i = new Intent(mContext, CartActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.btn_add_to_cart:
                calculation();
                break;
            case R.id.iv_plus:
                Log.d(TAG, "@@@ plus click: " + Constants.list_accessories.get(pos).getFinal_price());
                int qty = Integer.parseInt(et_qty.getText().toString().trim());
                qty++;
                Log.d(TAG, "@@@ plus click qty1: " + qty);
                String strQty = "" + qty;
                et_qty.setText(strQty);
                // The quantity is read back from the field before it is used.
                qty = Integer.parseInt(et_qty.getText().toString().trim());
                // For a final price of "150" and a quantity of 3, this computes 450.0, and the
                // price field shows "450.0".
                total_price = Double.parseDouble(Constants.list_accessories.get(pos).getFinal_price()) * qty;
                String price = "" + total_price;
                tv_price_value.setText(price);
                break;
            case R.id.iv_minus:
                Log.d(TAG, "@@@ Minus click: " + et_qty.getText().toString().trim());
                int qty1 = Integer.parseInt(et_qty.getText().toString().trim());
                qty1--;
                Log.d(TAG, "@@@ Minus click qty1: " + qty1);
                // Quantity never drops below one
                if (qty1 > 0) {
                    String strQty1 = "" + qty1;
                    et_qty.setText(strQty1);
                }
                // When the quantity was already 1, the field is unchanged, so this reads 1 again
                // and resets the price to the unit price.
                qty1 = Integer.parseInt(et_qty.getText().toString().trim());
                total_price = Double.parseDouble(Constants.list_accessories.get(pos).getFinal_price()) * qty1;
                String price1 = "" + total_price;
                tv_price_value.setText(price1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AccessoriesDetailsActivity.this.finish();
        super.onBackPressed();
    }

    /**
     * The total and quantity are written onto the list_accessories entry itself, and a copy of that
     * entry is added to the cart, so each cart line keeps its own quantity and total.
     */
    public void calculation() {
        Log.d(TAG, "@@@ calculation price:" + tv_price_value.getText().toString().trim());
        // The stored total is the displayed text, not a recomputed value. With no plus or minus
        // taps, it is the unit price string exactly as received.
        Constants.list_accessories.get(pos).setTotal_amt(tv_price_value.getText().toString().trim());
        Constants.list_accessories.get(pos).setQty(et_qty.getText().toString().trim());
        Log.d(TAG, "@@@ calculation price 1:" + Constants.list_accessories.get(pos).getTotal_amt());
        AccessoriesHolder item = Constants.list_accessories.get(pos);
        // Adding the same product twice appends two separate lines; nothing merges them.
        Constants.list_cart.add(new AccessoriesHolder(item.getProduct_id(), item.getCategory_id(), item.getName(),
                item.getDescription(), item.getFinal_price(), item.getProfile_image(), item.getQty(), item.getTotal_amt()));
        Constants.alert(mContext.getString(R.string.Alert),
                "Product added into cart", mContext);
        // Updates the badge count before leaving.
        setBatch();
        Intent intent = new Intent(mContext, HomeActivity.class);
        // If HomeActivity is already on the back stack, the activities above it, this one
        // included, are cleared and it comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }
    /**
     * Copies the cart size into the shared batch_count and shows it on the badge. It is called on
     * create and after each add.
     */
    public void setBatch()
    {
        Constants.batch_count = Constants.list_cart.size();
        String batch = "" + Constants.batch_count;
        tv_batch.setText(batch);
    }
}
