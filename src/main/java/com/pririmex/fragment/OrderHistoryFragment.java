/*
 * Shows the order history for the user whose id is stored under "u_id", as a vertical RecyclerView
 * list. onCreateView builds the list, then starts an order-detail request if a network is
 * available, or shows an alert if not. The fragment itself is handed to that request. setAdapter
 * attaches a new OrderHistoryAdapter and works only once onCreateView has assigned the list.
 */
package com.pririmex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pririmex.R;
import com.pririmex.adapter.OrderHistoryAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class OrderHistoryFragment extends Fragment {

    private final String TAG = " OrderHistory";
    private RecyclerView recycler_order_detail;
    private SFStore sfStore;
    public OrderHistoryFragment() {
        //default constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        sfStore=new SFStore(getActivity());

        recycler_order_detail= (RecyclerView) view.findViewById(R.id.recycler_order_detail);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_order_detail.setLayoutManager(mLinearLayoutManager);
        // Tells the RecyclerView that item changes never alter its own size, so it can skip
        // measuring itself again on each update.
        recycler_order_detail.setHasFixedSize(true);
        recycler_order_detail.setItemAnimator(new DefaultItemAnimator());
        get_order_history();
        return view;
    }

    /**
     * Builds the adapter from the activity alone. recycler_order_detail is set only in
     * onCreateView, so calling this before the view exists throws a NullPointerException.
     */
    public void setAdapter()
    {
        OrderHistoryAdapter mAdapter = new OrderHistoryAdapter(getActivity());
        recycler_order_detail.setAdapter(mAdapter);
    }

    private void get_order_history() {

        if (Constants.isNetworkAvailable(getActivity())){

            Log.d(TAG, "@@@ call forgot_password");
            // When nothing is stored under "u_id", the empty default is sent as is.
            String u_id=sfStore.getString("u_id", "");
            Webservice.get_order_detail(getActivity(), u_id, this);

        } else {
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }

}
