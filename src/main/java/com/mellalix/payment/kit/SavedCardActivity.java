/*
 * Shows the shopper's saved cards for one payment and lets them pick one (with or without a CVV),
 * delete one through the server, or cancel the transaction. Paying hands the selection to
 * PWEProcessPaymentActivity. A once-a-second session countdown and a progress bar run on
 * java.util.Timer threads, and each tick is posted to the main thread. The minutes, seconds and
 * progress values are static, arrive and leave through Intent extras, and are frozen by stopTimer,
 * which saves them and then zeroes them. The caller always gets RESULT_CANCELED with a result
 * string, or the payment screen's result forwarded as it is.
 */
package com.mellalix.payment.kit;

import ZenteTra.MerchentPaymentInfoHandler;
import ZenteTra.TxnTimeoutHandler;

import SqlliteHelper.PWEDbHelper;

import adapters.CardsAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import clientRequestsApi.RetroAPI;

import datamodels.CardDataModel;
import datamodels.StaticDataModel;

import helper.RsaHelper;
import helper.ToStringConverterFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import listeners.ConnectionDetector;
import listeners.CvvListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Handles clicks for both the pay and cancel buttons through onClick, which tells them apart by
 * view id.
 */
public class SavedCardActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView_Cards;
    private CardsAdapter card_list_adapter;
    private LinearLayoutManager layoutManager_cards;

    Button buttonPayDebit, buttonUserCancell;

    LinearLayout linearLayoutCvvHolder, linearLayoutExpDateHolder, linearLayoutRoot, linearLayoutCheckCvvHolder,linearLayoutcertificateHolder;
    private LinearLayout linear_test_env_notif_holder;


    public int count;
    /**
     * Remaining session time. These fields are static, so every instance shares them. onCreate
     * seeds them from the launching Intent, and the countdown task decrements them.
     */
    public static int minutes = 0, seconds = 0;
    /**
     * The _to_back values are the snapshot stopTimer takes before zeroing, and they are reported
     * on back press. retry_cancel_count counts failed cancel requests. do_continue_same_trxn
     * becomes 1 once the payment screen returns invalid_input_data.
     */
    public static int minutes_to_back = 0, seconds_to_back = 0, retry_cancel_count = 0, do_continue_same_trxn = 0;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, which
     * is the main thread. Timer ticks posted here can therefore touch views.
     */
    final Handler handler = new Handler();
    Timer timerSession = new Timer();
    TimerTask mTimerTask;

    /**
     * status_cancel is set to 1 when the user confirms cancellation, and it is the value sent in
     * the cancel request.
     */
    private static int setErrorFlag, status_cancel;

    /**
     * Progress bar position, advanced once per progress tick up to 99. stopTimer sets it to
     * TXN_STOP_PROGRESS_CODE, which makes the progress task cancel its timer.
     */
    public static int progress = 0, progress_to_back = 0;
    public ProgressBar txnSessionProgress;
    Timer progressTimer = new Timer();
    final Handler progresshandler = new Handler();
    TimerTask progressTimerTask;

    /**
     * While this is 1, countdown ticks refresh the menu title or trigger expiry. stopTimer clears
     * it.
     */
    public int remaining_time_update_flag = 1;
    private Menu pwe_pay_opt_menu;
    /**
     * Becomes 1 once the options menu exists. Every access to pwe_pay_opt_menu is guarded by it,
     * because ticks can arrive before the menu is inflated.
     */
    private int create_options_menu_flag = 0;

    private static int lunhFlag;
    private ProgressDialog progressDialog;

    boolean cancelTransaction = false;

    public String access_key = "";
    public MerchentPaymentInfoHandler payinfoHandler;

    private ArrayList<CardDataModel> cardDataList = new ArrayList<>();
    /**
     * card_id, card_type and cvv are filled by the adapter's CvvListener when a card is chosen,
     * and onClick reads them. saved_card holds the stored saved-card JSON array text.
     */
    private String card_id = "", card_type = "", cvv = "", saved_card = "";
    /**
     * 1 means the chosen card needs a typed CVV and 0 means it was chosen without one. It starts
     * at 1, so paying is refused until a CVV is entered or a CVV-less card is picked.
     */
    private int is_cvv = 1;
    private String paymentoption = "", is_cvv_param = "", exp_date = "";


    private ArrayList<String> selectedCouponIdList;
    private String selected_coupon = null, otherbankname = "";

    private String userAgent = "", device = "", bankname = "";
    public int ismobile = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_card);
        // The static counters outlive any single instance, so they are reset here for each new
        // screen.
        setErrorFlag = 0;
        retry_cancel_count = 0;
        do_continue_same_trxn = 0;
        create_options_menu_flag = 0;
        remaining_time_update_flag = 1;
        is_cvv = 1;

        payinfoHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);
        Intent intentRemTime = getIntent();
        selectedCouponIdList = intentRemTime.getStringArrayListExtra("selectedCouponIdList");
        // The launcher passes the time left in the session. If an extra is missing its value is 0,
        // and a 0:00 start cancels the countdown on its first tick.
        minutes = intentRemTime.getIntExtra("rem_minutes", 0);
        seconds = intentRemTime.getIntExtra("rem_seconds", 0);
        progress = intentRemTime.getIntExtra("current_progress", 0);


        // A JSON array text of cards. setBasicInfo parses it, and handleDeleteCardResponse
        // rewrites it.
        saved_card = payinfoHandler.getSavedCards();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MerchentPaymentInfoHandler minfo = new MerchentPaymentInfoHandler(SavedCardActivity.this);
        getSupportActionBar().setTitle(minfo.getMerchantName());


        // Set app minimize status
        StaticDataModel.IS_APP_MINIMIZE = 0;

        // initializer call
        initViews();
    }

    /**
     * Binds the views, then starts the timers, fills the card list and installs the keyboard
     * listener. setBasicInfo needs buttonPayDebit and recyclerView_Cards to be bound first.
     */
    private void initViews() {
        payinfoHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);

        progressDialog = new ProgressDialog(this, R.style.PweProgressDialogTheme);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        recyclerView_Cards = (RecyclerView) findViewById(R.id.rvCards);
        layoutManager_cards = new LinearLayoutManager(SavedCardActivity.this);
        recyclerView_Cards.setLayoutManager(layoutManager_cards);
        recyclerView_Cards.setHasFixedSize(true);

        linearLayoutcertificateHolder = (LinearLayout) findViewById(R.id.linear_layout_certificates);

        payinfoHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);
        linearLayoutRoot = (LinearLayout) findViewById(R.id.root_linear_saved_card);
        linear_test_env_notif_holder = (LinearLayout) findViewById(R.id.linear_test_notification_holder);
        MerchentPaymentInfoHandler payHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);
        // In "test" payment mode a notice banner is shown. The same check chooses the test REST
        // base URL for server calls.
        if(payHandler.getPaymentMode().equals("test")){
            linear_test_env_notif_holder.setVisibility(View.VISIBLE);
        } else {
            linear_test_env_notif_holder.setVisibility(View.GONE);
        }

        txnSessionProgress = (ProgressBar) findViewById(R.id.txn_session_progress_bar);

        progressDialog = new ProgressDialog(SavedCardActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        buttonPayDebit = (Button) findViewById(R.id.button_pay_saved_card);
        buttonPayDebit.setOnClickListener(this);
        buttonUserCancell = (Button) findViewById(R.id.button_cancel_trxn_sc);
        buttonUserCancell.setOnClickListener(this);

        // Starts the countdown and progress timers immediately. Both timers have zero delay, so
        // the first tick runs right away.
        doTimerTask();

        setBasicInfo();

        getkeyBoardStatus();


    }

    /**
     * Sets the pay button label and builds the card list from the saved-card JSON. Each element
     * must have saved_card_id, saved_card_number and card_type. A JSONException stops parsing at
     * that element, and the adapter is still built with the cards read before it.
     */
    private void setBasicInfo() {
        MerchentPaymentInfoHandler payinfoHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);
        Float paymentAmount = payinfoHandler.getPayAmount();
        double amount = paymentAmount.floatValue();
        // Goes through Float.toString so the label shows the float's short form. For example,
        // 10.1f widened straight to double prints 10.100000381469727, but this path prints 10.1.
        Double final_amount = Double.parseDouble(new Float(amount).toString());
        buttonPayDebit.setText("Pay  " + getApplicationContext().getString(R.string.rupees) + " " + final_amount);

        try {
            JSONArray cardJArray = new JSONArray(saved_card);
            for (int i = 0; i < cardJArray.length(); i++) {
                JSONObject jObj = cardJArray.getJSONObject(i);
                cardDataList.add(new CardDataModel(jObj.getInt("saved_card_id"),
                        jObj.getString("saved_card_number"), jObj.getString("card_type")));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initializeAdapter(cardDataList);
    }


    //setup and initialize the card adapter
    private void initializeAdapter(ArrayList<CardDataModel> cardDataList) {
        this.cardDataList = cardDataList;
        card_list_adapter = new CardsAdapter(cardDataList, getApplicationContext(), SavedCardActivity.this);
        MerchentPaymentInfoHandler payinfoHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);

        recyclerView_Cards.setAdapter(card_list_adapter);

        card_list_adapter.setSelectedCvvListener(new CvvListener() {
            @Override
            public void selectedCardDetails(CardDataModel card, String cvvv, int selectedCardPosition, boolean is_cvvv) {
                // Selecting a card with a CVV marks is_cvv as 1. Selecting one without a CVV
                // clears cvv and marks is_cvv as 0, so checkIfCardSelected passes either way.
                if (is_cvvv) {
                    // card selected with CVV
                    card_id = Integer.toString(card.card_id);
                    card_type = card.card_type;
                    cvv = cvvv;
                    is_cvv = 1;
                } else {
                    // card selected without CVV
                    card_id = Integer.toString(card.card_id);
                    card_type = card.card_type;
                    cvv = "";
                    is_cvv = 0;
                }

            }

            @Override
            public void deleteCard(CardDataModel card, int selectedCardPosition) {
                String card_id = Integer.toString(card.card_id);
                deleteSavedCard(card_id, selectedCardPosition);
            }
        });
    }

    /**
     * Asks the server to delete a card, then updates the list on the main thread. The progress
     * dialog stays up until handleDeleteCardResponse or onFailure dismisses it.
     */
    public void deleteSavedCard(String card_id, int selected_card_position) {

        progressDialog.show();
        final int selectedCardIndex = selected_card_position;
        String EndPointUrl;
        // The mode check picks the test or live base URL. Retrofit requires the base URL to end in
        // "/", which the appended path supplies.
        if(payinfoHandler.getPaymentMode().equals("test")){
            EndPointUrl =  StaticDataModel.REST_BASE_URL_TEST + "/webservice/";
        } else {
            EndPointUrl =  StaticDataModel.REST_BASE_URL + "/webservice/";
        }

        // create Retrofit client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EndPointUrl)
                .addConverterFactory(new ToStringConverterFactory())
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();

        RetroAPI rApi = retrofit.create(RetroAPI.class);
        String access_id = payinfoHandler.getMerchantAccessKey();

        rApi.deleteSavedCard(access_id, card_id).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx answer has no body; it is handled like a failed request.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String responseJson = response.body().toString();
                handleDeleteCardResponse(responseJson, selectedCardIndex);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if ((progressDialog != null) && progressDialog.isShowing())
                    progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Server error occured,Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    // handle the card delete response
    private void handleDeleteCardResponse(String responseJson, int position) {

        boolean status = false;

        try {
            JSONObject jObject = new JSONObject(responseJson);
            status = jObject.getBoolean("status");
            if (status) {
                // The index refers to the position shown in the list. The stored JSON was parsed
                // in the same order, so skipping the same index below drops the same card. For
                // example, deleting position 1 of [A,B,C] stores [A,C].
                cardDataList.remove(position);
                card_list_adapter.removeCard(cardDataList);
                // remove the card from shared pref
                JSONArray savedCards = new JSONArray(payinfoHandler.getSavedCards());
                JSONArray newlist = new JSONArray();
                int len = savedCards.length();
                if (savedCards != null) {
                    for (int i = 0; i < len; i++) {
                        if(i != position) {
                            newlist.put(savedCards.get(i));
                        }
                    }
                }
                payinfoHandler.setSavedCards(newlist.toString());
            } else {
                Toast.makeText(getApplicationContext(), "Unable to delete the card ,Please try again.", Toast.LENGTH_LONG).show();
                if ((progressDialog != null) && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            if ((progressDialog != null) && progressDialog.isShowing())
                progressDialog.dismiss();


        } catch (JSONException e) {
            if ((progressDialog != null) && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Exception occured,Please try again.", Toast.LENGTH_LONG).show();
        }


    }

    // check whether the keyboard is open or not
    private void getkeyBoardStatus() {
        // Treats the root view's height shrinking by more than 300dp against the window as the
        // soft keyboard being open, and then hides the certificate strip.
        final View activityRootView = findViewById(R.id.root_linear_saved_card);


        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // For example, on a density 2.0 screen the threshold is 600px, so the strip hides
                // only when the keyboard takes more than 600px.
                if (heightDiff > dpToPx(SavedCardActivity.this, 300)) {
                    linearLayoutcertificateHolder.setVisibility(View.GONE);

                } else {
                    linearLayoutcertificateHolder.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * TypedValue.applyDimension multiplies dp by the display density. For example, 300dp at
     * density 3.0 is 900px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Either menu callback records the menu, so timer ticks can write the session time into
        // its item.
        pwe_pay_opt_menu = menu;
        create_options_menu_flag = 1;
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.saved_card_menu_file, menu);
        pwe_pay_opt_menu = menu;
        create_options_menu_flag = 1;

        return true;
    }


    // session countdown shown on the menu and session progress bar
    public void doTimerTask() {

        mTimerTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {

                        // A 0:00 value at the start of a tick is what stopTimer leaves behind. The
                        // menu then reads "Session cancelled" and the timer is cancelled.
                        if (minutes == 0 && seconds == 0) {
                            if (create_options_menu_flag == 1)
                                pwe_pay_opt_menu.findItem(R.id.menu_txn_session_time).setTitle("Session cancelled");
                            timerSession.cancel();
                        }

                        // Time counts down only while txnSessionStartFlag is 1. showSessionTimeOut
                        // clears that flag, which freezes the countdown.
                        if (StaticDataModel.txnSessionStartFlag == 1) {
                            if (minutes == 0 && StaticDataModel.txnSessionStartFlag == 1)
                                seconds--;

                            if (seconds > 0 && minutes > 0)
                                seconds--;


                            // When seconds reach 0 with minutes left, seconds become 60 and a
                            // minute is taken. For example, 2:01 goes to 2:00 and then to 1:60
                            // within the same tick. With 0 minutes, 0:03 steps to 0:02.
                            if (seconds == 0 && minutes > 0) {
                                seconds = 60;
                                minutes--;
                                count++;

                            }

                            // check for the timer
                            if (minutes == 0 && seconds == 0) {
                                if (remaining_time_update_flag == 1)
                                    updateRemainingTime(true);
                                timerSession.cancel();
                            } else {
                                if (remaining_time_update_flag == 1)
                                    updateRemainingTime(false);

                            }
                        }
                    }
                });

            }
        };
        timerSession.scheduleAtFixedRate(mTimerTask, 0, 1000);


        // =================== Progress timer ===============
        progressTimerTask = new TimerTask() {
            public void run() {
                progresshandler.post(new Runnable() {
                    public void run() {
                        // stopTimer sets progress to TXN_STOP_PROGRESS_CODE. The next tick sees
                        // that value and cancels this timer.
                        if (progress == StaticDataModel.TXN_STOP_PROGRESS_CODE)
                            progressTimer.cancel();
                        if (progress <= 99) {
                            txnSessionProgress.setProgress(progress);
                            progress++;
                        }
                    }
                });

            }
        };
        progressTimer.scheduleAtFixedRate(progressTimerTask, 0, StaticDataModel.TXN_SESSION_PROGRESS_INTERVAL);
    }

    /**
     * On expiry it titles the menu, records the expiry in TxnTimeoutHandler and opens the timeout
     * screen. Otherwise it shows the time zero-padded, so 4 minutes 7 seconds reads " 04:07 ".
     */
    private void updateRemainingTime(boolean sessionExpired) {
        MenuItem mi = null;
        if (create_options_menu_flag == 1)
            mi = pwe_pay_opt_menu.findItem(R.id.menu_txn_session_time);
        if (sessionExpired) {
            if (create_options_menu_flag == 1)
                mi.setTitle("Session Expired !");

            TxnTimeoutHandler txnTimeout = new TxnTimeoutHandler(SavedCardActivity.this);
            // Expiry is recorded even if the app is minimized. onResume reads this flag later and
            // shows the timeout screen then.
            txnTimeout.setIsTxnSessionExpire(true);

            // Timing out
            showSessionTimeOut();
        } else {
            String min = Integer.toString(minutes);
            String sec = Integer.toString(seconds);
            if (min.length() == 1)
                min = "0" + min;
            if (sec.length() == 1)
                sec = "0" + sec;
            if (create_options_menu_flag == 1)
                mi.setTitle(" " + min + ":" + sec + " ");

        }

    }

    @Override
    public void onBackPressed() {
        setCancelResult();
        super.onBackPressed();
    }

    /**
     * Finishes with result back_pressed plus the time saved by stopTimer, so the caller can resume
     * its own countdown. stopTimer has to run first, because it fills the _to_back fields that are
     * read here.
     */
    private void setCancelResult() {

        stopTimer();

        String txt = "back_pressed";

        Intent intent = new Intent();
        intent.putExtra("result", txt);
        intent.putExtra("rem_minutes", minutes_to_back);
        intent.putExtra("rem_seconds", seconds_to_back);
        intent.putExtra("rem_progress", progress_to_back);
        intent.putExtra("continue_same_txn", do_continue_same_trxn);
        setResult(RESULT_CANCELED, intent);
        finish();

    }

    // set timeout result
    public void setTimoutResult() {

        stopTimer();

        String txt = "txn_session_timeout";

        Intent intent = new Intent();
        intent.putExtra("result", txt);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Saves the current time and progress for the result extras, then zeroes them and sets the
     * stop code. Both timers then cancel themselves on their next tick, and the cleared update
     * flag keeps a 0:00 from counting as an expiry.
     */
    public void stopTimer() {
        remaining_time_update_flag = 0;
        minutes_to_back = minutes;
        seconds_to_back = seconds;
        progress_to_back = progress;
        minutes = 0;
        seconds = 0;
        progress = StaticDataModel.TXN_STOP_PROGRESS_CODE;
    }

    @Override
    protected void onStart() {
        // Registers this instance in StaticDataModel as the top payment activity while it is
        // visible.
        StaticDataModel.PAY_ACTIVITY_STACK_TOP = 9;
        StaticDataModel.topActivitySC = this;
        super.onStart();
    }

    // show session time out page
    public void showSessionTimeOut() {
        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(SavedCardActivity.this);
        if (!txnTimeOutHandler.IsMinimize()) {
            // app is not in minimize stage
            updateSessionStartFlag(false);
            Intent intents = new Intent(this, TransactionTimeOutExpire.class);
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intents);
        }
    }

    public void updateSessionStartFlag(boolean flag) {
        if (flag)
            StaticDataModel.txnSessionStartFlag = 1;
        else
            StaticDataModel.txnSessionStartFlag = 0;
    }

    /**
     * Checks connectivity before anything else. With no connection, neither button does anything
     * beyond showing the snackbar.
     */
    @Override
    public void onClick(View v) {
        //define all variables
        String base_cn = "", base_name_on_c = "", base_cvv = "", base_exp_dt = "";
        byte[] cvv_arr;

        ConnectionDetector check_internet = new ConnectionDetector(SavedCardActivity.this);
        final int viewId = v.getId();
        if (check_internet.isConnectingToInternet()) {
            if (viewId == R.id.button_pay_saved_card) {
                if (checkIfCardSelected()) {
                    access_key = payinfoHandler.getMerchantAccessKey();
                    paymentoption = "savedcardview";
                    // Maps is_cvv to the iscvv extra: 1 (CVV entered) sends "off", and 0 sends
                    // "on".
                    if (is_cvv == 1) {
                        is_cvv_param = "off";
                    } else {
                        is_cvv_param = "on";
                    }
                    RsaHelper rsaHelp = new RsaHelper();
                    try {

                        // cvv  encryption
                        cvv_arr = rsaHelp.RSAEncrypt(cvv, RsaHelper.loadPublicKey(StaticDataModel.public_key_for_rsa));
                        base_cvv = Base64.encodeToString(cvv_arr, Base64.NO_WRAP);
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    userAgent = "android";
                    device = "mobile";
                    ismobile = 1;

                    processPayment(card_id, access_key, paymentoption, bankname, base_cn, base_name_on_c, card_type,
                            base_exp_dt, selectedCouponIdList, otherbankname, base_cvv, userAgent, device,
                            ismobile, is_cvv_param);

                } else {
                    Toast.makeText(getApplicationContext(), "Please select card and enter CVV.", Toast.LENGTH_LONG).show();
                }
            }
            if (viewId == R.id.button_cancel_trxn_sc) {
                showUserCancelDialog();
            }
        } else {
            // no internet connection
            showNoInternetSnack();
        }
    }

    /**
     * Returns false only when a CVV is required and cvv is empty. For example, at start is_cvv is
     * 1 and cvv is "", so it returns false.
     */
    private boolean checkIfCardSelected() {
        boolean flag = true;
        if (is_cvv == 1) {
            if (cvv.equals(""))
                flag = false;
        } else if (is_cvv == 0)
            flag = true;
        return flag;
    }

    @Override
    protected void onDestroy() {
        if ((progressDialog != null) && progressDialog.isShowing())
            progressDialog.dismiss();
        // Both timers are cancelled so no ticks are posted to a destroyed activity.
        timerSession.cancel();
        progressTimer.cancel();
        super.onDestroy();
    }

    //process the saved card request
    private void processPayment(String card_id, String access_key, String paymentoption, String bankname,
                                String base_cn, String base_name_on_c, String card_type, String base_exp_dt,
                                ArrayList<String> selectedCouponIdList, String otherbankname, String base_cvv, String userAgent, String device,
                                int ismobile, String is_cvv_param) {


        // The remaining time and progress go along so the payment screen can continue the same
        // session. The card number, name and expiry are passed empty, and the CVV travels only as
        // saved_card_cvv.
        Intent intentProcessPayment = new Intent(this, PWEProcessPaymentActivity.class);
        intentProcessPayment.putExtra("rem_minutes", minutes);
        intentProcessPayment.putExtra("rem_seconds", seconds);
        intentProcessPayment.putExtra("current_progress", progress);

        intentProcessPayment.putExtra("access_key", access_key);
        intentProcessPayment.putExtra("paymentoption", paymentoption);
        intentProcessPayment.putExtra("bankname", bankname);
        intentProcessPayment.putExtra("card_num", base_cn);
        intentProcessPayment.putExtra("name_on_card", base_name_on_c);
        intentProcessPayment.putExtra("cardType", card_type);
        intentProcessPayment.putExtra("exp_date", base_exp_dt);
        intentProcessPayment.putExtra("selected_coupon", selectedCouponIdList);
        intentProcessPayment.putExtra("otherbankname", otherbankname);
        intentProcessPayment.putExtra("cvv", "");
        intentProcessPayment.putExtra("userAgent", userAgent);
        intentProcessPayment.putExtra("device", device);
        intentProcessPayment.putExtra("ismobile", ismobile);
        intentProcessPayment.putExtra("iscvv",is_cvv_param);
        intentProcessPayment.putExtra("flag_save_card", "");
        intentProcessPayment.putExtra("saved_card_cvv",base_cvv);
        intentProcessPayment.putExtra("card_id",card_id);
        // The coupon list is sent under two keys: selected_coupon and selectedCouponIdList.
        intentProcessPayment.putStringArrayListExtra("selectedCouponIdList",selectedCouponIdList);

        // The payment screen counts on from the time handed to it, so this screen's timers end here.
        timerSession.cancel();
        progressTimer.cancel();
        startActivityForResult(intentProcessPayment, StaticDataModel.PWE_REQUEST_CODE);
    }

    private void showNoInternetSnack() {
        Snackbar snackbar = Snackbar.make(linearLayoutRoot, "No Internet Connection !", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.show();
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {

            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });
    }


    // handle callback of process payment activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the invalid_input_data result keeps this screen open. Any other result is forwarded
        // to this screen's caller as it is.
        if (requestCode == StaticDataModel.PWE_REQUEST_CODE) {
            // The old timers were cancelled when the payment screen opened. The values stopTimer
            // zeroes are then overwritten by what the payment screen returns.
            stopTimer();
            if (data.getStringExtra("result").equals("invalid_input_data")) {
                minutes = data.getIntExtra("rem_minutes", 0);
                seconds = data.getIntExtra("rem_seconds", 0);
                progress = data.getIntExtra("rem_progress", 0);
                do_continue_same_trxn = 1;

                // If the returned time is 0:00 or less, the session is ended through the expiry
                // path instead of restarting the timers.
                if (minutes <= 0 && seconds <= 0) {
                    // terminate the session
                    updateRemainingTime(true);
                } else {
                    // continue same transaction
                    remaining_time_update_flag = 1;
                    // A java.util.Timer that has been cancelled rejects new tasks, so fresh Timer
                    // objects are needed before doTimerTask schedules again.
                    timerSession = new Timer();
                    progressTimer = new Timer();
                    doTimerTask();
                }
            } else {
                setResult(resultCode, data);
                finish();
            }
        }

    }
    // show user cancel dialog

    private void showUserCancelDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SavedCardActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Do you really want to cancel the transaction ?");

        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // stopTimer runs before the request, so the countdown cannot expire the session
                // while the cancel is in flight.
                cancelTransaction = true;
                status_cancel = 1;
                stopTimer();
                sendUserCancelRequest();
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();


    }

    // send user cancel request to server
    private void sendUserCancelRequest() {
        payinfoHandler = new MerchentPaymentInfoHandler(SavedCardActivity.this);
        access_key = payinfoHandler.getMerchantAccessKey();
        String EndPointUrl;
        if(payinfoHandler.getPaymentMode().equals("test")){
            EndPointUrl =  StaticDataModel.REST_BASE_URL_TEST + "/webservice/";
        } else {
            EndPointUrl =  StaticDataModel.REST_BASE_URL + "/webservice/";
        }
        progressDialog.show();

        // create Retrofit client
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EndPointUrl)
                .addConverterFactory(new ToStringConverterFactory())
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();

        RetroAPI rApi = retrofit.create(RetroAPI.class);

        rApi.userCancelRequest(access_key, status_cancel).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> resp) {
                // A non-2xx answer has no body; it is handled like a failed request.
                if (resp.body() == null) {
                    onFailure(call, new IOException("HTTP " + resp.code()));
                    return;
                }
                String responseJson = resp.body().toString();
                progressDialog.dismiss();
                handleUserCancelResponse(responseJson);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // The first failure makes the count 1, which offers a retry. A second failure
                // makes it 2, which shows the give-up dialog and resets the count.
                retry_cancel_count++;
                if (retry_cancel_count <= 2)
                    retryCancelRequest();
            }
        });

    }

    // handle the user cancellation response
    private void handleUserCancelResponse(String responseJson) {

        stopTimer();

        String responseToMerchant = null, result;

        try {
            JSONObject jList = new JSONObject(responseJson);
            responseToMerchant = jList.getString("final_response");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result = "user_cancelled";
        PWEDbHelper dbHelper = new PWEDbHelper(SavedCardActivity.this);
        // Records in the local database that the session ended by user cancellation.
        dbHelper.updateTxnSessionTimerStatus("session_expired", "session_expired_cancell_true");

        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("payment_response", responseToMerchant);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    // retry on cancel request
    private void retryCancelRequest() {

        if (retry_cancel_count == 1) {
            android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Please retry ");

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendUserCancelRequest();
                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }

        if (retry_cancel_count == 2) {
            retry_cancel_count = 0;
            android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Failed");
            alertDialog.setMessage("Please check your internet connection !");

            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String result = "user_cancelled";

                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    intent.putExtra("payment_response", "This transaction is dropped because weak internet connection !");
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }


    }

    @Override
    protected void onResume() {

        // Returning to the foreground clears the minimize flags. A session that expired while
        // minimized shows the timeout screen now, because showSessionTimeOut skipped it at the
        // time.
        PWEDbHelper dbHelper = new PWEDbHelper(SavedCardActivity.this);
        dbHelper.updateAppMinimizeStatus("false");


        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(
                SavedCardActivity.this);
        txnTimeOutHandler.setIsMinimize(false);
        if (txnTimeOutHandler.IsTxnSessionExpire()) {
            Intent intents = new Intent(this, TransactionTimeOutExpire.class);
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intents);
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key, so the caller receives the
        // back_pressed result and the remaining time.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
