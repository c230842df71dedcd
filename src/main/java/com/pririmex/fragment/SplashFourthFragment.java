/*
 * Shows the fourth intro page by inflating fragment_splash_fourth without attaching it, because
 * the fragment manager adds the returned view to the container itself.
 */
package com.pririmex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pririmex.R;

/**
 * Fourth intro page: road-side plans.
 */
public class SplashFourthFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_splash_fourth, container, false);
    }
}
