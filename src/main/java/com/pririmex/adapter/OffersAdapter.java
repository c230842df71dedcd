/*
 * Lists offers from the shared static list Constants.list_offers in a RecyclerView, one inflated
 * adapter_offers row per entry. getItemCount reads that list's size and onBindViewHolder reads the
 * same index, so the list must not change between a size read and the binds that follow unless the
 * adapter is told. Each ViewWrapper looks up its three TextViews lazily and keeps them for reuse.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.utils.Constants;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewWrapper> {
    private String TAG = "Notification";
    private final Context context;
    private Dialog myDialog;

    public OffersAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_offers, null);
        return new ViewWrapper(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper viewWrapper, int position) {
        // The description is parsed as HTML, so markup in it shows as styled text rather than as
        // raw tags.
        viewWrapper.getDesc().setText(Html.fromHtml(Constants.list_offers.get(position).getDescription()));
        viewWrapper.getTv_title().setText(Constants.list_offers.get(position).getTitle());
        // The label is joined to the code with no space, so code SAVE10 is shown as Coupon
        // Code:SAVE10.
        String text="Coupon Code:"+Constants.list_offers.get(position).getCoupon_code();
        viewWrapper.getTv_coupon().setText(text);
    }

    @Override
    public int getItemCount() {
        return Constants.list_offers.size();
    }

    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_desc, tv_title, tv_coupon;
        final View base;

        ViewWrapper(View itemView) {
            super(itemView);
            base = itemView;
        }


        /**
         * The view is found only on the first call, and later binds of a recycled holder reuse the
         * cached reference.
         */
        TextView getDesc() {
            if (tv_desc == null) {
                tv_desc = (TextView) base.findViewById(R.id.tv_desc);
            }
            return tv_desc;
        }

        TextView getTv_title() {
            if (tv_title == null) {
                tv_title = (TextView) base.findViewById(R.id.tv_title);
            }
            return tv_title;
        }

        TextView getTv_coupon() {
            if (tv_coupon == null) {
                tv_coupon = (TextView) base.findViewById(R.id.tv_coupon);
            }
            return tv_coupon;
        }
    }

}
