/*
 * Lists the user's notifications in a vertical RecyclerView. onCreateView sets up the list and
 * calls getNotification straight away. Unlike the other list fragments, this one keeps its adapter
 * in a field, so refreshAdapter can report changed data without building a new adapter, while
 * setAdapter replaces it outright.
 */
package com.pririmex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pririmex.R;
import com.pririmex.adapter.NotificationAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class NotificationFragment extends Fragment
{
    private RecyclerView recycler_notify;
    /**
     * Null until setAdapter runs, which is why refreshAdapter checks it before use.
     */
    private NotificationAdapter mAdapter;
    private SFStore sfStore;

    private String TAG = "NotificationA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        sfStore = new SFStore(getActivity());

        recycler_notify = (RecyclerView) view.findViewById(R.id.recycler_notify);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_notify.setLayoutManager(mLinearLayoutManager);
        recycler_notify.setHasFixedSize(true);
        recycler_notify.setItemAnimator(new DefaultItemAnimator());

        getNotification();

        return view;
    }

    /**
     * When online, this asks the server for the stored user's notifications; Webservice fills
     * Constants.list_notify and calls setAdapter(). When offline, it shows an alert.
     */
    private void getNotification()
    {
        if (Constants.isNetworkAvailable(getActivity()))
        {
            Webservice.get_notification(getActivity(), sfStore.getString("u_id", ""), this);
        } else
        {
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }

    public void setAdapter()
    {
        // Each call replaces the kept adapter, so later refreshAdapter calls reach the newest one.
        mAdapter = new NotificationAdapter(getActivity());
        recycler_notify.setAdapter(mAdapter);
    }

    public void refreshAdapter()
    {
        // Before the first setAdapter, for example while the request is still out or after an
        // offline alert, a refresh does nothing.
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }


}
