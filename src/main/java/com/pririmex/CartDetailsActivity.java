/*
 * Edits the quantity of one cart line, picked by the "position" extra with a default of 0, by
 * working directly on the shared Constants.list_cart. The plus and minus buttons change the
 * quantity field and recompute the shown price. The submit button (the reused add-to-cart button,
 * relabelled) writes both values back into the cart item and closes the screen, while back closes
 * it without writing. CartActivity picks the change up when it resumes.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.utils.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CartDetailsActivity extends Activity implements View.OnClickListener {
    private final String TAG = "CartDetailsActivity";
    private final Context mContext = this;
    private ImageView iv_accessories,iv_plus,iv_minus;
    private TextView tv_name,tv_desc,tv_price_value;
    /**
     * Last computed line total, equal to the quantity times the item's final price.
     */
    private double total_price = 0;
    private int pos;
    private EditText et_qty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessories_details);

        pos = getIntent().getIntExtra("position",0);

        Button btn_add_to_cart = (Button)findViewById(R.id.btn_add_to_cart);
        btn_add_to_cart.setOnClickListener(this);
        // The layout is shared with the accessories detail screen, so its add button is relabelled
        // as submit here.
        btn_add_to_cart.setText(getResources().getString(R.string.submit));

        iv_accessories  = (ImageView)findViewById(R.id.iv_accessories);
        tv_name         = (TextView)findViewById(R.id.tv_name);
        tv_desc         = (TextView)findViewById(R.id.tv_desc);
        tv_price_value  = (TextView)findViewById(R.id.tv_price_value);

        iv_plus         = (ImageView)findViewById(R.id.iv_plus);
        iv_minus        = (ImageView)findViewById(R.id.iv_minus);
        et_qty          = (EditText)findViewById(R.id.et_qty);

        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        init();



    }

    private void init(){

        String img = Constants.list_cart.get(pos).getProfile_image();
        if (!img.equals("")){
            // Caching is turned off for both memory and network, so the image is fetched afresh
            // each time, and profile_pic is shown if loading fails. An empty URL skips loading
            // altogether.
            Picasso.with(mContext).load(img).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_accessories);
        }

        tv_name.setText(Constants.list_cart.get(pos).getName());
        tv_desc.setText(Html.fromHtml(Constants.list_cart.get(pos).getDescription()));
        // The price and quantity start from the values already stored on the cart item, not from a
        // recomputation.
        tv_price_value.setText(Constants.list_cart.get(pos).getTotal_amt());
        et_qty.setText(Constants.list_cart.get(pos).getQty());

    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_add_to_cart:
                calculation();

                break;
            case R.id.iv_plus:
                Log.d(TAG, "@@@ plus click: " + Constants.list_cart.get(pos).getFinal_price());

                // Reads the current text of the field, so a quantity the user typed is counted
                // too. For example, 2 becomes 3, and with a final price of 49.5 the price becomes
                // 148.5.
                int qty1 = Integer.parseInt(et_qty.getText().toString().trim()) + 1;
                Log.d(TAG, "@@@ plus click qty1: " + qty1);

                String str_qty1 = qty1 + "";
                et_qty.setText(str_qty1);

                total_price = Integer.parseInt(et_qty.getText().toString().trim()) * Double.parseDouble(Constants.list_cart.get(pos).getFinal_price());

                String price = "" + total_price;

                tv_price_value.setText(price);

                break;
            case R.id.iv_minus:
                Log.d(TAG, "@@@ Minus click: " + Constants.list_cart.get(pos).getQty());

                int qty2 = Integer.parseInt(et_qty.getText().toString().trim()) - 1;
                Log.d(TAG, "@@@ Minus click qty1: " + qty2);
                // The quantity never drops below 1. At 1 the field is left as it is and the price
                // is recomputed for a quantity of 1.
                if (qty2 > 0) {
                    String str_qty = qty2 + "";
                    et_qty.setText(str_qty);
                }//if

                total_price = Integer.parseInt(et_qty.getText().toString().trim()) * Double.parseDouble(Constants.list_cart.get(pos).getFinal_price());

                String price1 = "" + total_price;

                tv_price_value.setText(price1);

                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Commits the shown price and quantity as text into the shared cart item, then finishes, so
     * CartActivity's onResume sees the new values.
     */
    public void calculation() {
        Constants.list_cart.get(pos).setTotal_amt(tv_price_value.getText().toString().trim());
        Constants.list_cart.get(pos).setQty(et_qty.getText().toString().trim());
        finish();
    }
}
