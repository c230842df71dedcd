/*
 * Lists the invoices in the shared Constants.list_invoice, one row each with car name, invoice
 * date and total amount. The arrow button on a row starts InvoiceDetailsActivity and passes only
 * the row's index under the extra "position", not the invoice itself.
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
import android.widget.TextView;

import com.pririmex.InvoiceDetailsActivity;
import com.pririmex.R;
import com.pririmex.utils.Constants;

/**
 * Rows and the count are read straight from the static list, so the adapter has to be notified
 * whenever that list changes.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewWrapper> {
    private String TAG="Notification";
    private final Context context;
    private Dialog myDialog;

    public InvoiceAdapter(Context context) {
        this.context = context;
    }


    /**
     * Each getter finds its view by id on first call and keeps it for later binds.
     */
    class ViewWrapper extends RecyclerView.ViewHolder {

       TextView tv_car_name;
       TextView tv_date;
       TextView tv_amt;
       Button iv_arrow;
        final View base;

        ViewWrapper(View base) {
            super(base);
            this.base = base;
        }

        TextView getCarName() {
            if (tv_car_name == null) {
                tv_car_name = (TextView) base.findViewById(R.id.tv_car_name);
            }
            return tv_car_name;
        }

        TextView getDate() {
            if (tv_date == null) {
                tv_date = (TextView) base.findViewById(R.id.tv_date);
            }
            return tv_date;
        }

        TextView getAmt() {
            if (tv_amt == null) {
                tv_amt = (TextView) base.findViewById(R.id.tv_amt);
            }
            return tv_amt;
        }

         Button getDetails() {
            if (iv_arrow == null) {
                iv_arrow = (Button) base.findViewById(R.id.iv_arrow);
            }
            return iv_arrow;
        }

    }

    @Override
    public InvoiceAdapter.ViewWrapper onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_invoice, null);
        final ViewWrapper viewHolder = new ViewWrapper(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewWrapper holder, final int position) {

        holder.getCarName().setText(Constants.list_invoice.get(position).getCar_name());
        holder.getDate().setText(Constants.list_invoice.get(position).getInvoice_date());
        // The total is shown as the stored text, with no formatting.
        holder.getAmt().setText(Constants.list_invoice.get(position).getTotal_amt());

        // Rebound on each bind; the index is read when tapped, not when bound.
        holder.getDetails().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, InvoiceDetailsActivity.class);
                // getAdapterPosition is passed as-is, so a tap while a list change is pending
                // sends RecyclerView.NO_POSITION, which is -1.
                i.putExtra("position",  holder.getAdapterPosition());
                context.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return Constants.list_invoice.size();
    }



}
