/*
 * Shows a list of cars in a vertical RecyclerView, filled locally rather than from a server.
 * setAdapter rebuilds the shared static Constants.list_my_car with three fixed entries and then
 * attaches a new MyCarsAdapter. It runs once per onCreateView.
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
import com.pririmex.adapter.MyCarsAdapter;
import com.pririmex.model.MyCarHolder;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;

public class MyCarsFragment extends Fragment
{
    private RecyclerView recycler_my_cars;
    private SFStore sfStore;
    private String TAG = "MyCars";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_cars, container, false);

        sfStore = new SFStore(getActivity());

        recycler_my_cars = (RecyclerView) view.findViewById(R.id.recycler_my_cars);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_my_cars.setLayoutManager(mLinearLayoutManager);
        // The RecyclerView's own size is treated as independent of its contents, so filling in the
        // entries does not make it re-measure itself.
        recycler_my_cars.setHasFixedSize(true);
        recycler_my_cars.setItemAnimator(new DefaultItemAnimator());

        setAdapter();

        return view;
    }

    public void setAdapter()
    {
        // Clearing first matters because the list is static and outlives the view: without it,
        // creating the view twice would leave six entries instead of three.
        Constants.list_my_car.clear();

        Constants.list_my_car.add(new MyCarHolder("1", "Swift"));
        Constants.list_my_car.add(new MyCarHolder("2", "Swift"));
        Constants.list_my_car.add(new MyCarHolder("3", "Swift"));

        // A new adapter is built on every call, so a recreated view never keeps the previous one.
        MyCarsAdapter mAdapter = new MyCarsAdapter(getActivity());
        recycler_my_cars.setAdapter(mAdapter);
    }
}
