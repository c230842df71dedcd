/*
 * Lists the user's appointments in a vertical RecyclerView. onCreateView sets up the list and at
 * once asks Webservice for the appointments of the user id stored under "u_id", passing this
 * fragment along. setAdapter is public and not called within this class, so it is the hook for
 * attaching an AppointmentAdapter once data has arrived. Without a network connection an alert is
 * shown and the list stays empty.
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
import com.pririmex.adapter.AppointmentAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class AppointmentFragment extends Fragment
{
    private RecyclerView recycler_appointment;
    private SFStore sfStore;
    private final String TAG = "Appointment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_appointment, container, false);

        sfStore = new SFStore(getActivity());

        recycler_appointment = (RecyclerView) view.findViewById(R.id.recycler_appointment);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_appointment.setLayoutManager(mLinearLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recycler_appointment.setHasFixedSize(true);
        recycler_appointment.setItemAnimator(new DefaultItemAnimator());

        get_appointment_list();

        return view;
    }

    public void setAdapter()
    {
        AppointmentAdapter mAdapter = new AppointmentAdapter(getActivity());
        recycler_appointment.setAdapter(mAdapter);
    }

    private void get_appointment_list()
    {
        if (Constants.isNetworkAvailable(getActivity()))
        {
            Log.d(TAG, "@@@ call forgot_password");
            // When no id was stored, an empty string comes back, and that empty id is still sent.
            String u_id = sfStore.getString("u_id", "");
            Webservice.get_appointment_list(getActivity(), u_id, AppointmentFragment.this);
        } else
        {
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }
}
