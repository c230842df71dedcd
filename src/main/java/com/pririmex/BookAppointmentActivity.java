/*
 * Shows a booking form for a car service appointment, fills in the stored user's name, email and
 * phone, and sends the booking through Webservice.book_car_appointment once the phone length and
 * the car name and model picks pass validation. onCreate asks for location permission on API 23
 * and later and reads a position, starts the service and car name fetches, and wires the spinner
 * and the autocomplete fields. Picking a car name starts a car model fetch for that name. Picks
 * are kept as indexes into the shared lists in Constants, so those lists must keep the same order
 * until validation reads them, and lat and longi stay empty strings until a location fix arrives.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pririmex.model.ServicesHolder;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class BookAppointmentActivity extends Activity implements View.OnClickListener {
    private final Context mContext = this;
    private final String TAG = "BookAppointment";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the location
     * permission request made in onCreate.
     */
    private static final int REQUEST_LOCATION = 112;
    private Button btn_request;
    private EditText et_name, et_email, et_phone, et_comment;
    private Spinner spn_select_service;
    /**
     * lat and longi start empty, so a booking sent before any fix carries empty coordinates.
     * service_id stays null until the spinner reports a selection while Constants.list_services is
     * non-empty.
     */
    private String u_id, phone, name, email, comment = "", service_id, lat = "", longi = "", car_model, title;
    private SFStore sfStore;
    private AutoCompleteTextView et_car_model, et_car_name;
    private ImageView iv_back;
    /**
     * -1 means nothing is picked. The values are positions in Constants.list_car_name and
     * Constants.list_car_model, not server ids, and validation turns them into ids only when the
     * form is submitted.
     */
    private int selected_car_id = -1, selected_car_model_id = -1;
    private LocationManager locationManager;
    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000; // 1 sec
    /**
     * One listener serves both providers, so the single removeUpdates call in onDestroy stops
     * every update it was given.
     */
    private MyLocationListener myLL;
    /**
     * Latest fix known here; getLocation requests GPS updates only while this is still null after
     * the network step.
     */
    private Location location;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment);

        sfStore = new SFStore(mContext);
        myLL = new MyLocationListener();

        // Runtime permission requests exist only from API 23, and older releases grant location at
        // install, so getLocation runs at once. When a request is made, reading the location waits
        // for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            if (!hasPermissions(mContext, PERMISSIONS)) {
                ActivityCompat.requestPermissions((Activity) mContext, PERMISSIONS, REQUEST_LOCATION);
            } else {
                getLocation();
            }
        } else {
            getLocation();
        }

        // title picks the branch in setSpinnerAdapter and decides the list cleanup in onDestroy;
        // if the extra is missing it is null.
        title = getIntent().getStringExtra("title");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        et_car_model = findViewById(R.id.et_car_model);
        et_car_name = findViewById(R.id.et_car_name);
        et_comment = findViewById(R.id.et_comment);
        btn_request = findViewById(R.id.btn_request);
        btn_request.setOnClickListener(this);
        spn_select_service = findViewById(R.id.spn_select_service);

        // Name and email come from the stored profile and are shown read-only.
        et_name.setEnabled(false);
        et_email.setEnabled(false);


        u_id = sfStore.getString("u_id", "");
        phone = sfStore.getString("phone_no", "");
        name = sfStore.getString("f_name", "");
        email = sfStore.getString("email_id", "");
        // The phone field is locked only when a number is already stored. Otherwise the user types
        // one, and a successful validation saves it, so the next visit shows it locked.
        if (!phone.equals("")) {
            et_phone.setEnabled(false);
        }
        et_email.setText(email);
        et_name.setText(name);
        et_phone.setText(phone);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // The names are cleared before the fetch so the spinner does not show entries left over
        // from an earlier screen.
        Constants.list_services_name.clear();
        get_services();

        spn_select_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used directly as an index into list_services, so the
                // spinner's names must be in the same order as that list. The size check keeps an
                // empty list from being read.
                if (Constants.list_services.size() > 0) {
                    service_id = Constants.list_services.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        get_car_name();

    }

    /**
     * Offers the car names as suggestions from the first typed character. A tapped suggestion is
     * matched back to its place in Constants.list_car_name by comparing trimmed names, because the
     * adapter position counts only the filtered suggestions. For example, after typing one letter,
     * the match may show at position 0 while it sits at index 7 of the full list, and 7 is what
     * gets stored.
     */
    public void setCarNameAdapter(final String[] list_car_name) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, list_car_name);

        et_car_name.setThreshold(1);
        et_car_name.setAdapter(adapter);
        et_car_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Log.d(TAG, "@@ onItemClickListener_car_name:" + adapterView.getItemAtPosition(position) + " I:" + position);

                // Linear search where the first equal name wins, so duplicate names resolve to the
                // earliest entry.
                for (int i = 0; i < Constants.list_car_name.size(); i++) {

                    Log.d(TAG, "@@ IN FOR onItemClickListener_car_name:" + adapterView.getItemAtPosition(position) + " I:" + position + " List car name:" + Constants.list_car_name.get(i).getCar_name().toString());

                    if (adapterView.getItemAtPosition(position).toString().trim().equals((Constants.list_car_name.get(i).getCar_name().toString().trim()))) {

                        selected_car_id = i;
                        Log.d(TAG, "@@ IN IF selected_car_id:" + selected_car_id);
                        break;
                    }
                }

                Log.d(TAG, "@@ CAR NAME ID:" + Constants.list_car_name.get(selected_car_id).getCar_name_id());

                // A new car needs its own model, so the old model pick is cleared.
                et_car_model.setText("");
                selected_car_model_id = -1;
                // Models are fetched with the server id of the chosen name, not with its list
                // index.
                get_car_model(Constants.list_car_name.get(selected_car_id).getCar_name_id());
            }
        });

    }

    /**
     * Same scheme as the car names, for models. A tapped suggestion stores the index of the first
     * entry in Constants.list_car_model whose name equals the suggestion text.
     */
    public void setCarModelAdapter(String[] list_car_model) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, list_car_model);

        et_car_model.setThreshold(1);
        et_car_model.setAdapter(adapter);
        et_car_model.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Log.d(TAG, "@@ onItemClickListener_car_model:" + adapterView.getItemAtPosition(position) + " I:" + position);

                for (int i = 0; i < Constants.list_car_model.size(); i++) {

                    Log.d(TAG, "@@ IN FOR onItemClickListener_car_model:" + adapterView.getItemAtPosition(position) + " I:" + position + " List car MODEL:" + Constants.list_car_model.get(i).getCar_model_name());

                    if (adapterView.getItemAtPosition(position).toString().trim().equals((Constants.list_car_model.get(i).getCar_model_name()))) {

                        selected_car_model_id = i;
                        Log.d(TAG, "@@ IN IF selected_car_model_id :" + selected_car_model_id);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Fills the service spinner according to title, which must be non-null because equals is
     * called on it. For "Cleaning & Polishing", both shared service lists are replaced by the
     * single package at CleaningPolishingDetailsActivity.pos, so the spinner shows exactly one
     * entry. For "Dent & Paint", with case ignored, the full list is shown and the first matching
     * name is preselected. Any other title shows the full list with the spinner's default
     * selection.
     */
    public void setSpinnerAdapter() {
        Log.d(TAG, "@@@ In setSpinnerAdapter:" + title);
        if (title.equals("Cleaning & Polishing")) {
            Log.d(TAG, "@@@ In 1st IF  setSpinnerAdapter:" + title);
            Constants.list_services.clear();
            // list_services is rebuilt along with the names, so onItemSelected at position 0 reads
            // this package's id.
            Constants.list_services.add(new ServicesHolder(Constants.list_cleaning_polishing.get(CleaningPolishingDetailsActivity.pos).getId(), Constants.list_cleaning_polishing.get(CleaningPolishingDetailsActivity.pos).getTitle()));

            Constants.list_services_name.clear();
            Constants.list_services_name.add(Constants.list_cleaning_polishing.get(CleaningPolishingDetailsActivity.pos).getTitle());

            ArrayAdapter<String> adapter_category = new ArrayAdapter<>(mContext, R.layout.spinner_item, Constants.list_services_name);
            adapter_category.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spn_select_service.setAdapter(adapter_category);
        } else if (title.equalsIgnoreCase("Dent & Paint"))
        {
            Log.d(TAG, "@@@ In 2nd IF  setSpinnerAdapter:" + title);
            ArrayAdapter<String> adapter_category = new ArrayAdapter<>(mContext, R.layout.spinner_item, Constants.list_services_name);
            adapter_category.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spn_select_service.setAdapter(adapter_category);
            for(int i = 0; i <Constants.list_services_name.size(); i++)
            {
                Log.d(TAG, "@@@ getTitle:" + Constants.list_services_name.get(i));

                if(Constants.list_services_name.get(i).equalsIgnoreCase("Dent & Paint"))
                {
                    Log.d(TAG, "@@@ IN IF  getTitle:" + Constants.list_services_name.get(i)+" I:"+i);
                    // Changing the selection goes through the spinner's listener, which stores the
                    // matching entry's id in service_id.
                    spn_select_service.setSelection(i);
                    break;
                }
            }
        } else {
            Log.d(TAG, "@@@ In 3rd IF  setSpinnerAdapter:" + title);
            ArrayAdapter<String> adapter_category = new ArrayAdapter<>(mContext, R.layout.spinner_item, Constants.list_services_name);
            adapter_category.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spn_select_service.setAdapter(adapter_category);
        }

    }

    /**
     * Starts the service list fetch only when a network is available. Otherwise it shows the
     * network alert and leaves the shared lists as they are.
     */
    private void get_services() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_service(mContext);
        } else {
            Constants.alert(mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification),
                    mContext);
        }
    }

    /**
     * Same network guard, for the car name fetch that supplies the names offered by
     * setCarNameAdapter.
     */
    private void get_car_name() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_car(mContext);
        } else {
            Constants.alert(mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification),
                    mContext);
        }
    }

    /**
     * car_id is the server id of the chosen car name, taken from Constants.list_car_name.
     */
    private void get_car_model(String car_id) {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call get_services");
            Webservice.get_car_model(mContext, car_id);
        } else {
            Constants.alert(mContext.getString(R.string.Alert),
                    mContext.getString(R.string.field_error_network_notification),
                    mContext);
        }
    }


    /**
     * The back icon and the request button share this activity as their listener and are told
     * apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_request:
                validation();
                break;
        }
    }

    /**
     * Checks run in a fixed order: the trimmed phone must be 8 to 12 characters, then a car name
     * must be picked, then a car model. The first failure focuses its field and shows one alert,
     * so each tap gives at most one message. For example, "98765432" has length 8 and passes,
     * while "1234567" has length 7 and fails. When all checks pass, the stored indexes become
     * server ids and the booking is sent.
     */
    private void validation() {
        car_model = et_car_model.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        comment = et_comment.getText().toString().trim();

        // Only the length is checked; the characters themselves are not inspected here.
        if( (phone.length() >= 8) && (phone.length() <= 12))
        {
            if (selected_car_id == -1) {
                et_car_name.requestFocus();
                Constants.alert(getResources().getString(R.string.Alert),
                        "Please select car name", mContext);
            } else if (selected_car_model_id == -1) {
                et_car_model.requestFocus();
                Constants.alert(getResources().getString(R.string.Alert),
                        "Please select car model", mContext);
            } else {
                Log.d(TAG, "@@@ call forgot_password selected_car_id:" + selected_car_id + " selected_car_model_id: " + selected_car_model_id);
                String sel_car_id = "";
                String sel_car_model_id = "";

                if (selected_car_id != -1) {
                    sel_car_id = Constants.list_car_name.get(selected_car_id).getCar_name_id();
                }
                if (selected_car_model_id != -1) {
                    sel_car_model_id = Constants.list_car_model.get(selected_car_model_id).getCar_model_id();
                }

                if (Constants.isNetworkAvailable(mContext)) {
                    // The number is saved before the request, so the next opening of this screen
                    // fills it in and locks the field even if the request later fails.
                    sfStore.setString("phone_no", phone);
                    // lat and longi may still be empty strings here when no fix has arrived yet.
                    Webservice.book_car_appointment(mContext, u_id, service_id, sel_car_id, sel_car_model_id, comment, lat, longi, phone, "0");
                } else {
                    Constants.alert(mContext.getString(R.string.Alert),
                            mContext.getString(R.string.field_error_network_notification),
                            mContext);
                }
            }
        }   else
        {
            et_phone.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert),
                    getResources().getString(R.string.field_error_msg_valid_phone), mContext);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Clears the car and comment inputs and resets both picks to -1, so another submit needs fresh
     * selections. Name, email and phone are kept.
     */
    public void setEmpty() {
        et_car_model.setText("");
        et_car_name.setText("");
        et_comment.setText("");
        selected_car_id = -1;
        selected_car_model_id = -1;
    }

    /**
     * Each update replaces location, lat and longi, so validation sends the most recently reported
     * coordinates. A null update is ignored.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            if (loc != null) {
                location = loc;
                // Narrowing to float keeps about seven significant digits, so a latitude such as
                // 12.971598765 goes out with only about five decimals.
                lat = "" + (float) location.getLatitude();
                longi = "" + (float) location.getLongitude();

                Log.d(TAG, "@@@@ Location CHANGE:" + location + " Latitude :" + lat + " Longitude : " + longi);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }


    /**
     * Returns without reading anything on devices that lack GPS hardware. When both providers are
     * off, a dialog leads to the location settings. Otherwise it asks the network provider for
     * updates every second at any distance and takes its last known fix, falling back to GPS only
     * when that gave none. Exceptions, such as a SecurityException when permission is missing, are
     * caught and printed, so the form still opens without coordinates.
     */
    private void getLocation() {
        try {
            Log.d(TAG, "GPS");
            PackageManager packageManager = getPackageManager();
            boolean hasGPS = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);

            if (hasGPS) {

                try {
                    Log.d(TAG, "In get Location :");
                    locationManager = (LocationManager) mContext
                            .getSystemService(LOCATION_SERVICE);

                    // getting GPS status
                    boolean isGPSEnabled = locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);

                    // getting network status
                    boolean isNetworkEnabled = locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (!isGPSEnabled && !isNetworkEnabled) {
                        showAlert_location(
                                "Location service error!",
                                "Your location service is disabled.Please enable your location service from settings.",
                                mContext, 0);
                    } else {
                        // First get location from Network Provider
                        if (isNetworkEnabled) {

                            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            }
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, myLL);

                            Log.d("Network", "Network Enabled");
                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                        }
                        // if GPS Enabled get lat/longi using GPS Services
                        if (isGPSEnabled) {
                            // With both providers on and a cached network fix, only network
                            // updates are requested.
                            if (location == null) {
                                locationManager.requestLocationUpdates(
                                        LocationManager.GPS_PROVIDER,
                                        MIN_TIME_BW_UPDATES,
                                        MIN_DISTANCE_CHANGE_FOR_UPDATES, myLL);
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
                // A cached fix fills the coordinates at once instead of waiting for the listener's
                // first callback; later fixes replace it through myLL.
                if (location != null) {

                    lat = (float) location.getLatitude() + "";
                    longi = (float) location.getLongitude() + "";

                    Log.d(TAG, "GPS Latitude :" + lat);
                    Log.d(TAG, "GPS Longitude :" + longi);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is judged by grantResults[0], which belongs to ACCESS_FINE_LOCATION, the first
     * entry of the array built in onCreate. On refusal a toast is shown and the coordinates stay
     * empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {
                    Toast.makeText(mContext, "The app was not allowed to access your location.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Builds a dialog from custom_alert that cannot be cancelled by the back key or by touching
     * outside, with the cancel button and view2 hidden, so OK is the only way out. OK opens the
     * location settings. An empty title or message leaves the layout's own text in place.
     */
    private void showAlert_location(String Title, String Msg, Context ctx, final int s) {

        try {
            final Dialog myDialog = new Dialog(ctx, android.R.style.Theme_Dialog);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = li.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(myView);

            myDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            myDialog.getWindow().setLayout(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            myDialog.show();
            myDialog.setCancelable(false);
            myDialog.setCanceledOnTouchOutside(false);

            Button btn_cancel = (Button) myDialog
                    .findViewById(R.id.btn_cancel);
            btn_cancel.setVisibility(View.GONE);
            Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            TextView tv_subtext = (TextView) myDialog
                    .findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog
                    .findViewById(R.id.tv_title);

            myDialog.findViewById(R.id.view2).setVisibility(View.GONE);

            if (!Title.equals("")) {
                tv_title.setText(Title);
            }

            if (!Msg.equals("")) {
                tv_subtext.setText(Msg);
            }

            // Dismissing after starting the settings screen leaves no dialog behind when the user
            // returns.
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    turnGPSOn();
                    myDialog.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the system location settings with request code 1. onActivityResult watches for that
     * code and reads the location again on return. The result code is ignored because leaving the
     * settings screen does not report whether a provider was turned on.
     */
    private void turnGPSOn() {
        Log.d(TAG, "@@ In turnGPSOn ");
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location is read again when the settings screen (request code 1) returns.
        if (requestCode == 1) {
            switch (requestCode) {
                case 1:
                    getLocation();
                    break;
            }
        }
    }

    /**
     * Returns true below API 23, or when the context or the list is null, because nothing is
     * checked in those cases. Otherwise it returns false at the first permission not granted. For
     * example, with fine location granted and coarse denied it returns false, and onCreate then
     * makes the request.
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
        // Cleaning & Polishing narrowed the shared service lists to one package; emptied, they are
        // fetched whole again by the next screen that needs them.
        if ("Cleaning & Polishing".equals(title)) {
            Constants.list_services.clear();
            Constants.list_services_name.clear();
        }

        // locationManager is set only after getLocation passes the GPS hardware check, so on other
        // devices there are no updates to stop.
        if (locationManager != null) {
            // Remove the listener you previously added

            if (myLL != null)  {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(myLL);
                }
            }

        }
    }
}
