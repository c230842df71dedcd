/*
 * Shows the plans in the shared Constants.list_subscription_plan as rows of name, amount and HTML
 * description, reading that list directly for both the count and each row. Tapping a row's buy
 * button, when the adapter's context is a FourWheelersPlansActivity, refills
 * Constants.list_selected_plan with one entry built from profile values stored in SFStore plus the
 * tapped plan. It then opens FourWheelersPlansDetailsFirstActivity with benefit extras picked by
 * plan name. alert is a separate entry point: it asks for a vehicle number in a dialog and passes
 * the plan's amount and id with that number to the activity's selectOrderType.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pririmex.FourWheelersPlansActivity;
import com.pririmex.FourWheelersPlansDetailsFirstActivity;
import com.pririmex.R;
import com.pririmex.model.SelectedSubscriptionPlanDetailHolder;
import com.pririmex.model.SubscriptionPlanHolder;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Keeps no data of its own. Rows and the count come from the static list, so any change to that
 * list has to be followed by a notify call on this adapter, or rows and positions fall out of
 * step.
 */
public class FourWheelersPlansAdapter extends RecyclerView.Adapter<FourWheelersPlansAdapter.ViewWrapper> {
    private final Context context;
    private final String TAG="FourWheelersPlans";
    private Dialog myDialog;

    /**
     * The context both starts activities and decides, by its type, whether buy taps do anything.
     */
    public  FourWheelersPlansAdapter(Context context) {
        this.context = context;
    }


    /**
     * Caches each child view on first use, so repeated binds of a recycled holder skip
     * findViewById.
     */
    class ViewWrapper extends RecyclerView.ViewHolder {
              TextView tv_title;
       TextView tv_price_value;
        HtmlTextView tv_description;
       Button iv_buy_now;
        final View base;

        ViewWrapper(View base) {
            super(base);
            this.base = base;
        }

        /**
         * Looks the view up once by id and keeps it; later calls return the kept reference.
         */
        TextView getName() {
            if (tv_title == null) {
                tv_title = (TextView) base.findViewById(R.id.tv_title);
            }
            return tv_title;
        }

        TextView getPrice() {
            if (tv_price_value == null) {
                tv_price_value = (TextView) base.findViewById(R.id.tv_price_value);
            }
            return tv_price_value;
        }

        /**
         * Typed as HtmlTextView so the description can be set from markup with setHtml.
         */
        HtmlTextView getTv_description() {
            if (tv_description == null) {
                tv_description = (HtmlTextView) base.findViewById(R.id.tv_description);
            }
            return tv_description;
        }

          Button getBuy() {
            if (iv_buy_now == null) {
                iv_buy_now = (Button) base.findViewById(R.id.iv_buy_now);
            }
            return iv_buy_now;
        }

    }

