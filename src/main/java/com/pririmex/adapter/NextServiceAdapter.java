/*
 * Lists upcoming services from the shared Constants.list_next_service, with car name and servicing
 * date per row. The arrow on a row opens a Yes/No dialog. When the network is up, Yes sends a
 * service request through Webservice.request_next_service with the stored user id, the service id,
 * NextServiceFragment's static lat and longi, the open dialog and the fragment. No closes the
 * dialog, and keys are blocked while it is shown. The latest dialog lives in the myDialog field,
 * which both button handlers read.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.fragment.NextServiceFragment;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class NextServiceAdapter extends RecyclerView.Adapter<NextServiceAdapter.ViewWrapper> {
    private final String TAG = "Notification";
    private final Context context;
    /**
     * Reassigned by each alert call. The handlers read this field when clicked, not a local copy,
     * so they act on the most recent dialog.
     */
    private Dialog myDialog;
    /**
     * Kept only to hand to the web call, together with the dialog.
     */
    private NextServiceFragment nextServiceFragment;

    public NextServiceAdapter(Context context, NextServiceFragment nextServiceFragment) {
        this.context = context;
        this.nextServiceFragment = nextServiceFragment;
    }


    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_car_name;
        TextView tv_date;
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

        /**
         * Looked up once per holder; later binds reuse it.
         */
        Button getArrow() {
            if (iv_arrow == null) {
                iv_arrow = (Button) base.findViewById(R.id.iv_arrow);
            }
            return iv_arrow;
        }

    }

    @Override
    public NextServiceAdapter.ViewWrapper onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_next_service, null);
        final ViewWrapper viewHolder = new ViewWrapper(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewWrapper holder, final int position) {
        holder.getCarName().setText(Constants.list_next_service.get(position).getCar_name());
        // The date is shown as stored, with no formatting.
        holder.getDate().setText(Constants.list_next_service.get(position).getServicing_date());
        holder.getArrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time, not bind time, so it follows later moves of
                // the row. A row with no position (a list change is pending) opens nothing.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    alert( holder.getAdapterPosition());
            }
        });

    }
    @Override
    public int getItemCount() {
        return Constants.list_next_service.size();
    }

    /**
     * pos is the row index at tap time. It is resolved to a service id only when Yes is pressed,
     * so the list must still hold that row then.
     */
    private void alert(final  int pos) {

        try {
            // The keep-screen-on flag is set on the dialog's own window, so it ends when the
            // dialog closes.
            myDialog = new Dialog(context, android.R.style.Theme_Dialog);
            myDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Window features must be requested before setContentView, or Android throws.
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myContentView = inflater.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(myContentView);
            // Transparent window background, so only the custom_alert layout's own drawing shows.
            myDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            myDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.show();
            // Outside touches are off here, and back is consumed by the key listener below, so
            // setCancelable(true) does not end up closing the dialog.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);

            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            // Title, message and button labels all come from string resources, overwriting the
            // layout's own texts.
            tv_title.setText(context.getResources().getString(R.string.Alert));
            tv_subtext.setText(context.getResources().getString(R.string.do_wnt_request_service));

            btn_ok.setText(context.getResources().getString(R.string.Yes));
            btn_cancel.setText(context.getResources().getString(R.string.No));
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Offline, a separate network alert is shown and this dialog stays open, so
                    // Yes can be pressed again.
                    if (Constants.isNetworkAvailable(context)) {
                        SFStore sfStore = new SFStore(context);
                        Log.d(TAG, "@@@ call forgot_password");
                        // An empty string is sent if no user id was stored.
                        String u_id = sfStore.getString("u_id", "");

                        // This handler does not dismiss the dialog; it passes it to the web call.
                        // lat and longi are whatever NextServiceFragment holds at the moment of
                        // the tap.
                        Webservice.request_next_service(context, u_id, Constants.list_next_service.get(pos).getId(), NextServiceFragment.lat, NextServiceFragment.longi, myDialog, nextServiceFragment);

                    } else {
                        Constants.alert(context.getString(R.string.Alert), context.getString(R.string.field_error_network_notification), context);

                    }


                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reads the field at click time.
                    myDialog.dismiss();
                }
            });
            // Swallow all key events so the dialog is closed only through its buttons
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Returning true marks every key, including back, as handled.
                    return true;
                }
            });
        } catch (Exception e) {
            // Setup failures are only printed; the dialog may already be visible, since show runs
            // before the view lookups.
            e.printStackTrace();
        }

    }


}
