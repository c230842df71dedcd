/*
 * Binds the shared static list Constants.list_accessories into a RecyclerView of product cards,
 * each showing a name, a final price and a remote image, with a buy button that opens
 * AccessoriesDetailsActivity. The adapter holds no copy of the data: getItemCount and
 * onBindViewHolder both read the static list, so whoever changes that list must notify the adapter
 * before the next layout. ViewWrapper looks up the views inside each card lazily and reuses them
 * across binds.
 */
package com.pririmex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.AccessoriesDetailsActivity;
import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class AccessoriesAdapter extends RecyclerView.Adapter<AccessoriesAdapter.ViewWrapper> {
	/**
	 * Serves both Picasso and startActivity, and the intent adds no FLAG_ACTIVITY_NEW_TASK, so
	 * this is expected to be an Activity context.
	 */
	private final Context context;
	private final String TAG = "Accessories";
	private Dialog myDialog;

	public AccessoriesAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_accessories, null);
		ViewWrapper viewWrapper = new ViewWrapper(itemLayoutView);
		return viewWrapper;
	}

	@Override
	public void onBindViewHolder(final ViewWrapper viewWrapper, int pos) {
		// set text
		viewWrapper.getName().setText(Constants.list_accessories.get(pos).getName());
		// Every field reads the row at the pos argument, the position being bound.
		viewWrapper.getPrice().setText(Constants.list_accessories.get(pos).getFinal_price());
		Log.d(TAG, "@@@getProfile_image:" + Constants.list_accessories.get(pos).getProfile_image());

		// An empty image string skips the Picasso request, and a recycled row drops any load still
		// pending and shows the layout's placeholder. A failed load shows profile_pic. Both
		// cache policies are off, so each bind fetches the image again over the network.
		if (!Constants.list_accessories.get(pos).getProfile_image().equals(""))
			Picasso.with(context).load(Constants.list_accessories.get(pos).getProfile_image()).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(viewWrapper.getProduct());
		else {
			Picasso.with(context).cancelRequest(viewWrapper.getProduct());
			viewWrapper.getProduct().setImageResource(R.drawable.placeholder);
		}

		// A fresh listener replaces the old one on every bind, so a recycled holder never keeps
		// the previous row's click target.
		viewWrapper.getBuy().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "@@@ click on buy button");
				Intent i = new Intent(context, AccessoriesDetailsActivity.class);
				// The index is read at click time with getAdapterPosition rather than taken from
				// the bound pos, so it still matches the list after rows shift; it is -1
				// (NO_POSITION) if the row is being removed.
				i.putExtra("position", viewWrapper.getAdapterPosition());
				context.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount() {
		return Constants.list_accessories.size();
	}

	/**
	 * Each getter calls findViewById once, on first use, and returns the cached field afterwards,
	 * so binds after the first skip the view-tree search.
	 */
	class ViewWrapper extends RecyclerView.ViewHolder {
		final View base;
		TextView tv_product_name;
		TextView tv_product_price_value;
		Button iv_buy;
		ImageView iv_product;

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
			if (tv_product_price_value == null)
				tv_product_price_value = (TextView) base.findViewById(R.id.tv_product_price_value);
			return tv_product_price_value;
		}

		Button getBuy() {
			if (iv_buy == null)
				iv_buy = (Button) base.findViewById(R.id.iv_buy);
			return iv_buy;
		}

		ImageView getProduct() {
			if (iv_product == null)
				iv_product = (ImageView) base.findViewById(R.id.iv_product);
			return iv_product;
		}

	}

}
