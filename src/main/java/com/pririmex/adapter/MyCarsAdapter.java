/*
 * Lists the names of the user's cars from the shared Constants.list_my_car, one text row per
 * entry, with no click handling.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.utils.Constants;

/**
 * The count and every row come from the static list, so changes to it need a notify call on this
 * adapter.
 */
public class MyCarsAdapter extends RecyclerView.Adapter<MyCarsAdapter.ViewWrapper> {

    private String TAG="MyCars";
    private final Context context;
    private Dialog myDialog;

    public MyCarsAdapter(Context context) {
        this.context = context;
    }


    class ViewWrapper extends RecyclerView.ViewHolder {

       TextView tv_desc;
        final View base;

        ViewWrapper(View base) {
            super(base);
            this.base = base;
        }


        /**
         * Found by id once per holder and reused on later binds.
         */
        TextView getDesc() {
            if (tv_desc == null) {
                tv_desc = (TextView) base.findViewById(R.id.tv_desc);
            }
            return tv_desc;
        }

    }

    @Override
    public MyCarsAdapter.ViewWrapper onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Each holder gets a fresh adapter_my_car row.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_car, null);
        final ViewWrapper viewHolder = new ViewWrapper(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewWrapper holder, final int position) {

        // Indexes the shared list by the position being bound.
        holder.getDesc().setText(Constants.list_my_car.get(position).getCar_name());




    }

    @Override
    public int getItemCount() {
        // An empty car list gives zero rows.
        return Constants.list_my_car.size();
    }



}
