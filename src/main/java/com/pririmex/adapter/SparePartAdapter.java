/*
 * Lists spare parts from the shared static list Constants.list_accessories in adapter_accessories
 * rows, each showing a name, a final price and an image loaded by Picasso. The buy button opens
 * SparePartsDetailsActivity and passes only the row's index as the position extra, so that screen
 * must read the same list in the same order to find the part. Counting, binding and the click all
 * index this one list, which must not be reordered without notifying the adapter. ViewWrapper
 * finds views lazily and caches them.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.SparePartsDetailsActivity;
import com.pririmex.utils.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SparePartAdapter extends RecyclerView.Adapter<SparePartAdapter.ViewWrapper> {
    private String TAG = "SparePart";
    private final Context context;
    private Dialog myDialog;

    public SparePartAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_accessories, null);
        return new ViewWrapper(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper viewWrapper, int position) {
        // Each bind indexes the list at position; if the list shrank and the adapter was not told,
        // this would throw IndexOutOfBoundsException.
        viewWrapper.getName().setText(Constants.list_accessories.get(position).getName());
        viewWrapper.getPrice().setText(Constants.list_accessories.get(position).getFinal_price());
        // equals is called on the image URL, so it must not be null. An empty URL skips the load,
        // and a recycled row drops any load still pending and shows the layout's placeholder.
        if (!Constants.list_accessories.get(position).getProfile_image().equals("")) {
            // Picasso's memory cache and the disk cache are both bypassed, so every bind fetches
            // the image again from the network; profile_pic appears if the load fails.
            Picasso.with(context).
                    load(Constants.list_accessories.get(position).getProfile_image()).
                    error(R.drawable.profile_pic).
                    memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(viewWrapper.getProduct());
        } else {
            Picasso.with(context).cancelRequest(viewWrapper.getProduct());
            viewWrapper.getProduct().setImageResource(R.drawable.placeholder);
        }
        viewWrapper.getBuy().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SparePartsDetailsActivity.class);
                // The adapter position is read at click time, so the detail screen gets the index
                // the row holds now, for example 2 for the third row after earlier rows shifted.
                i.putExtra("position", viewWrapper.getAdapterPosition());
                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return Constants.list_accessories.size();
    }

    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_product_name, tv_product_price_value;
        ImageView iv_product;
        /**
         * The buy control is a Button, so the view with id iv_buy must be one.
         */
        Button iv_buy;
        final View base;

        ViewWrapper(View itemView) {
            super(itemView);
            base = itemView;
        }


        TextView getName() {
            if (tv_product_name == null) {
                tv_product_name = (TextView) base.findViewById(R.id.tv_product_name);
            }
            return tv_product_name;
        }

        TextView getPrice() {
            if (tv_product_price_value == null) {
                tv_product_price_value = (TextView) base.findViewById(R.id.tv_product_price_value);
            }
            return tv_product_price_value;
        }

        Button getBuy() {
            if (iv_buy == null) {
                iv_buy = (Button) base.findViewById(R.id.iv_buy);
            }
            return iv_buy;
        }

        ImageView getProduct() {
            if (iv_product == null) {
                iv_product = (ImageView) base.findViewById(R.id.iv_product);
            }
            return iv_product;
        }

    }

}
