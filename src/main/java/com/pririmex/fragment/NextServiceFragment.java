/*
 * Fetches the user's upcoming servicing list and also tries to put the device location into the
 * static strings lat and longi. onCreateView first handles location permission: on API 23 and up
 * it either requests the permissions (continuing in onRequestPermissionsResult) or calls
 * getLocation directly. It then sets up the RecyclerView and calls next_servicing_list without
 * waiting for a fix. getLocation registers MyLocationListener and reads a last-known position; if
 * both providers are off, a dialog sends the user to location settings and onActivityResult
 * retries on return. onDestroy unregisters the listener.
 */
package com.pririmex.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pririmex.R;
import com.pririmex.adapter.NextServiceAdapter;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class NextServiceFragment extends Fragment
{
    private RecyclerView recycler_next_service;
    private SFStore sfStore;
    private final String TAG = "NextService";

    /**
     * Request code matched in onRequestPermissionsResult; any other code falls to the default
     * branch and is ignored.
     */
    private static final int REQUEST_LOCATION = 112;

    /**
     * Last position known to this fragment, set by getLocation and by the listener. When non-null
     * at the GPS check it makes getLocation skip GPS registration.
     */
    private Location location;
    /**
     * Static, so the latest coordinates are shared by every instance and stay readable after this
     * fragment is destroyed. They hold "" until a first position arrives.
     */
    public static String lat = "";
    public static String longi = "";

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 1;

    // Declaring a Location Manager
    private LocationManager locationManager;

    /**
     * One listener instance serves both providers, so the single removeUpdates call in onDestroy
     * unregisters both.
     */
    private MyLocationListener myLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_next_service, container, false);

        sfStore = new SFStore(getActivity());

        myLL = new MyLocationListener();

        // Below API 23 permissions are granted at install, so getLocation runs straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            //for check location permission
            String PERMISSIONS[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(getActivity(), PERMISSIONS))
            {
                // This is the fragment's requestPermissions, not the activity's, so the answer
                // comes back to this fragment's onRequestPermissionsResult with REQUEST_LOCATION.
                requestPermissions(PERMISSIONS, REQUEST_LOCATION);

            } else
            {
                getLocation();
            }
        } else
        {
            getLocation();
        }

        recycler_next_service = (RecyclerView) view.findViewById(R.id.recycler_next_service);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_next_service.setLayoutManager(mLinearLayoutManager);
        recycler_next_service.setHasFixedSize(true);
        recycler_next_service.setItemAnimator(new DefaultItemAnimator());

        // Runs right after the location work above, whatever its outcome; no position is awaited,
        // and on first launch the permission prompt may still be open.
        next_servicing_list();

        return view;
    }

    /**
     * The adapter receives this fragment as well as the activity, unlike the other list fragments.
     */
    public void setAdapter()
    {
        NextServiceAdapter mAdapter = new NextServiceAdapter(getActivity(), NextServiceFragment.this);
        recycler_next_service.setAdapter(mAdapter);
    }

    /**
     * Public, so it can be re-run from outside this class. It sends the stored "u_id" and this
     * fragment to Webservice; offline, it shows an alert and sends nothing.
     */
    public void next_servicing_list()
    {
        if (Constants.isNetworkAvailable(getActivity()))
        {
            Log.d(TAG, "@@@ call forgot_password");
            String u_id = sfStore.getString("u_id", "");
            Webservice.next_servicing_list(getActivity(), u_id, NextServiceFragment.this);
        } else
        {
            Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification), getActivity());
        }
    }

    /**
     * Runs only on devices that report the GPS feature; without it, neither provider is touched
     * and lat and longi keep earlier values. Otherwise the network provider is registered and read
     * first, GPS is consulted only if that left location null, and any non-null result is copied
     * into lat and longi.
     */
    private void getLocation()
    {
        try
        {
            Log.d(TAG, "GPS");
            boolean hasGPS = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            if (hasGPS)
            {
                try
                {
                    Log.d(TAG, "In get Location :");
                    locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                    // getting GPS status
                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // getting network status
                    boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    //check location service
                    if (!isGPSEnabled && !isNetworkEnabled)
                    {
                        // no network provider is enabled
                        showAlert_location("Location service error!", "Your location service is disabled.Please enable your location service from settings.", getActivity(), 0);

                    } else
                    {
                        // First get location from Network Provider
                        if (isNetworkEnabled)
                        {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            {
                                // TODO: Consider calling
                                //    ActivityCompat#requestPermissions
                                // here to request the missing permissions, and then overriding
                                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                //                                          int[] grantResults)
                                // to handle the case where the user grants the permission. See the documentation
                                // for ActivityCompat#requestPermissions for more details.
                            }
                            // Updates come at most every 1000 ms with a 0 m distance threshold, so
                            // every fix is delivered regardless of movement. Without either
                            // location permission this call throws SecurityException; the catch
                            // below prints it and the method still goes on to the coordinate step.
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, myLL);
                            Log.d("Network", "Network Enabled");
                            if (locationManager != null)
                            {
                                // May return null on a device with no earlier network fix, and
                                // that null leads into the GPS branch below.
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                        }
                        // If GPS enabled, get latitude/longitude using GPS Services
                        if (isGPSEnabled)
                        {
                            // With the network provider on, location here is that provider's
                            // last-known read; with it off, location is whatever an earlier call
                            // or the listener left. Either way, non-null means GPS is not
                            // registered on this call.
                            if (location == null)
                            {
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, myLL);
                                Log.d("GPS", "GPS Enabled");
                                if (locationManager != null)
                                {
                                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                }
                            }
                        }
                    }
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }

                Log.d(TAG, "@@@@ GPS Location :" + location);
                if (location != null)
                {
                    // Casting to float before concatenation keeps only about seven significant
                    // digits, so the strings are less precise than the double values.
                    lat = "" + (float) location.getLatitude();
                    longi = "" + (float) location.getLongitude();
                    Log.d(TAG, "GPS Latitude :" + lat);
                    Log.d(TAG, "GPS Longitude :" + longi);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case REQUEST_LOCATION:
                // Only the first entry is checked, which is fine location because it comes first
                // in the requested array. For example, fine denied with coarse granted shows the
                // toast and skips getLocation.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    getLocation();
                } else
                {
                    // Nothing retries after a denial, so lat and longi keep whatever values they
                    // held.
                    Toast.makeText(getActivity(), "The app was not allowed to access your location.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The cancel button and view2 are hidden and back or outside taps do not close the dialog, so
     * the only way out is OK, which runs turnGPSOn. An empty title or subtext keeps the layout's
     * own text.
     */
    private void showAlert_location(String title, String subtext, Context context, int view_flag)
    {
        try
        {
            final Dialog myDialog = new Dialog(context, android.R.style.Theme_Dialog);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(view);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            myDialog.show();
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.GONE);
            Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            View view2 = (View) myDialog.findViewById(R.id.view2);
            view2.setVisibility(View.GONE);

            if (!title.equals(""))
                tv_title.setText(title);
            if (!subtext.equals(""))
            {
                tv_subtext.setText(subtext);
            }
            btn_ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View clickedView)
                {
                    turnGPSOn();
                    myDialog.dismiss();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    myDialog.dismiss();
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only onLocationChanged acts; provider and status changes are ignored, so switching a
     * provider off mid-session leaves the last coordinates in place. Each fix also updates
     * location, which later getLocation calls check.
     */
    private class MyLocationListener implements LocationListener
    {
        public void onLocationChanged(Location loc)
        {
            if (loc != null)
            {
                location = loc;
                lat = "" + (float) location.getLatitude();
                longi = "" + (float) location.getLongitude();
                Log.d(TAG, "@@@@ Location CHANGE:" + String.valueOf(location) + " Latitude :" + lat + " Longitude : " + longi);
            }
        }

        public void onProviderDisabled(String provider)
        {
        }

        public void onProviderEnabled(String provider)
        {
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    }

    /**
     * Opens the system location settings with request code 1, which onActivityResult matches to
     * run getLocation again when the user comes back.
     */
    private void turnGPSOn()
    {
        Log.d(TAG, "@@ In turnGPSOn ");
        Intent intent_gps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent_gps, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined, so the retry runs however the settings screen was left. If
        // both providers are still off, getLocation shows the dialog again.
        if (requestCode == 1)
        {
            switch (requestCode)
            {
                case 1:
                    getLocation();
                    break;
            }
        }
    }

    /**
     * Returns true below API 23 and when context or the array is null, so those cases count as
     * granted. Otherwise every listed permission must be granted: for example, fine granted but
     * coarse denied returns false and leads to a request.
     */
    private static boolean hasPermissions(Context context, String... permissions)
    {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null)
        {
            for (String permission : permissions)
            {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // locationManager stays null when getLocation never reached its setup, for example on a
        // device without the GPS feature or while the permission request is still pending.
        if (locationManager != null && myLL != null)
        {
            // Unregisters only while a permission is held. Once removed, the listener stops
            // receiving fixes, which would otherwise keep writing to the static lat and longi
            // after the fragment is gone.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                locationManager.removeUpdates(myLL);
            }
        }
    }
}
