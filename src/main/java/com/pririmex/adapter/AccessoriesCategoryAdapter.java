/*
 * Lists accessory categories from the static Constants.list_category, each card showing a name and
 * an image, and opens AccessoriesActivity for the chosen category. Binding and the item count both
 * read the shared list directly, so any change to it must be followed by a notify call on this
 * adapter. ViewWrapper finds the views in each card lazily and caches them.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.AccessoriesActivity;
import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class AccessoriesCategoryAdapter extends RecyclerView.Adapter<AccessoriesCategoryAdapter.ViewWrapper> {
	private final Context context;
	private String TAG = "Category";
	private Dialog myDialog;

	public AccessoriesCategoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with no parent; RecyclerView attaches the row itself after this returns.
		View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_accessories_category, null);
		ViewWrapper viewWrapper = new ViewWrapper(itemLayoutView);
		return viewWrapper;
	}

	@Override
	public void onBindViewHolder(final ViewWrapper viewWrapper, int pos) {
		// set text
		viewWrapper.getName().setText(Constants.list_category.get(pos).getName());

		// An empty image_url skips the load, and a recycled row drops any load still pending and
		// shows the layout's placeholder. A failed load falls back to profile_pic. With both
		// caches disabled, every bind downloads the image again.
		if (!Constants.list_category.get(pos).getImage_url().equals(""))
			Picasso.with(context).load(Constants.list_category.get(pos).getImage_url()).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(viewWrapper.getProduct());
		else {
			Picasso.with(context).cancelRequest(viewWrapper.getProduct());
			viewWrapper.getProduct().setImageResource(R.drawable.placeholder);
		}

		// getBuy returns the card's iv_view button, and its listener is replaced on each bind so
		// it always targets the current row.
		viewWrapper.getBuy().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, AccessoriesActivity.class);
				// Unlike the other list adapters, this one passes the category's id rather than
				// its index, looked up at click time from the holder's current adapter position.
				i.putExtra("cat_id", Constants.list_category.get(viewWrapper.getAdapterPosition()).getId());
				context.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount() {
		// The count tracks list_category live, so an empty list shows no cards.
		return Constants.list_category.size();
	}

	/**
	 * Each getter searches the card once and keeps the found view for later binds.
	 */
	class ViewWrapper extends RecyclerView.ViewHolder {
		final View base;
		TextView tv_product_name;
		Button iv_view;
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

		Button getBuy() {
			if (iv_view == null)
				iv_view = (Button) base.findViewById(R.id.iv_view);
			return iv_view;
		}

		ImageView getProduct() {
			if (iv_product == null)
				iv_product = (ImageView) base.findViewById(R.id.iv_product);
			return iv_product;
		}

	}

}
