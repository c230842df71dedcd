/*
 * Collects debit card details (number, name, expiry month and year, CVV). As the number is typed
 * it picks a card type from an ordered list of patterns, which sets the icon, the CVV length and
 * whether the Luhn check runs. A one-second countdown and a progress bar run from the remaining
 * time passed in by the calling screen; most of that state is static and is reset in onCreate. On
 * pay, the number, name, expiry and CVV are each RSA-encrypted and Base64-encoded, then handed
 * with the remaining time to PWEProcessPaymentActivity, and this screen's timers are cancelled.
 * Cancel, back and timeout each finish with RESULT_CANCELED and a "result" extra; cancel first
 * calls the server and retries on failure.
 */
package com.mellalix.payment.kit;

import ZenteTra.MerchentPaymentInfoHandler;
import ZenteTra.TxnTimeoutHandler;
import ZenteTra.screenDimensionHandler;

import SqlliteHelper.PWEDbHelper;

import adapters.CustomSpinnerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import clientRequestsApi.RetroAPI;

import datamodels.CardValidationModel;
import datamodels.StaticDataModel;

import helper.RsaHelper;
import helper.ToStringConverterFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listeners.ConnectionDetector;
import listeners.DetectSoftKeyboardHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PWEDebitCardActivity extends AppCompatActivity implements View.OnClickListener, DetectSoftKeyboardHelper.Listener{
    /**
     * Countdown task, rebuilt by each doTimerTask call; it does its work through handler, so each
     * tick runs on the UI thread.
     */
    TimerTask mTimerTask;
    /**
     * Created while the activity is being constructed, so it posts to the main looper.
     */
    final Handler handler = new Handler();
    /**
     * A cancelled java.util.Timer takes no new tasks, so onActivityResult assigns a new Timer
     * before calling doTimerTask again.
     */
    Timer timerSession = new Timer();
    private Menu pwe_pay_opt_menu;
    private MenuItem timerMenuItem;

    /**
     * Progress-bar task with its own timer and handler, cancelled once progress equals
     * TXN_STOP_PROGRESS_CODE.
     */
    TimerTask progressTimerTask;
    Timer progressTimer = new Timer();
    final Handler progresshandler = new Handler();

    public ProgressBar txnSessionProgress;
    private LinearLayout linear_test_env_notif_holder;
    public Button buttonUserCancell;

    /**
     * Static countdown state, shared by the timer tasks, stopTimer and the intents to and from
     * other screens; the *_to_back values are the snapshot that stopTimer takes before it zeroes
     * the live ones.
     */
    public static int minutes=0,seconds=0,progress=0,minutes_to_back=0,seconds_to_back=0,progress_to_back=0;
    /**
     * Incremented once for each minute the countdown rolls over.
     */
    public int count;
    /**
     * lunhFlag is 1 when the Luhn check must run on pay; it is reset to 1 in onCreate and changed
     * only when a typed number matches a card pattern.
     */
    private static int lunhFlag,setErrorFlag;

    /**
     * retry_cancel_count counts failed cancel requests; do_continue_same_trxn becomes 1 after an
     * invalid_input_data result and goes back on back press; is_cvv 1 means CVV and expiry are
     * required and sent.
     */
    public static int  retry_cancel_count=0,do_continue_same_trxn=0,is_cvv=1;
    /**
     * Sent with the cancel request; set to 1 just before that request.
     */
    private static int status_cancel;
    /**
     * Set to 1 once a menu reference exists; timer ticks can fire before the menu is built, so
     * every access to pwe_pay_opt_menu is guarded by this flag.
     */
    private int create_options_menu_flag = 0;
    private String paymentRequestEncrypted;
    private ArrayList<String> selectedCouponIdList;

    public String access_key=null;
    public String paymentoption= null;
    public String bankname="";
    public String card_num="";
    public String name_on_card="";
    public String cardType="";
    public String exp_date = "";
    public String selected_coupon= null;
    public String otherbankname= null;
    public String cvv= "";
    public String userAgent=null;
    public String device =null;
    public int ismobile =1;
    public String selected_card_type="";
    public MerchentPaymentInfoHandler payinfoHandler;
    private TextView textview_amt_payble;
    LinearLayout linearLayoutcertificateHolder;
    Button buttonPayDebit;
    EditText editCardNumber,editNameOnCard;
    int currentYear, currentMonth;
    private Spinner spinnerExpMonth, spinnerExpYear;
    private ProgressDialog progressDialog;
    LinearLayout linearLayoutCvvHolder,linearLayoutCheckCvvHolder,linearLayoutExpDateHolder;
    LinearLayout linearLayoutRoot;
    //Cvv business
    Drawable cardDrawable;
    EditText editCVVNumber;
    private CheckBox chechebox_no_cvv;

    //save card flag
    LinearLayout linearSaveCardCheckHolder;
    private CheckBox chechebox_save_card;
    CustomSpinnerAdapter spinnerMonthAdapter;
    CustomSpinnerAdapter spinnerYearAdapter;


    /**
     * The inverse of is_cvv as sent to the payment screen: "off" when a CVV was entered, "on" when
     * the no-CVV box is ticked.
     */
    public String is_cvv_param = null;
    /**
     * Set to true once the user confirms cancelling.
     */
    boolean cancelTransaction = false;

    /**
     * Ordered card patterns; afterTextChanged takes the first one that matches, so the order
     * decides overlaps.
     */
    ArrayList<CardValidationModel> listCardExpression = new ArrayList<>();
    /**
     * Both spinner lists start with "None", so a month position of 1..12 equals the month number
     * that onClick sends.
     */
    ArrayList<String> CCExpiryYears = new ArrayList<>();
    ArrayList<String> CCExpiryMonths = new ArrayList<>();
    /**
     * 1 while ticks may update the menu title and trigger expiry; stopTimer sets it to 0, and
     * onActivityResult sets it back to 1 on restart.
     */
    public int remaining_time_update_flag = 1;

    /**
     * Either "true" or empty, following the save-card check box; sent as flag_save_card.
     */
    private String save_card_flag = "";
    /**
     * Read from the saved_card_flag extra; 1 shows the save-card check box.
     */
    private int is_save_card = 0;

    /**
     * Picks the layout, resets the static state left over from earlier instances, loads the
     * remaining time from the intent, then builds the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Large and extra-large screens always get the full layout; other screens whose height, as
        // scHandler reports it, is 1000 or less get the small one.
        screenDimensionHandler scHandler = new screenDimensionHandler(this);
        if(isTablet(this)){
             setContentView(R.layout.activity_pwedebit_card);
        }
        else if(scHandler.getScHeight()<= 1000){
                setContentView(R.layout.activity_pwedebit_card_small);
        }
        else{
                setContentView(R.layout.activity_pwedebit_card);
        }

        // These fields are static and outlive any earlier instance of this screen, so each new
        // screen starts them from known values.
        lunhFlag=1;
        setErrorFlag=0;
        retry_cancel_count =0;
        do_continue_same_trxn=0;
        create_options_menu_flag = 0;
        remaining_time_update_flag = 1;
        is_cvv = 1;
        // Missing time extras default to 0; selectedCouponIdList is forwarded unchanged to the
        // payment screen.
        Intent intentRemTime = getIntent();
        selectedCouponIdList = intentRemTime.getStringArrayListExtra("selectedCouponIdList");
        minutes = intentRemTime.getIntExtra("rem_minutes", 0);
        seconds = intentRemTime.getIntExtra("rem_seconds", 0);
        progress = intentRemTime.getIntExtra("current_progress", 0);
        is_save_card = intentRemTime.getIntExtra("saved_card_flag", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        MerchentPaymentInfoHandler minfo = new MerchentPaymentInfoHandler(this);
        getSupportActionBar().setTitle(minfo.getMerchantName());
        // Marks the app as not minimized in the shared StaticDataModel flag.
        StaticDataModel.IS_APP_MINIMIZE =0;
        // Must run after setContentView, because it looks up every view by id.
        initViews();
    }


    /**
     * True for the large or extra-large screen-size buckets of the current configuration.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Starts both timers. The countdown only moves while StaticDataModel.txnSessionStartFlag is 1;
     * otherwise ticks still fire but the clock stays put. Example: 1:01 becomes 0:60 in one tick
     * (the seconds drop to 0 and then roll into a minute), then 0:59 on the next; with minutes at
     * 0 only the first rule subtracts, so 0:01 reaches 0:00, which calls updateRemainingTime(true)
     * and cancels the timer.
     */
    public void doTimerTask() {
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() //This method runs in the same thread as the UI.
                    {
                        // Catches a clock that is already at zero, for example after stopTimer:
                        // the menu reads "Session cancelled" and this timer stops for good.
                        if (minutes == 0 && seconds == 0) {
                            if(create_options_menu_flag == 1) {
                                pwe_pay_opt_menu.findItem(R.id.menu_txn_session_time).setTitle("Session cancelled");
                            }
                            timerSession.cancel();
                        }

                        if(StaticDataModel.txnSessionStartFlag==1) {
                            if (minutes == 0 && StaticDataModel.txnSessionStartFlag == 1) {
                                seconds = seconds - 1;
                            }
                            if (seconds > 0 && minutes > 0) {
                                seconds = seconds - 1;
                            }
                            // A roll-over sets seconds to 60 rather than 59, so the next tick
                            // shows 59.
                            if (seconds == 0 && minutes > 0) {
                                seconds = 60;
                                minutes = minutes - 1;
                                count = count + 1;
                            }
                            if (minutes == 0 && seconds == 0) {
                                if (remaining_time_update_flag == 1) updateRemainingTime(true);
                                timerSession.cancel();
                            } else {
                                if (remaining_time_update_flag == 1) updateRemainingTime(false);
                            }

                        }

                    }
                });


            }};
        // First tick runs at once, then every 1000 ms.
        timerSession.scheduleAtFixedRate(mTimerTask, 0, 1000);
