/*
 * Shows a six-field delivery-address form and fills it from values saved in SFStore. On submit it
 * checks the fields and sends them, together with the saved u_id, to
 * Webservice.save_delivery_details. onCreate must look up every field before init() runs, because
 * init writes into those fields. The back icon and the Back key both close the screen through
 * onBackPressed. Nothing is sent while any field is blank or the network is unavailable.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;

public class DeliveryDetailsActivity extends Activity implements View.OnClickListener {
    private final Context mContext = this;
    private SFStore sfStore;
    private ImageView iv_back;
    private EditText et_Address;
    private EditText et_Locality;
    private final String TAG = "DeliveryDetails";
    private EditText et_state;
    private EditText et_postcode;
    private EditText et_city;
    private EditText et_country;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_details);
        sfStore = new SFStore(mContext);

        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        et_Address = (EditText) findViewById(R.id.et_Address);
        et_Locality = (EditText) findViewById(R.id.et_Locality);
        et_state = (EditText) findViewById(R.id.et_state);
        et_city = (EditText) findViewById(R.id.et_city);
        et_postcode = (EditText) findViewById(R.id.et_postcode);
        et_country = (EditText) findViewById(R.id.et_country);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // init reads sfStore and writes into each EditText, so it has to come after both are
        // assigned above.
        init();
    }


    public void init() {
        // Each key falls back to an empty string, so a field that was never saved shows blank; the
        // pin code is stored under "pin_code".
        et_Address.setText(sfStore.getString("address", ""));
        et_Locality.setText(sfStore.getString("locality", ""));
        et_city.setText(sfStore.getString("city", ""));
        et_postcode.setText(sfStore.getString("pin_code", ""));
        et_state.setText(sfStore.getString("state", ""));
        et_country.setText(sfStore.getString("country", ""));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the back icon and the submit button register this
        // listener.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                validation();
                break;
            default:
                break;

        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Fields are checked in the order address, locality, city, state, country, pin code. Only the
     * first blank one gets focus and an alert, so with city and pin code both blank the user sees
     * the city error. Values are trimmed first, so a field holding only spaces counts as blank.
     */
    private void validation() {
        String address = et_Address.getText().toString().trim();
        String locality = et_Locality.getText().toString().trim();
        String state = et_state.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        String pincode = et_postcode.getText().toString().trim();
        String country = et_country.getText().toString().trim();

        if (address.equals("")) {
            et_Address.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_Address), mContext);
        } else if (locality.equals("")) {
            et_Locality.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_Locality), mContext);
        } else if (city.equals("")) {
            et_city.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_City), mContext);
        } else if (state.equals("")) {
            et_state.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_state), mContext);
        } else if (country.equals("")) {
            et_country.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_country), mContext);
        } else if (pincode.equals("")) {
            et_postcode.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_pincode), mContext);
        } else if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            String u_id = sfStore.getString("u_id", "");
            // The arguments pass state before city and country before pin code, an order that
            // differs from the checks above.
            Webservice.save_delivery_details(mContext, u_id, address, locality, state, city, country, pincode);
        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);

        }
    }

    public void setEmpty() {
    }

}
