/*
 * Lists notifications from the shared Constants.list_notify, each row showing the description
 * rendered from HTML and its date. The delete icon opens a Yes/No dialog. When the network is up,
 * Yes calls Webservice.delete_notification with the stored user id, the notification's id, the
 * open dialog and the row index. No closes the dialog, and key events are consumed while it is
 * open. The most recent dialog is kept in the myDialog field, which both handlers read at click
 * time.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

/**
 * The count and rows read the static list directly, so removing a notification from it needs a
 * matching notify call for rows to stay in step.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewWrapper> {
    private String TAG="Notification";
    private final Context context;
    /**
     * Set on each alert_delete call and read by the button handlers when clicked.
     */
    private Dialog myDialog;

    public NotificationAdapter(Context context) {
        this.context = context;
    }


    class ViewWrapper extends RecyclerView.ViewHolder {
        TextView tv_desc;
       TextView tv_date;
       ImageView iv_delete;
        final View base;

        ViewWrapper(View base) {
            super(base);
            this.base = base;
        }

        TextView getDesc() {
            if (tv_desc == null) {
                tv_desc = (TextView) base.findViewById(R.id.tv_desc);
            }
            return tv_desc;
        }

        TextView getDate() {
            if (tv_date == null) {
                tv_date = (TextView) base.findViewById(R.id.tv_date);
            }
            return tv_date;
        }

         /**
          * Looked up by id on first call and reused afterwards.
          */
         ImageView getDelete() {
            if (iv_delete == null) {
                iv_delete = (ImageView) base.findViewById(R.id.iv_delete);
            }
            return iv_delete;
        }

    }

    @Override
    public NotificationAdapter.ViewWrapper onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification, null);
        final ViewWrapper viewHolder = new ViewWrapper(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewWrapper holder, final int position) {

        // Html.fromHtml turns the markup into styled text, so tags are not shown literally.
        holder.getDesc().setText(Html.fromHtml(Constants.list_notify.get(position).getNotify_desc()));
        holder.getDate().setText(Constants.list_notify.get(position).getNotify_date_time());


        // Rebound on each bind, replacing the listener from the holder's previous row.
        holder.getDelete().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The position is read at tap time so it matches the row's current place. A row
               // with no position (a list change is pending) opens nothing.
               if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                   alert_delete(holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        return Constants.list_notify.size();
    }


    /**
     * pos is the row's index at tap time and is resolved to a notification id only when Yes is
     * pressed.
     */
    private void alert_delete(final int pos) {

        try {
            // The keep-screen-on flag is set on the dialog's own window, so it ends when the
            // dialog closes.
            myDialog = new Dialog(context,android.R.style.Theme_Dialog);
            myDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Has to precede setContentView; features cannot be requested after content is added.
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myContentView = inflater.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(myContentView);
            myDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            myDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.show();
            myDialog.setCancelable(true);
            // Outside touches do not close the dialog.
            myDialog.setCanceledOnTouchOutside(false);

            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            View view=(View) myDialog.findViewById(R.id.view);
            view.setVisibility(View.GONE);
            // Title, message and button labels replace the layout's own texts, all from string
            // resources.
            tv_title.setText(context.getResources().getString(R.string.delete));
            tv_subtext.setText(context.getResources().getString(R.string.do_wnt_delete));

            btn_ok.setText(context.getResources().getString(R.string.Yes));
            btn_cancel.setText(context.getResources().getString(R.string.No));
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Without a network, the confirm dialog stays open and a separate alert is
                    // shown, so Yes can be pressed again.
                    if (Constants.isNetworkAvailable(context)) {
                        SFStore sfStore = new SFStore(context);
                        Log.d(TAG, "@@@ call forgot_password");
                        // Empty string if no user id is stored.
                        String u_id = sfStore.getString("u_id", "");
                        // The handler does not dismiss the dialog; it passes the dialog and pos on
                        // with the id.
                        Webservice.delete_notification(context, u_id, Constants.list_notify.get(pos).getNotify_id(), myDialog,pos);

                    } else {
                        Constants.alert(context.getString(R.string.Alert), context.getString(R.string.field_error_network_notification), context);

                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Reads the field when clicked, so it closes the latest dialog.
                    myDialog.dismiss();
                }
            });
            // Swallow all key events so the dialog is closed only through its buttons
            myDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Returns true for each key event, so none reaches the dialog's default
                    // handling.
                    return true;
                }
            });
        } catch (Exception e) {
            // Setup errors are only printed; show has already run, so a partly set up dialog can
            // remain visible.
            e.printStackTrace();
        }

    }

}
