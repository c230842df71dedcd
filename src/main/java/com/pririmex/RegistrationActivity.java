package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.utils.Validation;
import com.pririmex.webservice.Webservice;

/**
 * Sign-up form (name, email, phone, password). The fields are checked as LoginActivity checks
 * them, then sent with the stored gcm_id; Webservice stores the session and opens HomeActivity on
 * success. LoginActivity finished itself when it opened this screen, so back and the login link
 * start it again.
 */
public class RegistrationActivity extends Activity implements View.OnClickListener {
    private final Context mContext = this;
    private EditText et_name;
    private EditText et_email;
    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        init();
    }

    private void init() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        Button btn_sign_up = (Button) findViewById(R.id.btn_sign_up);
        btn_sign_up.setOnClickListener(this);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_up:
                validation();
                break;
            case R.id.tv_login:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void validation() {
        String name = et_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        if (name.length() == 0) {
            et_name.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_name), mContext);
        } else if (!Validation.checkEmail(email)) {
            et_email.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_email_address), mContext);
        } else if (!(phone.length() >= 8 && phone.length() <= 12)) {
            et_phone.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_msg_valid_phone), mContext);
        } else if (!(password.length() > 1 && password.length() < 13)) {
            et_password.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert), getResources().getString(R.string.field_error_msg_valid_password), mContext);
        } else if (Constants.isNetworkAvailable(mContext)) {
            Webservice.registration(mContext, name, email, phone, password, new SFStore(mContext).getString("gcm_id", ""));
        } else {
            Constants.alert(getString(R.string.Alert), getString(R.string.field_error_network_notification), mContext);
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(mContext, LoginActivity.class);
        startActivity(i);
        finish();
    }
}
