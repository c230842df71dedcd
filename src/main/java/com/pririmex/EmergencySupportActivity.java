/*
 * Lets a signed-in user request emergency car service. The form is filled from values saved in
 * SFStore; the user picks a service from a spinner and a car name and model from autocomplete
 * suggestions. validation then sends these, with the current latitude and longitude, to
 * Webservice.book_car_appointment. Location comes from getLocation, which runs once permission is
 * held, either directly or after the permission dialog or the location settings screen returns.
 * Service, car and model lists live in Constants and are requested through Webservice, and each
 * pick is held as an index into those lists.
 */
package com.pririmex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

import java.util.Arrays;

public class EmergencySupportActivity extends Activity implements View.OnClickListener {

    private final Context mContext = this;
    private SFStore sfStore;
    private EditText et_name;
    private EditText et_email;
    private EditText et_phone;
    private AutoCompleteTextView et_car_name;
    private AutoCompleteTextView et_car_model;
    private EditText et_membership_no;
    private EditText et_comment;
    private Button btn_request;
    private Spinner spn_select_service;
    private String name;
    private String email;
    private String phone;
    private String car_model;
    /**
     * lat and logi are written as text by getLocation and by MyLocationListener.
     */
    private String comment = "";
    private String lat = "";
    private String logi = "";
    private final String TAG = "EmergencySupport";
    private LocationManager locationManager;
    private MyLocationListener myLL;
    private Location location;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult acts only on this value.
     */
    private static final int REQUEST_LOCATION = 112;
    private ImageView iv_back;
    /**
     * Set by the spinner's selection listener and null until a selection is reported.
     */
    private String service_id;
    private String u_id;
    /**
     * -1 until a car name suggestion is tapped, and again after setEmpty(). After that it holds
     * the tapped name's index in Constants.list_car_name. The same applies to
     * selected_car_model_id with Constants.list_car_model.
     */
    private int selected_car_id = -1;
    /**
     * Updates are asked for at most once per 1000 ms, and a minimum distance of 0 lets any
     * movement, however small, qualify.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    private int selected_car_model_id = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_support);

        sfStore = new SFStore(mContext);
        myLL = new MyLocationListener();
        // On API 23 and above both location permissions are checked at runtime; if either is
        // missing the dialog is shown and getLocation waits for onRequestPermissionsResult. Older
        // versions grant permissions at install, so getLocation runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!hasPermissions(mContext, PERMISSIONS)) {
                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST_LOCATION);
            } else {
                getLocation();
            }
        } else {
            getLocation();
        }

        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_car_name = (AutoCompleteTextView) findViewById(R.id.et_car_name);
        et_car_model = (AutoCompleteTextView) findViewById(R.id.et_car_model);

        et_membership_no = (EditText) findViewById(R.id.et_membership_no);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_request = (Button) findViewById(R.id.btn_request);
        btn_request.setOnClickListener(this);
        spn_select_service = (Spinner) findViewById(R.id.spn_select_service);
        // Name and email are always read-only; the phone is locked only when one is already saved,
        // and validation saves it on every request it sends.
        et_name.setEnabled(false);
        et_email.setEnabled(false);

        // u_id defaults to an empty string and is sent unchanged with the booking.
        u_id = sfStore.getString("u_id", "");
        phone = sfStore.getString("phone_no", "");
        name = sfStore.getString("f_name", "");
        email = sfStore.getString("email_id", "");
        if (!phone.equals("")) {
            et_phone.setEnabled(false);

        }
        et_email.setText(email);
        et_name.setText(name);
        et_phone.setText(phone);
        et_membership_no.setText(sfStore.getString("membership_no", ""));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // Services already loaded into Constants are reused; otherwise they are requested, and the
        // spinner is not filled here.
        if (Constants.list_services_name.size() > 0) {
            setSpinnerAdapter();
        } else {
            get_services();
        }

        spn_select_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                // The spinner index is applied directly to Constants.list_services, so
                // list_services_name must keep the same order and size as list_services.
                service_id = Constants.list_services.get(index).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Car names are fetched on every visit, unlike services; the suggestions are filled only
        // when setCarNameAdapter is called, which this class does not do itself.
        get_car_name();

    }


    /**
     * Suggestions appear from the first typed character. Tapping one records its index in the full list and
     * requests the models for that car's id.
     */
    public void setCarNameAdapter(final String[] list_car_name) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, list_car_name);
        et_car_name.setThreshold(1);//will start working from first character
        et_car_name.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        et_car_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Log.d(TAG, "@@ onItemClickListener_car_name:" + adapterView.getItemAtPosition(index) + " I:" + index);
                // The position in the filtered drop-down is not the position in the full array, so
                // the tapped text is looked up again. For example, typing one letter may show a
                // name at position 0 whose full-array index is 5. Duplicate names resolve to the
                // first match, and the index is then used on Constants.list_car_name, so the array
                // must share that list's order.
                selected_car_id = Arrays.asList(list_car_name).indexOf(adapterView.getItemAtPosition(index).toString());
                // A new car needs its own model, so the old model pick is cleared.
                et_car_model.setText("");
                selected_car_model_id = -1;
                // Requests the models for the chosen car's id; this class does not fill the model
                // suggestions itself, which happens only through setCarModelAdapter.
                get_car_model(Constants.list_car_name.get(selected_car_id).getCar_name_id());

            }
        });

    }

    /**
     * Works like setCarNameAdapter but for models. The tapped text is looked up in the full array,
     * duplicates resolve to the first match, and validation later uses that index on
     * Constants.list_car_model, so both must share order.
     */
    public void setCarModelAdapter(final String[] list_car_model) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, list_car_model);
        et_car_model.setThreshold(1);//will start working from first character
        et_car_model.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        et_car_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                selected_car_model_id = Arrays.asList(list_car_model).indexOf(adapterView.getItemAtPosition(index).toString());
                Log.d(TAG, "@@ onItemClickListener_car_model:" + adapterView.getItemAtPosition(index) + " I:" + index);
            }
        });

    }

    /**
     * When offline, the user gets the network alert and no car list is requested; because this
     * runs only from onCreate, no suggestions appear until the screen is opened again.
     */
    private void get_car_name() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_car(mContext);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);

        }
    }

    /**
     * Called only from a car name tap; when offline no model list is requested, and the model
     * pick, already cleared, stays -1.
     */
    private void get_car_model(String car_id) {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_car_model(mContext, car_id);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);

        }
    }


    /**
     * Reads Constants.list_services_name as it is at call time; onCreate calls this only when that
     * list is non-empty.
     */
    public void setSpinnerAdapter() {
        ArrayAdapter<String> adapter_category = new ArrayAdapter<String>(mContext, R.layout.spinner_item, Constants.list_services_name);
        adapter_category.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spn_select_service.setAdapter(adapter_category);
    }

    private void get_services() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_service(mContext);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_request:
                validation();
                break;
            default:
                break;

        }

    }

    /**
     * The phone's trimmed length must be 8 to 12 inclusive, so "9876543210" (10) passes and
     * "1234567" (7) fails; a car and a model must have been picked. The phone is stored before the request so the field is
     * locked on the next visit. Latitude and longitude are sent as they are at this moment, which
     * is empty until a fix has arrived.
     */
    private void validation() {
        car_model = et_car_model.getText().toString().trim();
        String membership_no = et_membership_no.toString().trim();
        phone = et_phone.getText().toString().trim();
        comment = et_comment.getText().toString().trim();
        if (!(phone.length() >= 8 && phone.length() <= 12)) {
            et_phone.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_msg_valid_phone), mContext);
        } else if (selected_car_id == -1) {
            et_car_name.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), "Please select car name", mContext);
        } else if (selected_car_model_id == -1) {
            et_car_model.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), "Please select car model", mContext);
        } else if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            // Both indexes are turned into ids only at this point, from the shared lists in
            // Constants.
            String car_no = Constants.list_car_name.get(selected_car_id).getCar_name_id();
            String car_model_no = Constants.list_car_model.get(selected_car_model_id).getCar_model_id();
            sfStore.setString("phone_no", phone);
            // The final argument is always "0" from this screen.
            Webservice.book_car_appointment(mContext, u_id, service_id, car_no, car_model_no, comment, lat, logi, phone, "0");
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);

        }
    }


    @Override
    public void onBackPressed() {
        // finish() runs before super.onBackPressed(); both end this activity.
        finish();
        super.onBackPressed();
    }

    /**
     * Clears the car and comment fields and both picks. Name, email, phone and membership number
     * are kept.
     */
    public void setEmpty() {
        et_car_model.setText("");
        et_car_name.setText("");
        et_comment.setText("");
        selected_car_id = -1;
        selected_car_model_id = -1;
    }

    /**
     * Does nothing on devices without the GPS feature, even if network location exists. When both
     * providers are off, a dialog points the user to the location settings. Otherwise network
     * updates start first, and GPS updates start only if the network gave no last-known fix. Any
     * last-known fix is copied into lat and logi at once, and later fixes arrive through
     * MyLocationListener. Exceptions, such as a SecurityException when permission is missing, are
     * printed and swallowed.
     */
    private void getLocation() {
        try {
            Log.d(TAG, "GPS");
            boolean hasGPS = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            if (hasGPS) {
                try {

                    Log.d(TAG, "In get Location :");
                    locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if (!isGPSEnabled && !isNetworkEnabled) {
                        showAlert_location("Location service error!", "Your location service is disabled.Please enable your location service from settings.", mContext, 0);
                    } else {

                        if (isNetworkEnabled) {

                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            }
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, myLL);
                            Log.d("Network", "Network Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                        }

                        if (isGPSEnabled) {
                            // location is a field, so a fix kept from an earlier call also skips
                            // the GPS request.
                            if (location == null) {
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, myLL);
                                Log.d("GPS", "GPS Enabled");
                                if (locationManager != null) {
                                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "@@@@ GPS Location :" + location);
                if (location != null) {
                    // Coordinates are cast to float before becoming text, which keeps only about
                    // seven significant digits of the double value.
                    lat = (float) location.getLatitude() + "";
                    logi = (float) location.getLongitude() + "";
                    Log.d(TAG, "GPS Latitude :" + lat);
                    Log.d(TAG, "GPS Longitude :" + logi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Only the first result is checked, which is fine location as listed in onCreate.
                // A grant starts getLocation; a denial only shows a toast and leaves lat and logi
                // empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.makeText(mContext, "The app was not allowed to access your location.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a custom_alert dialog that back and outside taps cannot close, with the cancel button
     * and the view2 divider hidden, so OK is the only way out; OK opens the location settings and
     * then dismisses the dialog. An empty title or subtext leaves the layout's own text in place.
     */
    private void showAlert_location(String title, String subtext, Context context, int viewflag) {
        try {
            final Dialog myDialog = new Dialog(context, android.R.style.Theme_Dialog);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(view);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            myDialog.show();
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);
            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.GONE);
            Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            View v = myDialog.findViewById(R.id.view2);
            v.setVisibility(View.GONE);
            if (!title.equals("")) {
                tv_title.setText(title);
            }
            if (!subtext.equals("")) {
                tv_subtext.setText(subtext);
            }
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    turnGPSOn();
                    myDialog.dismiss();
                }

            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only opens the settings screen; it does not change any provider itself.
     */
    private void turnGPSOn() {
        Log.d(TAG, "@@ In turnGPSOn ");
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location is fetched again when the settings screen (request code 1) returns.
        if (requestCode == 1) {
            switch (requestCode) {
                case 1:
                    getLocation();
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Each non-null fix replaces location, lat and logi, so validation sends whichever fix arrived
     * last; the status and provider callbacks do nothing.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {

            if (loc != null) {
                location = loc;
                lat = (float) location.getLatitude() + "";
                logi = (float) location.getLongitude() + "";
                Log.d(TAG, "@@@@ Location CHANGE:" + location + " Latitude :" + lat + " Longitude : " + logi);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    }

    /**
     * Returns false at the first permission not granted; below API 23, or with a null context or
     * array, it returns true without checking.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed only if getLocation created locationManager and at least one
        // location permission is granted; removeUpdates stops further fixes from reaching this
        // listener.
        if (locationManager != null && myLL != null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(myLL);
            }

        }
    }


}
