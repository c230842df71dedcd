/*
 * Lists referral entries from the shared static list Constants.list_refer, one adapter_refer row
 * per entry showing a title, description and coupon code, plus a refer button. Counting and
 * binding both index that list, so it must stay in step with what the adapter was last told.
 * ViewWrapper finds the views inside each row lazily and caches them.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.utils.Constants;

public class ReferAdapter extends RecyclerView.Adapter<ReferAdapter.ViewWrapper> {
    private String TAG = "Refer";
    private final Context context;
    private Dialog myDialog;

    public ReferAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_refer, null);
        return new ViewWrapper(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper viewWrapper, int position) {
        viewWrapper.getTv_title().setText(Constants.list_refer.get(position).getTitle());
        // Unlike the offers list, the description is set as plain text, so any markup in it is
        // shown as written.
        viewWrapper.getDesc().setText(Constants.list_refer.get(position).getDescription());
        // Only the bare code is shown, without a label.
        viewWrapper.getTv_coupon().setText(Constants.list_refer.get(position).getCoupon_code());
        // setOnClickListener replaces the listener that a recycled holder's button kept from its
        // previous bind.
        viewWrapper.getRefer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }

        });

    }

    @Override
    public int getItemCount() {
        return Constants.list_refer.size();
    }

    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView  tv_title,tv_desc,tv_coupon;
        Button btn_refer;
        final View base;

        ViewWrapper(View itemView) {
            super(itemView);
            base = itemView;
        }



        TextView getDesc() {
            if (tv_desc == null) {
                tv_desc = (TextView) base.findViewById(R.id.tv_desc);
            }
            return tv_desc;
        }
        /**
         * The result is cast to Button, so the view with id btn_refer in adapter_refer must be a
         * Button or a ClassCastException follows.
         */
        Button getRefer() {
            if (btn_refer == null) {
                btn_refer = (Button) base.findViewById(R.id.btn_refer);
            }
            return btn_refer;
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
