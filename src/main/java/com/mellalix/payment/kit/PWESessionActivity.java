package com.mellalix.payment.kit;

import ZenteTra.MerchentPaymentInfoHandler;
import ZenteTra.TxnTimeoutHandler;

import SqlliteHelper.PWEDbHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import clientRequestsApi.RetroAPI;

import datamodels.StaticDataModel;

import helper.ToStringConverterFactory;

import java.util.ArrayList;
import java.util.Locale;

import listeners.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * What the coupon, option, net banking, wallet and process screens share, with the same
 * behaviour as the card screens (PWEDebitCardActivity, SavedCardActivity): the session countdown
 * in the toolbar and the progress bar, the cancel request with one retry, and the back, timeout
 * and error results. Only the screen on top counts down: a screen stops its countdown when it
 * opens a payment child, hands the time left to it, and resumes from what the child gives back.
 */
public abstract class PWESessionActivity extends AppCompatActivity {

    public int minutes = 0, seconds = 0, progress = 0;
    int do_continue_same_trxn = 0, retry_cancel_count = 0;
    boolean timer_running = false;
    MenuItem timerMenuItem;
    ProgressBar txnSessionProgress;
    ProgressDialog progressDialog;
    public MerchentPaymentInfoHandler payinfoHandler;
    ArrayList<String> selectedCouponIdList;
    final Handler handler = new Handler(Looper.getMainLooper());

