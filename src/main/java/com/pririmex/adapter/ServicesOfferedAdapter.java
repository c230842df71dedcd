/*
 * Shows offered services from the shared static list Constants.list_service_offer, one
 * adapter_services_offered row per entry, with a name and an image that Picasso loads from the
 * entry's URL. Tapping a row passes that entry's name and description to Constants.alert. The
 * context held here is used both for Picasso and for the alert. ViewWrapper finds the row's views
 * on first use and keeps them.
 */
package com.pririmex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.squareup.picasso.Picasso;

public class ServicesOfferedAdapter extends RecyclerView.Adapter<ServicesOfferedAdapter.ViewWrapper> {
    private String TAG = "ServicesOffered";
    private final Context context;

    public ServicesOfferedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_services_offered, null);
        return new ViewWrapper(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewWrapper viewWrapper, int position) {
        viewWrapper.getMenuName().setText(Constants.list_service_offer.get(position).getServices_offer_name());
        // equals is called on the URL, so it must not be null. An empty URL skips the Picasso
        // load: a recycled row drops any load still pending and shows the layout's own picture.
        if (!Constants.list_service_offer.get(position).getOffer_url().equals("")) {
            // Picasso loads into the ImageView and replaces any earlier request for that view, so
            // fast scrolling does not leave an old image in a reused row; ic_luncher_trans is
            // shown if the load fails.
            Picasso.with(context).
                    load(Constants.list_service_offer.get(position).getOffer_url()).
                    error(R.drawable.ic_luncher_trans).
                    into(viewWrapper.getImage());
        } else {
            Picasso.with(context).cancelRequest(viewWrapper.getImage());
            viewWrapper.getImage().setImageResource(R.drawable.ic_luncher_trans);
        }
        // When tapped, the listener looks up its entry by getAdapterPosition rather than by the
        // position captured at bind time, so it follows the row if items shift without a rebind.
        viewWrapper.getRelative_main().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.alert(Constants.list_service_offer.get(viewWrapper.getAdapterPosition()).getServices_offer_name(), Constants.list_service_offer.get(viewWrapper.getAdapterPosition()).getServices_offer_desc(), context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Constants.list_service_offer.size();
    }

    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_menu_name;
        ImageView iv_visitor;
        RelativeLayout rel_main;
        final View base;

        ViewWrapper(View itemView) {
            super(itemView);
            base = itemView;
        }


        TextView getMenuName() {
            if (tv_menu_name == null) {
                tv_menu_name = (TextView) base.findViewById(R.id.tv_menu_name);
            }
            return tv_menu_name;
        }

        ImageView getImage() {
            if (iv_visitor == null) {
                iv_visitor = (ImageView) base.findViewById(R.id.iv_visitor);
            }
            return iv_visitor;
        }

        /**
         * The result is cast to RelativeLayout, so rel_main must have that type in the row layout.
         */
        RelativeLayout getRelative_main() {
            if (rel_main == null) {
                rel_main = (RelativeLayout) base.findViewById(R.id.rel_main);
            }
            return rel_main;
        }
    }

}
