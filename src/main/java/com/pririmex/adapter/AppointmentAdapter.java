/*
 * Shows the user's appointments from Constants.list_appointment_holder as cards listing the car,
 * date, ETA, required time and status. A bill button appears only for completed appointments and
 * opens BillActivity with the row's index into that shared list. The adapter keeps no data of its
 * own, so the static list and this adapter's notifications must stay in step. ViewWrapper finds
 * each card view on first use and caches it.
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

import com.pririmex.BillActivity;
import com.pririmex.R;
import com.pririmex.utils.Constants;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewWrapper> {
	private final Context context;
	private String TAG = "Notification";
	private Dialog myDialog;

	public AppointmentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewWrapper onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_appointment, null);
		ViewWrapper viewWrapper = new ViewWrapper(itemLayoutView);
		return viewWrapper;
	}

	@Override
	public void onBindViewHolder(final ViewWrapper viewWrapper, int pos) {
		// set text
		viewWrapper.getCarName().setText(Constants.list_appointment_holder.get(pos).getCar_name());
		viewWrapper.getDate().setText(Constants.list_appointment_holder.get(pos).getAppointment_date());
		viewWrapper.getETA().setText(Constants.list_appointment_holder.get(pos).getETA());
		viewWrapper.getRequiredTime().setText(Constants.list_appointment_holder.get(pos).getRequired_time());
		viewWrapper.getStatus().setText(Constants.list_appointment_holder.get(pos).getStatus());

		// The match is exact and case-sensitive: "Completed" shows the button, while "completed",
		// "Pending" or any other text hides it. Both branches set visibility because a recycled
		// holder may still carry the previous row's state. A null status would throw here.
		if (Constants.list_appointment_holder.get(pos).getStatus().equals("Completed"))
			viewWrapper.getIv_view().setVisibility(View.VISIBLE);
		else
			viewWrapper.getIv_view().setVisibility(View.GONE);

		// The listener is attached to every row, but it can only fire where the button is visible,
		// that is, on completed appointments.
		viewWrapper.getIv_view().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, BillActivity.class);
				// Sends the index read at click time rather than the bound pos, so it matches
				// list_appointment_holder even after earlier rows change.
				i.putExtra("position", viewWrapper.getAdapterPosition());
				context.startActivity(i);
			}
		});
	}

	@Override
	public int getItemCount() {
		return Constants.list_appointment_holder.size();
	}

	/**
	 * Each view is looked up by id only once per holder and reused on later binds.
	 */
	class ViewWrapper extends RecyclerView.ViewHolder {
		final View base;
		TextView tv_car_name;
		TextView tv_date;
		TextView tv_time;
		TextView tv_eta_value;
		TextView tv_required_time_value;
		TextView tv_status_value;

		Button iv_view;

		ViewWrapper(View base) {
			super(base);
			this.base = base;
		}

		TextView getCarName() {
			if (tv_car_name == null)
				tv_car_name = (TextView) base.findViewById(R.id.tv_car_name);
			return tv_car_name;
		}

		TextView getDate() {
			if (tv_date == null)
				tv_date = (TextView) base.findViewById(R.id.tv_date);
			return tv_date;
		}

		TextView getTime() {
			if (tv_time == null)
				tv_time = (TextView) base.findViewById(R.id.tv_time);
			return tv_time;
		}

		TextView getETA() {
			if (tv_eta_value == null)
				tv_eta_value = (TextView) base.findViewById(R.id.tv_eta_value);
			return tv_eta_value;
		}

		TextView getRequiredTime() {
			if (tv_required_time_value == null)
				tv_required_time_value = (TextView) base.findViewById(R.id.tv_required_time_value);
			return tv_required_time_value;
		}

		TextView getStatus() {
			if (tv_status_value == null)
				tv_status_value = (TextView) base.findViewById(R.id.tv_status_value);
			return tv_status_value;
		}

		Button getIv_view() {
			if (iv_view == null)
				iv_view = (Button) base.findViewById(R.id.iv_view);
			return iv_view;
		}
	}

}