    // One second of the countdown. As on the card screens a minute rolls over to 60 seconds.
    final Runnable secondTick = new Runnable() {
        public void run() {
            if (!timer_running || StaticDataModel.txnSessionStartFlag != 1) return;
            if (seconds > 0) seconds--;
            if (seconds == 0 && minutes > 0) {
                seconds = 60;
                minutes--;
            }
            if (minutes == 0 && seconds == 0) {
                sessionExpired();
            } else {
                setTimerTitle(String.format(Locale.US, " %02d:%02d ", minutes, seconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    // One hundredth of the session on the progress bar.
    final Runnable progressTick = new Runnable() {
        public void run() {
            if (!timer_running) return;
            if (progress <= 99) txnSessionProgress.setProgress(progress++);
            handler.postDelayed(this, StaticDataModel.TXN_SESSION_PROGRESS_INTERVAL);
        }
    };

    /** After setContentView: toolbar, test banner, progress bar, dialog, coupons of the intent. */
    void initSessionViews() {
        payinfoHandler = new MerchentPaymentInfoHandler(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(payinfoHandler.getMerchantName());
        findViewById(R.id.linear_test_notification_holder).setVisibility(
                "test".equals(payinfoHandler.getPaymentMode()) ? View.VISIBLE : View.GONE);
        txnSessionProgress = (ProgressBar) findViewById(R.id.txn_session_progress_bar);
        progressDialog = new ProgressDialog(this, R.style.PweProgressDialogTheme);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        selectedCouponIdList = getIntent().getStringArrayListExtra("selectedCouponIdList");
        StaticDataModel.IS_APP_MINIMIZE = 0;
    }

    /** Continues the countdown of the intent that started this screen. */
    void startTimerFromIntent() {
        Intent in = getIntent();
        startTimer(in.getIntExtra("rem_minutes", 0), in.getIntExtra("rem_seconds", 0),
                in.getIntExtra("current_progress", 0));
    }

    public void startTimer(int rem_minutes, int rem_seconds, int rem_progress) {
        stopTimer();
        minutes = rem_minutes;
        seconds = rem_seconds;
        progress = rem_progress;
        if (minutes <= 0 && seconds <= 0) {
            sessionExpired();
            return;
        }
        timer_running = true;
        handler.post(secondTick);
        handler.post(progressTick);
    }

    /** Keeps the time left in minutes, seconds and progress. */
    public void stopTimer() {
        timer_running = false;
        handler.removeCallbacks(secondTick);
        handler.removeCallbacks(progressTick);
    }

    void sessionExpired() {
        stopTimer();
        setTimerTitle("Session Expired !");
        new TxnTimeoutHandler(this).setIsTxnSessionExpire(true);
        showSessionTimeOut();
    }

    /** While the app is minimized the timeout screen waits for onResume. */
    public void showSessionTimeOut() {
        if (!new TxnTimeoutHandler(this).IsMinimize()) {
            StaticDataModel.txnSessionStartFlag = 0;
            Intent intent = new Intent(this, TransactionTimeOutExpire.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    void setTimerTitle(String title) {
        if (timerMenuItem != null) timerMenuItem.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pwe_debit_card, menu);
        timerMenuItem = menu.findItem(R.id.menu_txn_session_time);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(this);
        txnTimeOutHandler.setIsMinimize(false);
        if (!isFinishing() && txnTimeOutHandler.IsTxnSessionExpire()) {
            Intent intent = new Intent(this, TransactionTimeOutExpire.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        new TxnTimeoutHandler(this).setIsMinimize(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    /** The intent of a child screen: coupons and the time left. */
    Intent childIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putStringArrayListExtra("selectedCouponIdList", selectedCouponIdList);
        intent.putExtra("rem_minutes", minutes);
        intent.putExtra("rem_seconds", seconds);
        intent.putExtra("current_progress", progress);
        return intent;
    }

    void startChild(Intent intent) {
        stopTimer();
        startActivityForResult(intent, StaticDataModel.PWE_REQUEST_CODE);
    }

    /**
     * A child that went back (or met invalid input) hands back the time left and this screen
     * counts on; every other result goes on to the caller unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != StaticDataModel.PWE_REQUEST_CODE) return;
        String result = data == null ? StaticDataModel.TXN_BACKPRESSED_CODE : data.getStringExtra("result");
        if (StaticDataModel.TXN_BACKPRESSED_CODE.equals(result)
                || StaticDataModel.TXN_INVALID_INPUT_DATA_CODE.equals(result)) {
            if (StaticDataModel.TXN_INVALID_INPUT_DATA_CODE.equals(result)) do_continue_same_trxn = 1;
            if (data == null) startTimer(minutes, seconds, progress);
            else startTimer(data.getIntExtra("rem_minutes", 0), data.getIntExtra("rem_seconds", 0),
                    data.getIntExtra("rem_progress", 0));
        } else {
            setResult(resultCode, data);
            finish();
        }
    }

    void finishWith(int resultCode, String result, String paymentResponse) {
        stopTimer();
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("payment_response", paymentResponse);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        stopTimer();
        Intent intent = new Intent();
        intent.putExtra("result", StaticDataModel.TXN_BACKPRESSED_CODE);
        intent.putExtra("rem_minutes", minutes);
        intent.putExtra("rem_seconds", seconds);
        intent.putExtra("rem_progress", progress);
        intent.putExtra("continue_same_txn", do_continue_same_trxn);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void setTimoutResult() {
        finishWith(RESULT_CANCELED, StaticDataModel.TXN_TIMEOUT_CODE, null);
    }

    /**
     * Leaving the error screen (PWEErrorActivity's STOP_ON_BACK, the server's msg, server
     * unreachable): 2 (coupons/bankcodes) sends the same request again; otherwise the merchant gets
     * error_server_error, trxn_not_allowed (1), or retry_fail_error / payment_failed (0).
     */
    public void setErrorResult(int stopOnBack, String msg, int isServerError) {
        if (isServerError != 1 && stopOnBack == 2) {
            sendRequest();
            return;
        }
        String result = isServerError == 1 ? StaticDataModel.TXN_ERROR_SERVER_ERROR_CODE
                : stopOnBack == 1 ? StaticDataModel.TXN_ERROR_TXN_NOT_ALLOWED_CODE
                : PWEErrorActivity.is_retry == 1 ? StaticDataModel.TXN_ERROR_RETRY_FAILED_CODE
                : StaticDataModel.TXN_FAILED_CODE;
        finishWith(RESULT_CANCELED, result, msg);
    }

    /** The screen's gateway request, sent again after a coupons/bankcodes error. */
    void sendRequest() {
    }

    /** false_response: "" invalid amount, "NA" error/error_desc, else the gateway's error JSON. */
    void showError(int isServerError, int isInvalidInput, String error, String falseResponse) {
        Intent intent = new Intent(this, PWEErrorActivity.class);
        intent.putExtra("is_server_error", isServerError);
        intent.putExtra("is_invalid_input_details", isInvalidInput);
        intent.putExtra("error", error);
        intent.putExtra("error_desc", "");
        intent.putExtra("false_response", falseResponse);
        startActivity(intent);
    }

    RetroAPI api() {
        String base = "test".equals(payinfoHandler.getPaymentMode())
                ? StaticDataModel.REST_BASE_URL_TEST : StaticDataModel.REST_BASE_URL;
        return new Retrofit.Builder()
                .baseUrl(base + "/webservice/")
                .addConverterFactory(new ToStringConverterFactory())
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build()
                .create(RetroAPI.class);
    }

    boolean isOnline() {
        if (new ConnectionDetector(this).isConnectingToInternet()) return true;
        Snackbar.make(findViewById(android.R.id.content), "No Internet Connection !", Snackbar.LENGTH_LONG).show();
        return false;
    }

    /**
     * A gateway answer: status "1" goes to onAnswer; an invalid-input answer opens the error
     * screen that leads back to the form; any other answer is an error JSON for the error
     * screen. No answer, or one that is not JSON, is a server error.
     */
    abstract class GatewayCallback implements Callback<String> {
        abstract void onAnswer(JSONObject answer) throws JSONException;

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response.body() == null) {
                onFailure(call, null);
                return;
            }
            progressDialog.dismiss();
            if (isFinishing()) return;
            try {
                JSONObject answer = new JSONObject(response.body());
                if ("1".equals(answer.optString("status"))) onAnswer(answer);
                else if (answer.has("invalid_input")) showError(0, 1, answer.optString("msg"), null);
                else showError(0, 0, null, response.body());
            } catch (JSONException e) {
                showError(1, 0, null, null);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            progressDialog.dismiss();
            if (!isFinishing()) showError(1, 0, null, null);
        }
    }

    void showUserCancelDialog() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setCancelable(false)
                .setMessage("Do you really want to cancel the transaction ?")
                .setPositiveButton("Ok", (dialog, which) -> {
                    stopTimer();
                    sendUserCancelRequest();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** As on the card screens: one retry is offered, a second failure ends the payment. */
    void sendUserCancelRequest() {
        progressDialog.show();
        api().userCancelRequest(payinfoHandler.getMerchantAccessKey(), 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                progressDialog.dismiss();
                String responseToMerchant = null;
                try {
                    responseToMerchant = new JSONObject(response.body()).getString("final_response");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new PWEDbHelper(PWESessionActivity.this).updateTxnSessionTimerStatus(
                        StaticDataModel.TXN_SESSION_EXPIRED_CODE, StaticDataModel.TXN_SESSION_CANCELLED_CODE_TRUE);
                finishWith(RESULT_CANCELED, StaticDataModel.TXN_USERCANCELLED_CODE, responseToMerchant);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                if (++retry_cancel_count == 1) {
                    new AlertDialog.Builder(PWESessionActivity.this)
                            .setCancelable(false)
                            .setMessage("Please retry ")
                            .setPositiveButton("Ok", (dialog, which) -> sendUserCancelRequest())
                            .setNegativeButton("Cancel", (dialog, which) -> startTimer(minutes, seconds, progress))
                            .show();
                } else {
                    retry_cancel_count = 0;
                    new AlertDialog.Builder(PWESessionActivity.this)
                            .setCancelable(false)
                            .setTitle("Failed")
                            .setMessage("Please check your internet connection !")
                            .setPositiveButton("Ok", (dialog, which) -> finishWith(RESULT_CANCELED,
                                    StaticDataModel.TXN_USERCANCELLED_CODE,
                                    "This transaction is dropped because weak internet connection !"))
                            .show();
                }
            }
        });
    }
}
