/*
 * Lists spare-part categories from the shared static list Constants.list_category in
 * adapter_accessories_category rows, each with a name and an image loaded by Picasso. The row's
 * button opens SparePartsActivity with two extras: the flag string given to the constructor, which
 * is the same for every row, and the tapped category's id. Counting, binding and clicking all
 * index the same list. ViewWrapper finds views lazily and caches them.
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
import com.pririmex.SparePartsActivity;
import com.pririmex.utils.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SparePartCategoryAdapter extends RecyclerView.Adapter<SparePartCategoryAdapter.ViewWrapper> {
    private String TAG = "Category";
    private final Context context;
    /**
     * The flag is fixed for the adapter's lifetime and is forwarded unchanged as the flag extra on
     * every click; a null value is passed along as is.
     */
    private final String flag;
    private Dialog myDialog;

    public SparePartCategoryAdapter(Context context, String flag) {
        this.context = context;
        this.flag = flag;
    }

    @Override
    public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated without a parent; the RecyclerView attaches it itself.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_accessories_category, null);
        return new ViewWrapper(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper viewWrapper, int position) {
        // position comes from the RecyclerView and is below getItemCount, which is the list's size
        // when it was last counted.
        viewWrapper.getName().setText(Constants.list_category.get(position).getName());
        // equals is called on the image URL, so it must not be null. An empty URL skips the load,
        // and a recycled row drops any load still pending and shows the layout's placeholder.
        // Both caches are bypassed, and profile_pic is shown on error.
        if (!Constants.list_category.get(position).getImage_url().equals("")) {
            Picasso.with(context).
                    load(Constants.list_category.get(position).getImage_url()).
                    error(R.drawable.profile_pic).
                    memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(viewWrapper.getProduct());
        } else {
            Picasso.with(context).cancelRequest(viewWrapper.getProduct());
            viewWrapper.getProduct().setImageResource(R.drawable.placeholder);
        }
        // The listener is set again on every bind and replaces the one from the holder's previous
        // row.
        viewWrapper.getBuy().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SparePartsActivity.class);
                i.putExtra("flag", flag);
                // The category id is read at click time through getAdapterPosition, so it matches
                // the row the user tapped even if the list moved after the bind.
                i.putExtra("cat_id", Constants.list_category.get(viewWrapper.getAdapterPosition()).getId());

                context.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        return Constants.list_category.size();
    }

    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_product_name;
        ImageView iv_product;
        /**
         * This is the category's open button; the view with id iv_view must be a Button for the
         * cast in getBuy to work.
         */
        Button iv_view;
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


        Button getBuy() {
            if (iv_view == null) {
                iv_view = (Button) base.findViewById(R.id.iv_view);
            }
            return iv_view;
        }

        ImageView getProduct() {
            if (iv_product == null) {
                iv_product = (ImageView) base.findViewById(R.id.iv_product);
            }
            return iv_product;
        }

    }

}