    @Override
    public FourWheelersPlansAdapter.ViewWrapper onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Each holder gets its own fresh row from adapter_four_wheelers_plans; child views are
        // found later by the getters.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_four_wheelers_plans, null);
        final ViewWrapper viewHolder = new ViewWrapper(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewWrapper holder, final int position) {

        // Reads the position argument, the row being bound; getAdapterPosition() is -1 while an
        // adapter change is pending.
        holder.getName().setText(Constants.list_subscription_plan.get(position).getPlan_name());
        holder.getPrice().setText(Constants.list_subscription_plan.get(position).getPlan_amount());
        holder.getTv_description().setHtml(Constants.list_subscription_plan.get(position).getPlan_desc());

        // A new listener is set on every bind, replacing the one from the row this holder showed
        // before. The holder is captured, not the position, so the row is looked up again at tap
        // time.
        holder.getBuy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the adapter was built with a FourWheelersPlansActivity
                // context, or while the row has no adapter position (a list change is pending).
                if(context instanceof  FourWheelersPlansActivity && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // Missing keys read as empty strings, so a user with no stored profile still
                    // gets an entry, with blank fields.
                    SFStore sfStore = new SFStore(context);

                    String f_name = sfStore.getString("f_name", "");
                    String email_id = sfStore.getString("email_id", "");
                    String phone_no = sfStore.getString("phone_no", "");
                    String address = sfStore.getString("address", "");
                    String city = sfStore.getString("city", "");
                    String pin_code = sfStore.getString("pin_code", "");
                    String state = sfStore.getString("state", "");
                    String country = sfStore.getString("country", "");


                    // Cleared first so the list holds exactly one selection, the tapped plan, even
                    // after repeated taps.
                    Constants.list_selected_plan.clear();

                    // Uses the position at tap time rather than the one captured at bind.
                    SubscriptionPlanHolder subscriptionPlanHolder = Constants.list_subscription_plan.get(holder.getAdapterPosition());


                    // The entry takes a list of plans, so the single chosen plan is wrapped in a
                    // new one-element list.
                    ArrayList<SubscriptionPlanHolder> list_subscription_plan=new ArrayList<>();
                    list_subscription_plan.add(subscriptionPlanHolder);

                    // Profile values go in the order name, email, phone, address, city, state,
                    // country, pin code; the six empty strings and the two "0" strings fill the
                    // remaining fields at this point.
                    Constants.list_selected_plan.add(new SelectedSubscriptionPlanDetailHolder(
                            f_name,email_id,phone_no,address,city,state,country,pin_code,
                            "","",
                            "","",
                            "","",
                            "0","0",list_subscription_plan));

                    // Each plan opens the details screen with its own benefits
                    Log.d(TAG, "@@@ getPlan_name:" + Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name());
                    // Names are matched exactly and case-sensitively. A plan called anything other
                    // than "Standard" or "Premium" starts no screen, though list_selected_plan has
                    // already been refilled above.
                    if (Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name().equals("Standard")) {
                        Log.d(TAG, "@@@ In 1st IF getPlan_name:" + Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name());

                        // The benefit texts are fixed here rather than taken from the plan record;
                        // only the name and amount come from the list.
                        Intent i = new Intent(context, FourWheelersPlansDetailsFirstActivity.class);
                        i.putExtra("plan_name", Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name());
                        i.putExtra("plan_amt", Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_amount());
                        i.putExtra("coverage_radius", "With City Limits");
                        i.putExtra("no_of_services", "3 times");
                        i.putExtra("free_towing", "Up to 50 kms");
                        i.putExtra("fuel_delivery", "Fuel Cost Payable");
                        i.putExtra("taxi_benefit", "Not Available");
                        context.startActivity(i);

                    } else if (Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name().equals("Premium")) {
                        Log.d(TAG, "@@@ In 2nd IF getPlan_name:" + Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name());

                        // Same extras as the Standard branch, with the Premium benefit texts.
                        Intent i = new Intent(context, FourWheelersPlansDetailsFirstActivity.class);
                        i.putExtra("plan_name", Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_name());
                        i.putExtra("plan_amt", Constants.list_subscription_plan.get(holder.getAdapterPosition()).getPlan_amount());
                        i.putExtra("coverage_radius", "Pan India");
                        i.putExtra("no_of_services", "6 times");
                        i.putExtra("free_towing", "Up to 75 kms");
                        i.putExtra("fuel_delivery", "Free up to 5itr");
                        i.putExtra("taxi_benefit", "Up to 50 kms");
                        context.startActivity(i);
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return Constants.list_subscription_plan.size();
    }


    /**
     * Builds a dialog from custom_alert with a text field for the vehicle number. p_context is
     * only used to create and inflate it. The OK handler casts the adapter's own context to
     * FourWheelersPlansActivity and reads the plan at index pos when pressed.
     */
    public void alert(String p_str_title, String p_str_sub_title, Context p_context, int pos) {
        try {
            // This local hides the myDialog field, which stays untouched. The keep-screen-on flag
            // goes on the dialog's own window, so it ends when the dialog closes.
            final Dialog myDialog = new Dialog(p_context, android.R.style.Theme_Dialog);
            myDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // requestWindowFeature has to come before setContentView; Android rejects window
            // features once content has been added.
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) p_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myContentView = inflater.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(myContentView);
            // A transparent window background leaves only what custom_alert itself draws.
            myDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            myDialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            myDialog.show();
            // Back can cancel this dialog, but a touch outside it cannot.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.VISIBLE);
            final Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            final TextView tv_subtext = (TextView) myDialog
                    .findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            myDialog.findViewById(R.id.view2).setVisibility(View.VISIBLE);
            final EditText et_enter = (EditText) myDialog.findViewById(R.id.et_enter);
            et_enter.setVisibility(View.VISIBLE);
            // An empty title or subtitle keeps whatever text the layout defines.
            if (!p_str_title.equals("")) {
                tv_title.setText(p_str_title);
            }
            if (!p_str_sub_title.equals("")) {
                tv_subtext.setText(p_str_sub_title);
            }
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Input is trimmed first, so "  " counts as empty: the field gets an error and
                    // the dialog stays open.
                    if (et_enter.getText().toString().trim().equals("")) {
                        et_enter.requestFocus();
                        et_enter.setError("Please enter vehicle number");
                    } else {
                        ((FourWheelersPlansActivity) context).selectOrderType(Constants.list_subscription_plan.get(pos).getPlan_amount(), Constants.list_subscription_plan.get(pos).getPlan_id(), et_enter.getText().toString().trim());
                        // Dismissed only after the order details have been handed to
                        // selectOrderType.
                        myDialog.dismiss();
                    }

                }
            });

        } catch (Exception e) {
            // Any failure during setup is only printed; the dialog may already be showing by then,
            // since show runs before the view lookups.
            e.printStackTrace();
        }
    }
}
