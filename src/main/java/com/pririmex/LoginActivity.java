/*
 * Signs a customer in by one of three routes: email and password through validation, a Facebook
 * login whose Graph "me" request is handled in RequestData, or a Google sign-in whose result
 * returns through onActivityResult to handleSignInResult. Each route ends in a Webservice call,
 * login or social_media_registration, carrying the GCM id. find_device_token stores that id in
 * SFStore under "gcm_id" during onCreate, before any button can be pressed. The remember-me
 * checkbox decides whether the email is saved for the next launch, when onCreate prefills it.
 * forgot_pwd_alert opens a dialog that checks an email and hands it, with the dialog, to
 * Webservice.forgot_password.
 */
package com.pririmex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.utils.Validation;
import com.pririmex.webservice.Webservice;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    private final Context mContext = LoginActivity.this;
    private final String TAG="SignIn";
    private SFStore sfStore;
    private EditText et_email, et_password;
    private CheckBox cb_Remember_me;
    /**
     * These are written and logged only in the Facebook onSuccess callback; the registration
     * itself uses the values from the Graph response in RequestData.
     */
    private String profile_image, f_name, m_name, l_name, email_id, full_name, facebook_id;
    private CallbackManager callbackManager;
    private LoginButton btn_login_fb;
    /**
     * The request code that marks the Google sign-in result in onActivityResult. Results with any
     * other code are passed to the Facebook callbackManager.
     */
    private static final int RC_SIGN_IN = 107;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView because the layout contains a Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        sfStore = new SFStore(mContext);

        // Runs before the listeners are set, so the "gcm_id" entry is written before any login
        // route can read it.
        find_device_token();

        TextView tv_forgot_pwd = (TextView) findViewById(R.id.tv_forgot_pwd);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        TextView tv_sign_up = (TextView) findViewById(R.id.tv_sign_up);

        tv_forgot_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);

        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);

        cb_Remember_me = (CheckBox) findViewById(R.id.cb_Remember_me);

        // A non-empty saved email checks remember-me and prefills the field. An empty string means
        // nothing was saved.
        String login_email = sfStore.getString("login_email_customer", "");

        if (!login_email.equals("")) {
            cb_Remember_me.setChecked(true);
            et_email.setText(login_email);
        }

        // validation always writes an empty string to this key, so after any login attempt from
        // this screen this branch no longer prefills a password.
        String login_password = sfStore.getString("login_pwd_customer", "");
        if (!login_password.equals("")) {
            cb_Remember_me.setChecked(true);
            et_password.setText(login_password);
        }

        // Receives the Facebook login result through onActivityResult and forwards it to the
        // callback registered on btn_login_fb.
        callbackManager = CallbackManager.Factory.create();
        btn_login_fb = (LoginButton) findViewById(R.id.btn_login_fb);
        // The LoginButton's own icon is removed. Users tap iv_login_fb instead, which forwards the
        // tap with performClick so the SDK login flow still starts from the LoginButton.
        btn_login_fb.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        btn_login_fb.setReadPermissions("public_profile", "email");

        ImageView iv_login_fb = (ImageView) findViewById(R.id.iv_login_fb);
        iv_login_fb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.d(TAG,"@@@ click on btn_login_fb");
                btn_login_fb.performClick();
            }
        });

        btn_login_fb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // All profile fields are reset first, so values from an earlier login don't
                // survive when Profile.getCurrentProfile returns null.
                facebook_id = f_name = m_name = l_name = profile_image = full_name = email_id = "";

                if (AccessToken.getCurrentAccessToken() != null) {

                    // The server registration happens inside RequestData's asynchronous callback.
                    // The Profile values read below are only logged.
                    RequestData();

                    Profile profile = Profile.getCurrentProfile();
                    if (profile != null) {

                        facebook_id = profile.getId();
                        Log.e("facebook_id", facebook_id);

                        f_name = profile.getFirstName();
                        Log.e("f_name", f_name);

                        m_name = profile.getMiddleName();
                        // Concatenated with an empty string, so a missing middle name is logged as
                        // the text "null".
                        Log.e("m_name", "" + m_name);

                        l_name = profile.getLastName();
                        Log.e("l_name", l_name);

                        full_name = profile.getName();
                        Log.e("full_name", full_name);

                        // Asks the SDK for the picture URI at 400 by 400 pixels and keeps it as a
                        // string.
                        profile_image = profile.getProfilePictureUri(400, 400).toString();
                        Log.e("profile_image", profile_image);
                    }

                }
            }

            @Override
            public void onCancel() {
                //Not in use
            }

            @Override
            public void onError(FacebookException error) {
                //Not in use
            }
        });

        /*GOOGLE_PLUS*/
        SignInButton btn_login_google = (SignInButton) findViewById(R.id.btn_login_google);
        // requestEmail is needed for acct.getEmail() in handleSignInResult to return an address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        btn_login_google.setSize(SignInButton.SIZE_STANDARD);
        btn_login_google.setScopes(gso.getScopeArray());
        ImageView iv_login_google = (ImageView) findViewById(R.id.iv_login_google);
        // The Google route starts from iv_login_google through this activity's onClick and signIn.
        // btn_login_google itself is only sized and given scopes.
        iv_login_google.setOnClickListener(this);

        // Logs a hash of the app's signing certificate at every launch.
        getKeyHash();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_forgot_pwd:
                forgot_pwd_alert();
                break;
            case R.id.btn_login:
                validation();
                break;
            case R.id.iv_login_google:
                signIn();
                break;
            case R.id.tv_sign_up:
                Intent i = new Intent(mContext, RegistrationActivity.class);
                startActivity(i);
                // Login is finished so that back from registration does not return here.
                finish();
                break;
            default:
                break;
        }
    }

    /*VALIDATION*/
    private void validation() {
        // The remember-me choice is saved before the fields are checked, so a typed email is
        // stored even when the login is then rejected for a bad email or password.
        hideKeyBoard();
        String email_id = et_email.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        Log.d(TAG,"@@ Email:" + email_id);
        // Replaces the SFStore created in onCreate with a new one on the same context.
        sfStore = new SFStore(mContext);
        if (cb_Remember_me.isChecked()) {
            sfStore.setString("login_email_customer", email_id);
            // Only the email is remembered; the password is not kept on the device.
            sfStore.setString("login_pwd_customer", "");
        } else {
            sfStore.setString("login_email_customer", "");
            sfStore.setString("login_pwd_customer", "");
        }
        if (!Validation.checkEmail(email_id)) {
            et_email.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert),
                    getResources().getString(R.string.field_error_email_address),
                    mContext);
        } else if (password.length() > 1 && password.length() < 13) {
            if (Constants.isNetworkAvailable(mContext)) {
                // Whatever find_device_token stored is sent, which may be an empty string.
                String gcm_id = sfStore.getString("gcm_id", "");
                Webservice.login(mContext, email_id, password, gcm_id);
            } else {
                Constants.alert(mContext.getString(R.string.Alert),
                        mContext.getString(R.string.field_error_network_notification),
                        mContext);
            }
        } else {
            et_password.requestFocus();
            Constants.alert(getResources().getString(R.string.Alert),
                    getResources().getString(R.string.field_error_msg_valid_password),
                    mContext);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /*HIDE KEYBOARD*/
    private void hideKeyBoard() {
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        assert im != null;
        // Uses the decor view's window token so the keyboard hides no matter which field has
        // focus.
        im.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*FORGET PASSWORD ALERT*/
    private void forgot_pwd_alert() {
        try {
            // A fresh dialog is built on every tap of tv_forgot_pwd.
            final Dialog myDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
            myDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            View view = inflater.inflate(R.layout.custom_alert, null);

            myDialog.setContentView(view);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            myDialog.show();
            // The dialog can be dismissed with back or btn_cancel, but not by touching outside it.
            myDialog.setCancelable(true);
            myDialog.setCanceledOnTouchOutside(false);
            // set up the dialog components - texts, input and buttons
            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            final Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            final EditText et_enter = (EditText) myDialog.findViewById(R.id.et_enter);
            tv_title.setVisibility(View.GONE);
            et_enter.setVisibility(View.VISIBLE);
            tv_subtext.setText(getResources().getString(R.string.forgot_pwd));
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    hideKeyBoard();
                    String email = et_enter.getText().toString();
                    // Any error left from an earlier tap is cleared before the email is checked
                    // again.
                    et_enter.setError(null);
                    if (!Validation.checkEmail(email)) {
                        et_enter.requestFocus();
                        et_enter.setError(getResources().getString(R.string.field_error_email_address));
                    } else {
                        et_enter.setError(null);
                        if (Constants.isNetworkAvailable(mContext)) {
                            Log.d(TAG,"@@@ call forgot_password");
                            // myDialog is handed to the request and is not dismissed here, so it
                            // stays open while the request runs.
                            Webservice.forgot_password(mContext, email, myDialog);
                        } else {
                            Constants.alert(mContext.getString(R.string.Alert),
                                    mContext.getString(R.string.field_error_network_notification),
                                    mContext);
                        }
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });


        } catch (Exception e) {
            // Any failure while building the dialog is printed and no dialog logic runs.
            e.printStackTrace();
        }
    }

    /**
     * Registers the device with GCM and stores the registration id under "gcm_id". checkDevice and
     * checkManifest come first as GCMRegistrar requires. Registration completes asynchronously, so
     * on a first launch the id read back can still be empty. In that case an empty string is what
     * gets stored and later sent with login and registration calls.
     */
    private void find_device_token() {

        GCMRegistrar.checkDevice(mContext);
        GCMRegistrar.checkManifest(mContext);
        GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");

        String GCMid = GCMRegistrar.getRegistrationId(mContext);
        // The two extra reads happen immediately after the first, with no wait between them.
        if (GCMid.equals("")) {
            GCMid = GCMRegistrar.getRegistrationId(mContext);
            Log.d(TAG, "@@@@@ $$$$$$regId :" + GCMid);
        }
        if (GCMid.equals("")) {
            GCMid = GCMRegistrar.getRegistrationId(mContext);
            Log.d(TAG, "@@@@@ $$$$$$regId :" + GCMid);
        }
        sfStore.setString("gcm_id", GCMid);
    }

    @SuppressLint("PackageManagerGetSignatures")
    private void getKeyHash() {
        try {
            String packageName = mContext.getApplicationContext().getPackageName();
            Log.d("TAG", "@@@ packageName:" + packageName);
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("@@@ hash key:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("@@@name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("@@@no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("@@@exception", e.toString());
        }
    }

    /**
     * Builds a Graph "me" request for the current token and runs it asynchronously. In the
     * callback, the HTML text is used only for the log. Registration sends the email, the name,
     * three empty strings, a picture URL built from the id, and the id with the stored gcm_id. If
     * the response lacks "email" or "name", getString throws JSONException, which is printed, and
     * no registration is sent. A null JSON body skips everything.
     */
    private void RequestData() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                (object, response) -> {

                    JSONObject json = response.getJSONObject();
                    System.out.println("Json data :" + json);
                    if (json != null) {
                        try {

                            String text = "<b>Name :</b> " + json.getString("name") + "<br><br><b>Email :</b> " +
                                    json.getString("email") + "<br><br><b>Profile link :</b> https://graph.facebook.com/" +
                                    json.getString("id") + "/picture?type=large";
                            Log.d(TAG,"@@ RESULT:" + Html.fromHtml(text));
                            if (Constants.isNetworkAvailable(mContext)) {
                                sfStore = new SFStore(mContext);
                                String gcm_id = sfStore.getString("gcm_id", "");
                                Webservice.social_media_registration(mContext, json.getString("email"), json.getString("name"),
                                        "",
                                        "",
                                        "",
                                        "https://graph.facebook.com/" + json.getString("id") + "/picture?type=large",
                                        json.getString("id"),gcm_id);
                            } else {
                                Constants.alert(mContext.getString(R.string.Alert),
                                        mContext.getString(R.string.field_error_network_notification),
                                        mContext);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // The requested fields include email, which the callback reads with getString.
        parameters.putString("fields", "id,name,link,email,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }


    /*GOGLE*/
    private void signIn() {
        Log.e(TAG,"@@@ IN signIn");
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
    }

    /**
     * On success, registers the Google account with its display name, email, photo URL and id. The
     * photo URL falls back to an empty string when the account has none. A failed or cancelled
     * sign-in is only logged, and no alert is shown.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "@@@ handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, register the account with the server.
            GoogleSignInAccount acct = result.getSignInAccount();
            assert acct != null;
            Log.d(TAG, "@@@ display name: " + acct.getDisplayName());

            String personName = acct.getDisplayName();
            String personPhotoUrl = "";
            if (acct.getPhotoUrl() != null) {
                personPhotoUrl = acct.getPhotoUrl().toString();
            }
            String email = acct.getEmail();

            Log.d(TAG, "@@@ Name: " + personName + ", email: " + email
                    + ", Image: " + personPhotoUrl);
            String id = acct.getId();
            if (Constants.isNetworkAvailable(mContext)) {
                sfStore = new SFStore(mContext);
                String gcm_id = sfStore.getString("gcm_id", "");
                Webservice.social_media_registration(mContext, email, personName,
                        "",
                        "",
                        "",
                        personPhotoUrl,
                        id,gcm_id);
            } else {
                Constants.alert(mContext.getString(R.string.Alert),
                        mContext.getString(R.string.field_error_network_notification),
                        mContext);
            }


        } else {
            Log.e(TAG,"@@@ IN ELSE handleSignInResult ");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the other login routes are unaffected.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google results are handled here; every other request code is passed to the Facebook
        // callbackManager.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}//Class_End
