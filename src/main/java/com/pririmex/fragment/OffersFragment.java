/*
 * Lists offers for the stored user in a vertical RecyclerView. onCreateView builds the list and
 * requests offers at once through get_reference_offer, which passes the stored "u_id" and this
 * fragment to Webservice. setAdapter, not called inside this class, attaches a fresh OffersAdapter
 * afterwards. Offline, an alert is shown instead and no request is made.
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
import com.pririmex.adapter.OffersAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class OffersFragment extends Fragment
{
    private RecyclerView recycler_offers;
    private SFStore sfStore;
    private final String TAG = "Offers";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_offers, container, false);

        sfStore = new SFStore(getActivity());

        recycler_offers = (RecyclerView) view.findViewById(R.id.recycler_offers);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_offers.setLayoutManager(mLinearLayoutManager);
        recycler_offers.setHasFixedSize(true);
        recycler_offers.setItemAnimator(new DefaultItemAnimator());

        get_reference_offer();

        return view;
    }

    public void setAdapter()
    {
        // Only the activity is passed, and each call gives the list a brand-new adapter instead of
        // updating an existing one.
        OffersAdapter mAdapter = new OffersAdapter(getActivity());
        recycler_offers.setAdapter(mAdapter);
    }

    private void get_reference_offer()
    {
        if (Constants.isNetworkAvailable(getActivity()))
        {
            Log.d(TAG, "@@@ call forgot_password");
            // A missing id comes back as an empty string and is sent unchanged.
            String u_id = sfStore.getString("u_id", "");
            Webservice.get_offers(getActivity(), u_id, OffersFragment.this);
        } else
        {
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }
}
