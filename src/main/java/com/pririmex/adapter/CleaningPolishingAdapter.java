/*
 * Lists cleaning and polishing services from Constants.list_cleaning_polishing, each card with a
 * title, an icon image and a button that opens CleaningPolishingDetailsActivity for that row.
 * Binding and the item count read the static list directly, so the list must be filled and the
 * adapter notified before rows appear. ViewWrapper looks up the card's views lazily and caches
 * them.
 */
package com.pririmex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririmex.CleaningPolishingDetailsActivity;
import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.squareup.picasso.Picasso;

public class CleaningPolishingAdapter extends RecyclerView.Adapter<CleaningPolishingAdapter.ViewWrapper> {
	private final Context context;
	private String TAG = "Accessories";

	public CleaningPolishingAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with no parent; RecyclerView attaches the row itself.
		View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_cleaning_polishing, null);
		ViewWrapper viewWrapper = new ViewWrapper(itemLayoutView);
		return viewWrapper;
	}

	@Override
	public void onBindViewHolder(final ViewWrapper viewWrapper, int pos) {
		// set text
		viewWrapper.getTv_title().setText(Constants.list_cleaning_polishing.get(pos).getTitle());
		// An empty image string skips the load, and a recycled row drops any load still pending
		// and shows the layout's ic_launcher_transparent. A failed load shows the same.
		// Unlike the other adapters, this one keeps Picasso's default caching, so a repeated image
		// can come from the cache.
		if (!Constants.list_cleaning_polishing.get(pos).getImage().equals("")) {
			// The URL is logged only when a load is about to start.
			Log.d(TAG, "@@@ IMAGE:" + Constants.list_cleaning_polishing.get(pos).getImage());
			Picasso.with(context).load(Constants.list_cleaning_polishing.get(pos).getImage()).error(R.drawable.ic_launcher_transparent).into(viewWrapper.getIv_icon());
		} else {
			Picasso.with(context).cancelRequest(viewWrapper.getIv_icon());
			viewWrapper.getIv_icon().setImageResource(R.drawable.ic_launcher_transparent);
		}
		// The listener is set anew on each bind, so a recycled card opens the right entry.
		viewWrapper.getBtn_InteriorCleaning().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, CleaningPolishingDetailsActivity.class);
				// This screen receives the index under the key "pos", not the "position" key the
				// other adapters use, and the index is read at click time from getAdapterPosition.
				i.putExtra("pos", viewWrapper.getAdapterPosition());
				context.startActivity(i);
			}
		});
		viewWrapper.getIv_icon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	@Override
	public int getItemCount() {
		// The row count follows the shared list, so nothing is drawn while it is empty.
		return Constants.list_cleaning_polishing.size();
	}

	/**
	 * Each getter searches the card once and returns the cached view on later calls, so repeated
	 * binds avoid findViewById.
	 */
	class ViewWrapper extends RecyclerView.ViewHolder {
		final View base;
		TextView tv_title;
		RelativeLayout rel;
		ImageView iv_icon;
		Button btn_InteriorCleaning;

		ViewWrapper(View base) {
			super(base);
			this.base = base;
		}

		TextView getTv_title() {
			if (tv_title == null)
				tv_title = (TextView) base.findViewById(R.id.tv_title);
			return tv_title;
		}

		RelativeLayout getRel() {
			if (rel == null)
				rel = (RelativeLayout) base.findViewById(R.id.rel);
			return rel;
		}

		ImageView getIv_icon() {
			if (iv_icon == null)
				iv_icon = (ImageView) base.findViewById(R.id.iv_icon);
			return iv_icon;
		}

		Button getBtn_InteriorCleaning() {
			if (btn_InteriorCleaning == null)
				btn_InteriorCleaning = (Button) base.findViewById(R.id.btn_InteriorCleaning);
			return btn_InteriorCleaning;
		}
	}

}
