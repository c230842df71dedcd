/*
 * Shows the cart held in Constants.list_cart, each row with a name, total amount, HTML description
 * and quantity, plus edit and delete icons. Edit opens CartDetailsActivity with the row's index.
 * Delete opens a confirmation dialog that, on Yes, removes the entry from the shared list,
 * refreshes every row, updates Constants.batch_count and asks the hosting CartActivity to
 * recalculate. Because the list is shared static state, this adapter and the other screens see the
 * same items.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.CartDetailsActivity;
import com.pririmex.CartActivity;
import com.pririmex.R;
import com.pririmex.utils.Constants;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewWrapper> {
	private final Context context;
	private String TAG = "Accessories";
	private Dialog myDialog;

	public CartAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cart, null);
		ViewWrapper viewWrapper = new ViewWrapper(itemLayoutView);
		return viewWrapper;
	}

	@Override
	public void onBindViewHolder(final ViewWrapper viewWrapper, int pos) {
		// set text
		viewWrapper.getName().setText(Constants.list_cart.get(pos).getName());
		viewWrapper.getPrice().setText(Constants.list_cart.get(pos).getTotal_amt());
		// Html.fromHtml turns the description's markup into styled text, so tags in it render
		// rather than appear literally.
		viewWrapper.getTv_product_desc().setText(Html.fromHtml(Constants.list_cart.get(pos).getDescription()));
		viewWrapper.getTv_qty_value().setText(Constants.list_cart.get(pos).getQty());
		viewWrapper.getIv_delete().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The index is taken when the icon is tapped and then stays fixed for the dialog's
				// lifetime.
				alert_delete(viewWrapper.getAdapterPosition(), context);
			}
		});
		viewWrapper.getIv_edit().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, CartDetailsActivity.class);
				// Like delete, this sends the click-time index into list_cart rather than the
				// bound pos.
				i.putExtra("position", viewWrapper.getAdapterPosition());
				context.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount() {
		return Constants.list_cart.size();
	}

	/**
	 * Each view is found once and cached in its holder.
	 */
	class ViewWrapper extends RecyclerView.ViewHolder {
		final View base;
		TextView tv_product_name;
		TextView tv_product_price;
		TextView tv_product_desc;
		TextView tv_qty_value;
		ImageView iv_edit, iv_delete;

		ViewWrapper(View base) {
			super(base);
			this.base = base;
		}

		TextView getName() {
			if (tv_product_name == null)
				tv_product_name = (TextView) base.findViewById(R.id.tv_product_name);
			return tv_product_name;
		}

		TextView getPrice() {
			if (tv_product_price == null)
				tv_product_price = (TextView) base.findViewById(R.id.tv_product_price);
			return tv_product_price;
		}

		TextView getTv_product_desc() {
			if (tv_product_desc == null)
				tv_product_desc = (TextView) base.findViewById(R.id.tv_product_desc);
			return tv_product_desc;
		}

		TextView getTv_qty_value() {
			if (tv_qty_value == null)
				tv_qty_value = (TextView) base.findViewById(R.id.tv_qty_value);
			return tv_qty_value;
		}

		ImageView getIv_edit() {
			if (iv_edit == null)
				iv_edit = (ImageView) base.findViewById(R.id.iv_edit);
			return iv_edit;
		}

		ImageView getIv_delete() {
			if (iv_delete == null)
				iv_delete = (ImageView) base.findViewById(R.id.iv_delete);
			return iv_delete;
		}
	}

	/**
	 * Shows a Yes/No confirmation. Yes removes the item at pos from Constants.list_cart and
	 * refreshes the whole list. The context must be an Activity, or showing the dialog throws.
	 * That exception, and any other failure while building the dialog, is caught and printed, and
	 * then no dialog is shown.
	 */
	private void alert_delete(final int pos, Context context) {
		try {

			// This local variable hides the field of the same name, and the button listeners below
			// close this instance.
			final Dialog myDialog = new Dialog(context, android.R.style.Theme_Dialog);
			// The screen stays on while the confirmation is up.
			myDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater1.inflate(R.layout.custom_alert, null);
			myDialog.setContentView(view);

			// A transparent window background and a wrap-content size leave only custom_alert's
			// own views visible.
			myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			myDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			myDialog.show();
			// Back would normally cancel the dialog, but the key listener below consumes every
			// key, so only the two buttons close it; taps outside are ignored too.
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);

			final Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
			btn_cancel.setVisibility(View.VISIBLE);
			Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
			TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
			TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);

			tv_title.setText(context.getResources().getString(R.string.delete));
			tv_subtext.setText(context.getResources().getString(R.string.do_wnt_delete_item));
			btn_ok.setText(context.getResources().getString(R.string.Yes));
			btn_cancel.setText(context.getResources().getString(R.string.No));

			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing an entry shifts the later ones down: deleting index 1 from [A, B,
					// C] leaves [A, C], with C now at 1. notifyDataSetChanged rebinds every row so
					// their click-time positions match again. This handler runs on click, after
					// the try block has finished, so the CartActivity cast that follows is outside
					// the catch and needs the adapter to have been built with a CartActivity.
					Constants.list_cart.remove(pos);
					notifyDataSetChanged();
					// The total and the badge follow the cart.
					Constants.batch_count = Constants.list_cart.size();
					((CartActivity) context).calculation();
					myDialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});

			// consume every key so the dialog can only be closed by its buttons
			myDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