//Progress
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                progresshandler.post(new Runnable() {
                    public void run() //This method runs in the same thread as the UI.
                    {
                        // stopTimer assigns TXN_STOP_PROGRESS_CODE to progress, so the next tick
                        // of this task ends its timer.
                        if(progress == StaticDataModel.TXN_STOP_PROGRESS_CODE){
                            progressTimer.cancel();
                        }
                        // The bar is set before the increment, so the highest value shown is 99
                        // and progress then rests at 100 until it is stopped.
                        if(progress <= 99) {
                            txnSessionProgress.setProgress(progress);
                            progress++;

                        }

                    }
                });
            }
        };
        // One step of progress per TXN_SESSION_PROGRESS_INTERVAL milliseconds.
        progressTimer.scheduleAtFixedRate(progressTimerTask,0, StaticDataModel.TXN_SESSION_PROGRESS_INTERVAL);
    }

    /**
     * On expiry it marks the session expired in TxnTimeoutHandler and opens the timeout screen.
     * Otherwise it writes zero-padded time to the menu, e.g. minutes 3 and seconds 7 give " 03:07
     * "; 12 and 45 give " 12:45 ".
     */
    private void updateRemainingTime(boolean sessionExpired) {
        MenuItem mi=null;
        if(create_options_menu_flag == 1) mi = pwe_pay_opt_menu.findItem(R.id.menu_txn_session_time);
        // The menu item is only fetched when the flag is 1, so without a menu the title updates
        // are skipped but the expiry steps still run.
        if(sessionExpired){
            if(create_options_menu_flag == 1) mi.setTitle("Session Expired !");
            TxnTimeoutHandler txnTimeout = new TxnTimeoutHandler(this);
            txnTimeout.setIsTxnSessionExpire(true);
            showSessionTimeOut();
        }else{
            String min = Integer.toString(minutes);
            String sec = Integer.toString(seconds);

            if(min.length() == 1) min = "0"+min;
            if(sec.length() == 1) sec = "0"+sec;
            if(create_options_menu_flag == 1) mi.setTitle(" "+min+":"+sec+" ");

        }


    }

    /**
     * Keeps the latest menu so timer ticks can write the time into its title item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        pwe_pay_opt_menu = menu;
        create_options_menu_flag = 1;
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates the menu that holds the session-time item and records it for the timer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pwe_debit_card,menu);
        pwe_pay_opt_menu = menu;
        create_options_menu_flag = 1;
        return true;

    }

    /**
     * Order matters here: the expiry lists are filled before the spinner adapters are built, the
     * progress bar is found before doTimerTask starts writing to it, and the card patterns exist
     * before the number watcher reads them.
     */
    private void initViews() {
        setExpiryDateInputs();
        payinfoHandler = new MerchentPaymentInfoHandler(this);
        // Not cancelable, so it stays up until a cancel-request callback dismisses it.
        progressDialog = new ProgressDialog(PWEDebitCardActivity.this, R.style.PweProgressDialogTheme);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);


        linearLayoutcertificateHolder = (LinearLayout) findViewById(R.id.linear_layout_certificates);


        payinfoHandler = new MerchentPaymentInfoHandler(this);

        linearLayoutRoot = (LinearLayout) findViewById(R.id.root_linear_debit_card);




        linearSaveCardCheckHolder = (LinearLayout) findViewById(R.id.linear_check_save_card_holder);
        linearLayoutCvvHolder = (LinearLayout) findViewById(R.id.linear_cvv_number_holder);
        linearLayoutCheckCvvHolder = (LinearLayout) findViewById(R.id.linear_check_cvv_holder);
        linearLayoutExpDateHolder = (LinearLayout) findViewById(R.id.linear_exp_date_holder_dc);

        linear_test_env_notif_holder = (LinearLayout) findViewById(R.id.linear_test_notification_holder);

        MerchentPaymentInfoHandler payHandler = new MerchentPaymentInfoHandler(this);
        // Shows the test-environment notice only when the payment mode is "test".
        if(payHandler.getPaymentMode().equals("test")){
            linear_test_env_notif_holder.setVisibility(View.VISIBLE);
        }else{
            linear_test_env_notif_holder.setVisibility(View.GONE);
        }

        buttonPayDebit = (Button) findViewById(R.id.button_pay_debit_card_opt);

        editCVVNumber = (EditText) findViewById(R.id.edit_cvv_number);
        chechebox_no_cvv = (CheckBox) findViewById(R.id.check_dont_have_cvv);

        chechebox_save_card = (CheckBox) findViewById(R.id.check_save_card);

        // The save-card option appears only when the opening intent passed 1.
        if(is_save_card == 1){
            linearSaveCardCheckHolder.setVisibility(View.VISIBLE);
        }else{
            linearSaveCardCheckHolder.setVisibility(View.GONE);
        }


        editNameOnCard = (EditText) findViewById(R.id.edit_name_on_card);
        buttonPayDebit.setOnClickListener(this);
        buttonPayDebit.setOnClickListener(this);

        editCardNumber = (EditText) findViewById(R.id.edit_debit_card_number);
        //For Session timer

        txnSessionProgress = (ProgressBar) findViewById(R.id.txn_session_progress_bar);
        //For Cancel btn

        buttonUserCancell = (Button) findViewById(R.id.button_cancel_trxn_debit);
        buttonUserCancell.setOnClickListener(this);

        spinnerExpMonth = (Spinner) findViewById(R.id.spin_deb_exp_month);
        spinnerExpYear = (Spinner) findViewById(R.id.spin_deb_exp_yr);
        // setDropDownVerticalOffset is only available from Jelly Bean onward.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            spinnerExpYear.setDropDownVerticalOffset(30);
        }



        doTimerTask();
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_layout, CCExpiryMonths);
        // The custom adapters, built over the same lists, are the ones attached to the spinners.
        spinnerMonthAdapter = new CustomSpinnerAdapter(this, CCExpiryMonths, "Month");
        spinnerExpMonth.setAdapter(spinnerMonthAdapter);
        spinnerYearAdapter = new CustomSpinnerAdapter(this, CCExpiryYears, "Year");
        spinnerExpYear.setAdapter(spinnerYearAdapter);

        //Remove timeout If
        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(this);
        // A new screen starts with the expired flag cleared, so onResume does not jump straight to
        // the timeout screen.
        txnTimeOutHandler.setIsTxnSessionExpire(false);
        setBasicInfo(); //Get merchant payment info

        setCardValidatorExpression(); //Valid card check
        validateCardDetails(); // TextWatcher for card number
        oncheckChange();
        getkeyBoardStatus();

    }
    /**
     * Runs on every layout pass and treats a gap of more than 300 dp between the window root and
     * this layout as an open soft keyboard, hiding the certificate strip while it is open.
     */
    private void getkeyBoardStatus(){
        final View activityRootView = findViewById(R.id.root_linear_debit_card);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height of the whole window minus the height of this screen's root layout.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();

                // a large height difference means the soft keyboard is open
                if (heightDiff > dpToPx(PWEDebitCardActivity.this, 300)) {
                    linearLayoutcertificateHolder.setVisibility(View.GONE);
                } else {
                    linearLayoutcertificateHolder.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the display density; at density 2.0, 300 dp becomes 600 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
    /**
     * Snapshots the live time for setCancelResult, then zeroes it so the next countdown tick
     * cancels timerSession, and sets the stop code so the progress task cancels too. A second call
     * with no restart in between overwrites the snapshot with the zeroed values.
     */
    public void stopTimer(){
        remaining_time_update_flag = 0;
        minutes_to_back = minutes;
        seconds_to_back = seconds;
        progress_to_back = progress;
        minutes = 0;
        seconds =0;
        progress = StaticDataModel.TXN_STOP_PROGRESS_CODE;
    }



    /**
     * Puts the payable amount on the pay button.
     */
    private void setBasicInfo(){
        Float paymentAmount = payinfoHandler.getPayAmount();
        double amount = paymentAmount.floatValue();
        // Goes through Float.toString, so 150 shows as "150.0" after the rupees string.
        Double final_amount = Double.parseDouble(new Float(amount).toString());
        buttonPayDebit.setText("Pay  "+getApplicationContext().getString(R.string.rupees) +" "+final_amount);

    }

    /**
     * Ticking "don't have CVV" hides both the CVV and expiry inputs and sets is_cvv to 0, so
     * validateAllFields skips the CVV and expiry rules. Unticking restores them but leaves the changed
     * check-box layout params in place.
     */
    private void oncheckChange(){
        chechebox_no_cvv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(chechebox_no_cvv.isChecked() ){
                    is_cvv =0;
                    linearLayoutCvvHolder.setVisibility(View.GONE);
                    linearLayoutExpDateHolder.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.LEFT;
                    linearLayoutCheckCvvHolder.setLayoutParams(layoutParams);

                }else{
                    is_cvv =1;

                    linearLayoutCvvHolder.setVisibility(View.VISIBLE);
                    linearLayoutExpDateHolder.setVisibility(View.VISIBLE);

                }

            }
        });

        //save card
        chechebox_save_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is read only in processPayment, so it reflects the box's state when pay
                // is pressed.
                if(chechebox_save_card.isChecked() ){
                    save_card_flag = "true";
                }else{
                    save_card_flag = "";
                }
            }
        });
    }

    /**
     * Fills the spinner lists and records the current year and month that validateAllFields
     * compares against.
     */
    private void setExpiryDateInputs() {
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get 1..12 for January..December.
        currentMonth = now.get(Calendar.MONTH) + 1;

        CCExpiryYears.add("None");
        // If the current year is Y, the list holds "None", then Y through Y+30: 32 entries in all.
        for (int i = currentYear; i <= currentYear + 30; i++) {
            CCExpiryYears.add(Integer.toString(i));
        }

        CCExpiryMonths.add("None");
        CCExpiryMonths.add("Jan");
        CCExpiryMonths.add("Feb");
        CCExpiryMonths.add("Mar");
        CCExpiryMonths.add("April");
        CCExpiryMonths.add("May");
        CCExpiryMonths.add("June");
        CCExpiryMonths.add("July");
        CCExpiryMonths.add("Aug");
        CCExpiryMonths.add("Sept");
        CCExpiryMonths.add("Oct");
        CCExpiryMonths.add("Nov");
        CCExpiryMonths.add("Dec");
    }



    /**
     * Watches the card number field; each edit rescans the patterns.
     */
    private void validateCardDetails() {

        editCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field removes the card icon; the type, CVV length and Luhn flag
                // from the last match stay as they were.
                if (s.toString().isEmpty()) {
                    editCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // String.matches needs the whole text to match, so patterns ending in \d* keep
                // matching as more digits are typed, while others such as visa need at least seven
                // digits before they match at all.
                String ccNum = s.toString();

                InputFilter[] FilterArray = new InputFilter[1];

                // The first match wins, so a number starting 4026 is tagged visaelectron, never
                // visa; when nothing matches, the earlier type and icon remain.
                for (CardValidationModel cardModel : listCardExpression) {
                    if (!ccNum.matches(cardModel.getCard_reg_exp())) {
                        continue;
                    } else {
                        // lunhFlag is static and decides in onClick whether the Luhn check runs.
                        // Of the configured types, only unionpay sets it to 0.
                        if(cardModel.isLuhnFlag()){
                            lunhFlag =1;
                        }else{
                            lunhFlag =0;
                        }
                        // Amex allows a four-digit CVV and every other type three; the filter only
                        // limits length, and validateAllFields still requires at least three
                        // characters.
                        if (cardModel.getCard_type().equals("amex")) {
                            FilterArray[0] = new InputFilter.LengthFilter(4);
                            editCVVNumber.setFilters(FilterArray);
                        } else {
                            FilterArray[0] = new InputFilter.LengthFilter(3);
                            editCVVNumber.setFilters(FilterArray);
                        }
                        // The icon is shown at the end of the number field.
                        cardDrawable = ContextCompat.getDrawable(getApplicationContext(), cardModel.getCard_image());
                        editCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, cardDrawable, null);
                        // selected_card_type is what onClick sends as cardType.
                        if(cardModel.getCard_type() != null){
                            selected_card_type = cardModel.getCard_type();
                        }

                        break;
                    }

                }

            }
        });
    }
    /**
     * Builds the ordered pattern list that afterTextChanged scans.
     */
    private void setCardValidatorExpression(){

        //Elo  card
        String eloType = "elo";
        // Elo is checked first, so prefixes it shares with later entries, such as 5067 with
        // maestro or 650 with rupay and discover, resolve to elo.
        String eloReg = "^(4011|4312|4389|4514|4573|4576|5041|5066|5067|509|6362|6363|650|6516|6550)\\d*";
        int eloImg = R.drawable.elo_icon;
        boolean eloLunhFlag = true;
        CardValidationModel eloModel = new CardValidationModel(eloType, eloReg, eloImg,eloLunhFlag);
        listCardExpression.add(eloModel);

        //Visa Electronic card
        String vElectronType = "visaelectron";
        String vElectronReg = "^(4026|417500|4405|4508|4844|4913|4917)\\d*";
        int vElectronImg = R.drawable.visa_electron;
        boolean vElectronlunhFlag = true;
        CardValidationModel vElectronModel = new CardValidationModel(vElectronType, vElectronReg, vElectronImg,vElectronlunhFlag);
        listCardExpression.add(vElectronModel);

        //Maestro card
        String maestroType = "maestro";
        // The 6220 prefix here comes before unionpay's 62 prefix, so a number starting 6220 is
        // tagged maestro and keeps the Luhn check.
        String maestroReg = "^(5018|5020|5038|6304|6031|6220|6759|676[1-3])\\d*";
        int maestroImg = R.drawable.maestro_icon;
        boolean maestrolunhFlag = true;
        CardValidationModel maestroModel = new CardValidationModel(maestroType, maestroReg, maestroImg,maestrolunhFlag);
        listCardExpression.add(maestroModel);

        //Forbrugsforeningen card
        String forbrugsType = "forbrugsforeningen";
        String forbrugsReg = "^(600)\\d*";
        int forbrugsImg = R.drawable.elo_icon;
        boolean forbrugslunhFlag = true;
        CardValidationModel forbrugsModel = new CardValidationModel(forbrugsType, forbrugsReg, forbrugsImg,forbrugslunhFlag);
        listCardExpression.add(forbrugsModel);

        //Dankort card
        String dankortType = "dankort";
        String dankortReg = "^(5019)\\d*";
        int dankortImg = R.drawable.dankort_icon;
        boolean dankortlunhFlag = true;
        CardValidationModel dankortModel = new CardValidationModel(dankortType, dankortReg, dankortImg,dankortlunhFlag);
        listCardExpression.add(dankortModel);


        // visa card
        String visaType = "visa";
        // Visa needs a 4 followed by at least six more digits before it matches.
        String visaReg = "^4[0-9]{6,}$";
        int visaImg = R.drawable.debit_icon;
        boolean visalunhFlag = true;
        CardValidationModel visaModel = new CardValidationModel(visaType, visaReg, visaImg,visalunhFlag);
        listCardExpression.add(visaModel);

        // master card
        String masterType = "mastercard";
        // Matches 51..55 or 22..27 followed by at least five digits, so the type appears from the
        // seventh digit.
        String masterReg = "^(5[1-5]|2[2-7])[0-9]{5,}$";
        int masterImg = R.drawable.master_card_icon;
        boolean masterFlag = true;
        CardValidationModel masterModel = new CardValidationModel(masterType, masterReg, masterImg,masterFlag);
        listCardExpression.add(masterModel);

        // amex card
        String amexType = "amex";
        // Matches 34 or 37 followed by at least five digits; the only type given a four-digit CVV.
        String amexReg = "^3[47][0-9]{5,}$";
        int amexImg = R.drawable.amex_icon;
        boolean amexFlag = true;
        CardValidationModel amexModel = new CardValidationModel(amexType, amexReg, amexImg,amexFlag);
        listCardExpression.add(amexModel);
        // Dinersclub card
        String DcType = "dinersclub";
        // Matches 300..305, 36 or 38 followed by at least four more digits.
        String DcReg = "^3(?:0[0-5]|[68][0-9])[0-9]{4,}$";
        int DcImg = R.drawable.diners_club_icon;
        boolean DcFlag = true;
        CardValidationModel DcModel = new CardValidationModel(DcType, DcReg, DcImg,DcFlag);
        listCardExpression.add(DcModel);

        // rupay card
        String rupayType = "rupay";
        // Matches 5085..5089, 6060..6079, 6080..6085 or 652x/653x, with any digits after.
        String rupayReg = "^(508[5-9]|60(6|7)[0-9]|608[0-5]|65(2|3)[0-9])\\d*";
        int rupayImg = R.drawable.rupay_icon;
        boolean rupayFlag = true;
        CardValidationModel rupayModel = new CardValidationModel(rupayType, rupayReg, rupayImg,rupayFlag);
        listCardExpression.add(rupayModel);

        // discover
        String discoverType = "discover";
        // Anchored at both ends, so it matches only an input of exactly four characters: 6011 or
        // 65 followed by two digits.
        String discoverReg = "^6(?:011|5[0-9]{2})$";
        int discoverImg = R.drawable.discover_icon;
        boolean discoverFlag = true;
        CardValidationModel discoverModel = new CardValidationModel(discoverType, discoverReg, discoverImg,discoverFlag);
        listCardExpression.add(discoverModel);

        // unionpay card
        String unionType = "unionpay";
        // Its Luhn flag of false is what lets onClick skip the Luhn check.
        String unionReg = "^(62|88)\\d*";
        int unionImg = R.drawable.union_pay_icon;
        boolean unionFlag = false;
        CardValidationModel unionModel = new CardValidationModel(unionType, unionReg, unionImg,unionFlag);
        listCardExpression.add(unionModel);

        // jcb card
        String jcbType = "jcb";
        // Matches 2131 or 1800 followed by three or more digits, or 35 followed by six or more
        // digits.
        String jcbReg = "^(?:2131|1800|35[0-9]{3})[0-9]{3,}$";
        int jcbImg = R.drawable.jcb_icon;
        boolean jcbFlag = true;
        CardValidationModel jcbModel = new CardValidationModel(jcbType, jcbReg, jcbImg,jcbFlag);
        listCardExpression.add(jcbModel);

    }




    /**
     * Handles the pay and cancel buttons; with no connection, neither acts and a snackbar is shown
     * instead.
     */
    @Override
    public void onClick(View view) {

        // Creating Internet Connection Detector class instance
        ConnectionDetector check_internet = new ConnectionDetector(this);
        int viewId = view.getId();

        if (check_internet.isConnectingToInternet()) {

            if (viewId == R.id.button_pay_debit_card_opt) {



                // With lunhFlag 0 (unionpay) the Luhn check is skipped and only validateAllFields
                // decides.
                String cardNumber = this.editCardNumber.getText().toString();
                // Because of short-circuiting, when the Luhn check runs and fails,
                // validateAllFields is never reached and only the card-number error appears; when
                // Luhn passes but the fields fail, the else-if is false and only the field errors
                // show.
                if ((lunhFlag == 0 || creditCardValidator(cardNumber)) && validateAllFields()) {

                    access_key= payinfoHandler.getMerchantAccessKey();
                    paymentoption = getPaymentOption();
                    card_num = editCardNumber.getText().toString();
                    name_on_card = editNameOnCard.getText().toString();
                    cardType = selected_card_type;
                    // Spinner position is the month number; position 4 becomes "04", so the expiry
                    // reads like "04/" plus the selected year.
                    String exp_month = Integer.toString(spinnerExpMonth.getSelectedItemPosition());
                    if(exp_month.length() == 1) exp_month = "0"+exp_month;
                    String exp_year = spinnerExpYear.getSelectedItem().toString();
                    // Without a CVV, the expiry is sent empty and the CVV as "0".
                    if (is_cvv == 1) {
                        exp_date = exp_month + "/" + exp_year;
                        cvv = editCVVNumber.getText().toString();
                        is_cvv_param = "off";
                    } else {
                        is_cvv_param = "on";
                        exp_date = "";
                        cvv = "0";
                    }
                    String base_cn = "";
                    String base_name_on_c = "";
                    String base_exp_dt = "";
                    String base_cvv = "";

                    // Each field is encrypted on its own with a freshly loaded key; if any step
                    // throws, the fields not yet encoded stay as empty strings and the payment
                    // still goes ahead.
                    RsaHelper rsaHelp = new RsaHelper();
                    try {
                        byte[] num_arr = rsaHelp.RSAEncrypt(card_num, RsaHelper.loadPublicKey(StaticDataModel.public_key_for_rsa));
                        base_cn = Base64.encodeToString(num_arr, Base64.NO_WRAP);
                        byte[] name_arr = rsaHelp.RSAEncrypt(name_on_card, RsaHelper.loadPublicKey(StaticDataModel.public_key_for_rsa));
                        base_name_on_c = Base64.encodeToString(name_arr, Base64.NO_WRAP);
                        byte[] ctype_arr = rsaHelp.RSAEncrypt(cardType, RsaHelper.loadPublicKey(StaticDataModel.public_key_for_rsa));
                        String base_cardType = Base64.encodeToString(ctype_arr, Base64.NO_WRAP);
                        byte[] exp_date_arr = rsaHelp.RSAEncrypt(exp_date, RsaHelper.loadPublicKey(StaticDataModel.public_key_for_rsa));
                        base_exp_dt = Base64.encodeToString(exp_date_arr, Base64.NO_WRAP);
                        byte[] cvv_arr = rsaHelp.RSAEncrypt(cvv, RsaHelper.loadPublicKey(StaticDataModel.public_key_for_rsa));
                        base_cvv = Base64.encodeToString(cvv_arr, Base64.NO_WRAP);

                    } catch (GeneralSecurityException e) {
                        // Errors are only printed; nothing stops the payment from being sent.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Fixed client identifiers passed through to the payment screen.
                    userAgent="android";
                    device = "mobile";
                    ismobile = 1;
                    // The card type goes as plain text; the number, name, expiry and CVV go as
                    // Base64 ciphertext.
                    processPayment(
                        access_key,
                        paymentoption,
                        bankname,
                        base_cn,
                        base_name_on_c,
                        cardType,
                        base_exp_dt,
                        selectedCouponIdList,
                        otherbankname,
                        base_cvv,
                        userAgent,
                        device,
                        ismobile,
                        is_cvv_param);



                }else if(lunhFlag == 1 && !creditCardValidator(cardNumber)) {
                    // Reached only when Luhn is enabled and fails.
                    this.editCardNumber.setError("Invalid Card Number");

                }
            }

            // Cancel asks for confirmation before anything is sent.
            if (viewId == R.id.button_cancel_trxn_debit) {
                showUserCancelDialog();
            }

        } else {
            showNoInternetSnack();
        }



    }
    /**
     * The paymentoption sent to the payment screen; screens built on this one send their own.
     */
    protected String getPaymentOption() {
        return "debitcardview";
    }

    /**
     * Only the Ok button stops the timers and sends the cancel request; Cancel just closes the
     * dialog.
     */
    private void showUserCancelDialog(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Not cancelable, so only one of the two buttons closes it.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Do you really want to cancel the transaction ?");
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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

        // Showing Alert Message
        alertDialog.show();


    }


    /**
     * Sends the cancel status for the merchant key to the test or live web service, showing the
     * progress dialog until a callback arrives.
     */
    private void sendUserCancelRequest(){
        MerchentPaymentInfoHandler payinfoHandler = new MerchentPaymentInfoHandler(this);
        access_key=payinfoHandler.getMerchantAccessKey();

        String EndPointUrl;
        if(payinfoHandler.getPaymentMode().equals("test")){
            EndPointUrl = StaticDataModel.REST_BASE_URL_TEST+"/webservice/";
        }else{
            EndPointUrl = StaticDataModel.REST_BASE_URL+"/webservice/";
        }


        progressDialog.show();
        // Callbacks are posted to the main looper because they dismiss dialogs and may finish the
        // activity.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(EndPointUrl)
                .addConverterFactory(new ToStringConverterFactory())
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();

        RetroAPI rApi = retrofit.create(RetroAPI.class);

        // The response body comes back as a plain string through ToStringConverterFactory.
        rApi.userCancelRequest(access_key,status_cancel).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx answer has no body; it is handled like a failed request.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                String responseJson = response.body().toString();
                progressDialog.dismiss();
                handleUserCancelResponse(responseJson);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Every failure, including a response with no body, raises the retry count;
                // retryCancelRequest reacts to counts 1 and 2 only.
                progressDialog.dismiss();
                // Example: the first failure gives count 1 and a "Please retry" dialog; the second
                // gives count 2, the failure dialog, and a reset to 0.
                retry_cancel_count ++;
                if(retry_cancel_count<=2) {
                    retryCancelRequest();
                }
            }
        });

    }

    /**
     * Reads final_response from the JSON; if parsing fails it stays null, and the screen still
     * records the cancel and finishes.
     */
    private void handleUserCancelResponse(String responseJson) {
        stopTimer();
        String responseToMerchant = null;
        try {
            responseToMerchant = new JSONObject(responseJson).getString("final_response");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = "user_cancelled";
        // Records the session as expired by the user's cancel in the local database before
        // returning.
        PWEDbHelper session = new PWEDbHelper(this);
        session.updateTxnSessionTimerStatus("session_expired","session_expired_cancell_true");
        Intent intent = new Intent();
        intent.putExtra("result", result);
        intent.putExtra("payment_response", responseToMerchant);
        // The caller receives result "user_cancelled" plus the server's final response.
        PWEDebitCardActivity.this.setResult(Activity.RESULT_CANCELED, intent);
        PWEDebitCardActivity.this.finish();
    }

    /**
     * Count 1 lets the user resend by hand; count 2 gives up and ends the screen without a server
     * answer.
     */
    private void retryCancelRequest(){
        if(retry_cancel_count ==1 ) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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

            // Showing Alert Message
            alertDialog.show();
        }
        // Resetting the count here means a later cancel attempt starts over from zero.
        if(retry_cancel_count ==2 ){
            retry_cancel_count =0;
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("Failed");
            alertDialog.setMessage("Please check your internet connection !");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String result   = "user_cancelled";
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    // No server response exists on this path, so a fixed message is returned
                    // instead.
                    intent.putExtra("payment_response", "This transaction is dropped because weak internet connection !");
                    PWEDebitCardActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                    PWEDebitCardActivity.this.finish();
                    dialog.dismiss();
                }
            });
            // Showing Alert Message
            alertDialog.show();

        }


    }


    /**
     * Packs every field, the remaining time and the coupon list into the intent for the payment
     * screen.
     */
    private void processPayment(
            String access_key,
            String paymentoption,
            String bankname,
            String card_num,
            String name_on_card,
            String cardType,
            String exp_date,
            ArrayList<String> selected_coupon,
            String otherbankname,
            String cvv,
            String userAgent,
            String device,
            int ismobile,
            String iscvv
    ){

        // Remaining time and progress are read from the static fields at the moment pay is
        // pressed.
        Intent intentProcessPayment = new Intent(this,PWEProcessPaymentActivity.class);
        intentProcessPayment.putExtra("rem_minutes",PWEDebitCardActivity.this.minutes);
        intentProcessPayment.putExtra("rem_seconds",PWEDebitCardActivity.this.seconds);
        intentProcessPayment.putExtra("current_progress",PWEDebitCardActivity.this.progress);
        intentProcessPayment.putExtra("access_key",access_key);
        intentProcessPayment.putExtra("paymentoption",paymentoption);
        intentProcessPayment.putExtra("bankname",bankname);
        intentProcessPayment.putExtra("card_num",card_num);
        intentProcessPayment.putExtra("name_on_card",name_on_card);
        intentProcessPayment.putExtra("cardType",cardType);
        intentProcessPayment.putExtra("exp_date",exp_date);
        intentProcessPayment.putExtra("selected_coupon",selected_coupon);
        intentProcessPayment.putExtra("otherbankname",otherbankname);
        intentProcessPayment.putExtra("cvv",cvv);
        intentProcessPayment.putExtra("userAgent",userAgent);
        intentProcessPayment.putExtra("device",device);
        intentProcessPayment.putExtra("ismobile",ismobile);
        intentProcessPayment.putExtra("iscvv",iscvv);
        intentProcessPayment.putExtra("flag_save_card",save_card_flag );
        intentProcessPayment.putExtra("saved_card_cvv","");
        intentProcessPayment.putExtra("card_id","");
        // The coupon list from the opening intent is forwarded as is.
        intentProcessPayment.putStringArrayListExtra("selectedCouponIdList", selectedCouponIdList);
        // The payment screen counts on from the time handed to it, so this screen's timers end here.
        timerSession.cancel();
        progressTimer.cancel();
        // The same request code is checked in onActivityResult.
        startActivityForResult(intentProcessPayment, StaticDataModel.PWE_REQUEST_CODE);

    }

    /**
     * The toolbar up arrow behaves like back, so it also returns the remaining time.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Luhn check. Every second digit from the right is doubled, a two-digit result is reduced to
     * its digit sum, and the number is valid when the total is a multiple of 10. Example:
     * 79927398713 totals 70 and passes. Any non-digit makes parseInt throw, which is caught and
     * returns false; an empty number totals 0 and passes here, and it is validateAllFields that
     * rejects it.
     */
    protected boolean creditCardValidator(String cardNumber) {
        try {
            boolean valid = false;
            // Luhn algorithm check

            int[] ints = new int[cardNumber.length()];

            for (int i = 0; i < cardNumber.length(); i++) {
                ints[i] = Integer.parseInt(cardNumber.substring(i, i + 1));

            }
            // Starts at the second digit from the right and moves left two places at a time.
            for (int i = ints.length - 2; i >= 0; i = i - 2) {
                int j = ints[i];
                j = j * 2;
                if (j > 9) {
                    // For doubled values 10..18, j % 10 + 1 equals the digit sum: 14 becomes 4 + 1
                    // = 5.
                    j = j % 10 + 1;

                }
                ints[i] = j;

            }
            int sum = 0;

            for (int i = 0; i < ints.length; i++) {
                sum += ints[i];

            }
            if (sum % 10 == 0) {
                valid = true;

            } else {
                valid = false;

            }
            return valid;
        } catch (Throwable t) {

        }
        // Reached only when the check threw.
        return false;
    }

    /**
     * Checks every field without stopping at the first failure, so all invalid inputs are marked
     * at once; a later setError on the same field replaces an earlier message.
     */
    public boolean validateAllFields() {
        boolean validationFlag = true;

        // CVV rules apply only while the no-CVV box is unticked.
        if (is_cvv != 0) {
            String regx = "[0-9]+";
            Pattern pattern = Pattern.compile(regx);

            Matcher cvvMatcher = pattern.matcher(editCVVNumber.getText().toString());

            // find() needs just one digit somewhere, so "1a2" passes this test; the length test
            // below still applies.
            if (!cvvMatcher.find()) {
                editCVVNumber.setError("Enter valid cvv number !");
                validationFlag = false;
            }
            // For an empty CVV, this message replaces the one set just above.
            if (editCVVNumber.getText().toString().isEmpty()) {
                editCVVNumber.setError("Enter CVV Number");
                validationFlag = false;
            } else if (editCVVNumber.getText().toString().length() < 3) {
                editCVVNumber.setError("Invalid CVV Number");
                validationFlag = false;
            }
        }
        // Name and number are required in both CVV modes.
        if (editNameOnCard.getText().toString().isEmpty()) {
            editNameOnCard.setError("Enter Name");
            validationFlag = false;
        }
        if (editCardNumber.getText().toString().isEmpty()) {
            editCardNumber.setError("Enter Card Number");
            validationFlag = false;
        }

        // Expiry check. Month position 1..12 is compared with currentMonth (Calendar month + 1).
        // Example: in May, choosing April of the current year fails with "expired". Choosing April
        // of next year passes, because the year is greater. With "don't have CVV" ticked the
        // expiry inputs are hidden and no expiry is sent, so it is not required then.
        int selected_exp_month = spinnerExpMonth.getSelectedItemPosition();
        String selected_exp_year = spinnerExpYear.getSelectedItem().toString();
        if (is_cvv != 0) {
            if(selected_exp_year.equals("None") || selected_exp_month <=0){
                Toast.makeText(this, "Please select Expiry Date", Toast.LENGTH_LONG).show();
                validationFlag = false;
            }else{
                int selected_year = Integer.parseInt(selected_exp_year);
                if (selected_exp_month < currentMonth && selected_year <= currentYear) {
                    Toast.makeText(this, "Your card has been expired", Toast.LENGTH_LONG).show();
                    validationFlag = false;
                }
            }
        }


        return validationFlag;
    }


    /**
     * On invalid_input_data the payment screen sends back its remaining time and this screen
     * resumes the countdown; every other result is passed straight on to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 100 matches startActivityForResult in processPayment, which cancelled the
        // old timers before the payment screen opened, so only replacements started here run.
        if (requestCode == StaticDataModel.PWE_REQUEST_CODE) {
            stopTimer();
            // stopTimer runs first, so on a restart the values read from the extras replace the
            // zeroed ones.
            if(data.getStringExtra("result").equals("invalid_input_data")){
                minutes = data.getIntExtra("rem_minutes", 0);
                seconds = data.getIntExtra("rem_seconds", 0);
                progress = data.getIntExtra("rem_progress", 0);
                do_continue_same_trxn = 1;

                // If no time is left, the session expires at once instead of restarting the
                // timers.
                if(minutes <= 0 && seconds <= 0){

                    updateRemainingTime(true);
                }else{
                    remaining_time_update_flag=1;
                    // New Timer objects are needed because the old ones were cancelled, and a
                    // cancelled Timer takes no new tasks.
                    timerSession = new Timer();
                    progressTimer = new Timer();
                    doTimerTask();
                }

            }else{
                // The payment result and its request code go back unchanged to whoever opened this
                // screen.
                setResult(resultCode, data);

                finish();
            }

        }

    }

    /**
     * setCancelResult already calls finish, so the system back handling runs on a finishing
     * activity.
     */
    @Override
    public void onBackPressed() {
        setCancelResult();
        super.onBackPressed();
    }

    /**
     * Returns the time snapshot taken by stopTimer, so the previous screen can continue the same
     * countdown; continue_same_txn tells it whether a payment attempt was already bounced back.
     */
    private void setCancelResult(){

        stopTimer();
        String result   = "back_pressed";

        Intent intent = new Intent();
        intent.putExtra("result", result);
        // These are the *_to_back values because stopTimer has just zeroed the live ones.
        intent.putExtra("rem_minutes",minutes_to_back);
        intent.putExtra("rem_seconds",seconds_to_back);
        intent.putExtra("rem_progress",progress_to_back);
        intent.putExtra("continue_same_txn",do_continue_same_trxn);
        PWEDebitCardActivity.this.setResult(Activity.RESULT_CANCELED, intent);
        PWEDebitCardActivity.this.finish();
    }


    /**
     * Ends the screen with result "txn_session_timeout" and no time extras.
     */
    public void setTimoutResult(){
        stopTimer();
        String result = "txn_session_timeout";
        Intent intent = new Intent();
        intent.putExtra("result", result);
        PWEDebitCardActivity.this.setResult(Activity.RESULT_CANCELED, intent);
        PWEDebitCardActivity.this.finish();
    }
    /**
     * Records this instance as the top payment screen in static fields, with code 2 for this
     * screen.
     */
    @Override
    protected void onStart() {
        // Set before super.onStart, so the static fields are already current as the screen becomes
        // visible.
        StaticDataModel.PAY_ACTIVITY_STACK_TOP=2;  // for dc
        StaticDataModel.topActivityDC=this;
        super.onStart();
    }


    /**
     * Clears the minimize flag in the database and TxnTimeoutHandler; if the session expired while
     * the app was away, the timeout screen opens now.
     */
    @Override
    protected void onResume() {

        PWEDbHelper pwDb = new PWEDbHelper(this);
        pwDb.updateAppMinimizeStatus("false");

        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(this);
        txnTimeOutHandler.setIsMinimize(false);

        // This covers expiries that showSessionTimeOut skipped because the app was minimized.
        if(txnTimeOutHandler.IsTxnSessionExpire()){
            Intent intents = new Intent(this,TransactionTimeOutExpire.class);
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intents);
        }
        super.onResume();
    }


    /**
     * Cancels both timers so no task posts to this screen after it is gone.
     */
    @Override
    protected void onDestroy() {
        timerSession.cancel();
        progressTimer.cancel();
        super.onDestroy();
    }

    /**
     * Marks the app as minimized in both stores, which stops showSessionTimeOut from opening the
     * timeout screen until onResume runs.
     */
    @Override
    protected void onPause() {
        PWEDbHelper pwDb = new PWEDbHelper(this);
        pwDb.updateAppMinimizeStatus("true");

        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(this);
        txnTimeOutHandler.setIsMinimize(true);

        super.onPause();
    }

    /**
     * Shows a long snackbar on the root layout; its callbacks do nothing.
     */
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


    /**
     * Listener callback; it only shows a toast.
     */
    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        Toast.makeText(getApplicationContext(),"Keyboard shown",Toast.LENGTH_LONG).show();
    }
    /**
     * Sets the static flag that lets countdown ticks change the time: true gives 1, false gives 0.
     */
    public void updateSessionStartFlag(boolean flag){
        if(flag) {
            StaticDataModel.txnSessionStartFlag=1;
        }else {
            StaticDataModel.txnSessionStartFlag=0;
        }
    }
    /**
     * Opens the timeout screen only when the app is not minimized, and first clears the
     * session-start flag so later ticks stop counting down.
     */
    public void showSessionTimeOut(){


        TxnTimeoutHandler txnTimeOutHandler = new TxnTimeoutHandler(this);
        // When minimized, nothing happens here; the expired flag already set by
        // updateRemainingTime is picked up by onResume.
        if(!(txnTimeOutHandler.IsMinimize())){
            updateSessionStartFlag(false);
            Intent intents = new Intent(this,TransactionTimeOutExpire.class);
            intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intents);
        }
    }

}
