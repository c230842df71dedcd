/*
 * Lists the user's invoices in a vertical RecyclerView. onCreateView only builds the list and the
 * fetch happens in onResume; because onResume follows onCreateView, recycler_invoice exists by the
 * time a request starts. get_invoice sends the stored "u_id" and this fragment to Webservice.
 * setAdapter, not called within this class, attaches an InvoiceAdapter afterwards. Offline, an
 * alert replaces the request.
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
import com.pririmex.adapter.InvoiceAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class InvoiceFragment extends Fragment
{
    private RecyclerView recycler_invoice;
    private SFStore sfStore;
    private final String TAG = "Invoice";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);

        sfStore = new SFStore(getActivity());

        recycler_invoice = (RecyclerView) view.findViewById(R.id.recycler_invoice);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_invoice.setLayoutManager(mLinearLayoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself each time a fresh fetch
        // changes its items.
        recycler_invoice.setHasFixedSize(true);
        recycler_invoice.setItemAnimator(new DefaultItemAnimator());

        return view;
    }

    /**
     * Fetched on every return too, since the invoice details screen replaces the shared list.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        get_invoice();
    }

    /**
     * Each call builds a new adapter, so a repeated fetch on resume replaces the previous adapter
     * instead of refreshing it.
     */
    public void setAdapter()
    {
        InvoiceAdapter mAdapter = new InvoiceAdapter(getActivity());
        recycler_invoice.setAdapter(mAdapter);
    }

    private void get_invoice()
    {
        if (Constants.isNetworkAvailable(getActivity()))
        {
            Log.d(TAG, "@@@ call forgot_password");
            // A missing id arrives as an empty string and is passed on unchecked.
            String u_id = sfStore.getString("u_id", "");
            Webservice.get_invoice_list(getActivity(), u_id, InvoiceFragment.this);
        } else
        {
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }
}
