/*
 * Shows order history from the shared static list Constants.list_order_history, one
 * adapter_order_history row per entry, with order id, date and time, total amount and status. The
 * row count comes from the list's size, and each bind reads the entry at the same index. Each
 * ViewWrapper finds its views on first use and keeps them, so a recycled row skips the lookup.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.utils.Constants;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.ViewWrapper> {
    private String TAG = "OrderHistoryAdapter";
    private final Context context;
    private Dialog myDialog;

    public OrderHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so it is not attached here; the RecyclerView adds it
        // itself.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_order_history, null);
        return new ViewWrapper(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper viewWrapper, int position) {
        // Each field is copied from the entry at the position parameter, the row being bound.
        viewWrapper.getTv_order_id().setText(Constants.list_order_history.get(position).getOrder_id());
        viewWrapper.getTv_date().setText(Constants.list_order_history.get(position).getOrder_date_time());
        // The total is shown as getTotal_amt returns it, with no formatting or currency added
        // here.
        viewWrapper.getTv_price_value().setText(Constants.list_order_history.get(position).getTotal_amt());
        viewWrapper.getTv_status_value().setText(Constants.list_order_history.get(position).getOrder_status());
        // A new listener replaces the one that the previous bind set on this image, since a
        // recycled holder keeps its views.
        viewWrapper.getIv_view().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }

        });


    }

    @Override
    public int getItemCount() {
        return Constants.list_order_history.size();
    }

    /**
     * Holds one row's root view and caches its child views in fields that stay null until their
     * getter is first called.
     */
    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_order_id, tv_date, tv_price_value,tv_status_value;
        ImageView iv_view;
        final View base;

        ViewWrapper(View itemView) {
            super(itemView);
            base = itemView;
        }

        /**
         * Each getter follows the same pattern: it looks the view up by id once and then returns
         * the cached field.
         */
        TextView getTv_order_id() {
            if (tv_order_id == null) {
                tv_order_id = (TextView) base.findViewById(R.id.tv_order_id);
            }
            return tv_order_id;
        }

        TextView getTv_date() {
            if (tv_date == null) {
                tv_date = (TextView) base.findViewById(R.id.tv_date);
            }
            return tv_date;
        }

        TextView getTv_price_value() {
            if (tv_price_value == null) {
                tv_price_value = (TextView) base.findViewById(R.id.tv_price_value);
            }
            return tv_price_value;
        }

        TextView getTv_status_value() {
            if (tv_status_value == null) {
                tv_status_value = (TextView) base.findViewById(R.id.tv_status_value);
            }
            return tv_status_value;
        }

        ImageView getIv_view() {
            if (iv_view == null) {
                iv_view = (ImageView) base.findViewById(R.id.iv_view);
            }
            return iv_view;
        }

    }

}
