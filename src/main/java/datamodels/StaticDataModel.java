/*
 * Holds process-wide settings and shared state for a payment flow as static fields of one class,
 * so any screen can read or change them without passing objects around. It groups server base
 * addresses for live and test use, string codes for transaction outcomes and payment options,
 * session-timer values, request codes, and one reference slot for each payment screen type. Most
 * fields are mutable and have no synchronization, so every reader sees whatever the last writer
 * stored.
 */
package datamodels;

import android.view.MenuItem;

import com.mellalix.payment.kit.PWECouponsActivity;
import com.mellalix.payment.kit.PWECouponsDetailActivity;
import com.mellalix.payment.kit.PWECreditCardActivity;
import com.mellalix.payment.kit.PWEDebitAtmPin;
import com.mellalix.payment.kit.PWEDebitCardActivity;
import com.mellalix.payment.kit.PWENetBankingActivity;
import com.mellalix.payment.kit.PWEPaymentOptionActivity;
import com.mellalix.payment.kit.PWEProcessPaymentActivity;
import com.mellalix.payment.kit.PWEWalletActivity;
import com.mellalix.payment.kit.SavedCardActivity;

public class StaticDataModel {

    //TEST MODE
    public static String PAY_MODE="test";

    /**
     * Live REST and image addresses share the same host value.
     */
    public static String REST_BASE_URL="https://pay.mellalix.in";
    public static String IMAGES_BASE_URL="https://pay.mellalix.in";

    /**
     * Test counterparts of the live addresses, again one host for images and REST.
     */
    public static String IMAGES_BASE_URL_TEST="https://testpay.mellalix.in";
    public static String REST_BASE_URL_TEST="https://testpay.mellalix.in";


    /**
     * Outcome codes are plain strings, so senders and receivers must compare them by equals rather
     * than by reference.
     */
    public static final String TXN_SESSION_STARTED_CODE="session_started";
    public static final String TXN_SESSION_CANCELLED_CODE_FALSE="session_expired_cancell_false";
    public static final String TXN_SESSION_CANCELLED_CODE_TRUE="session_expired_cancell_true";
    public static final String TXN_SESSION_EXPIRED_CODE="session_expired";
    public static final String TXN_BACKPRESSED_CODE ="back_pressed";
    public static final String TXN_FAILED_CODE="payment_failed";
    public static final String TXN_USER_FAILED_CODE="user_failed";
    public static final String TXN_SUCCESS_CODE="payment_successfull";
    public static final String TXN_TIMEOUT_CODE="txn_session_timeout";
    public static final String TXN_ERROR_NO_RETRY_CODE="error_noretry";
    public static final String TXN_USERCANCELLED_CODE="user_cancelled";
    public static final String TXN_INVALID_INPUT_DATA_CODE="invalid_input_data";
    public static final String TXN_ERROR_RETRY_FAILED_CODE="retry_fail_error";
    public static final String TXN_ERROR_TXN_NOT_ALLOWED_CODE="trxn_not_allowed";
    public static final String TXN_ERROR_SERVER_ERROR_CODE="error_server_error";
    /**
     * With these starting values, 14 minutes plus 60 seconds equals the 15 defined minutes.
     */
    public static int TXN_SESSION_REM_MINUTES=14;
    public static long TXN_SESSION_DEFINED_MINUTES=15;
    public static int TXN_SESSION_REM_SECONDS=60;
    /**
     * Computed once at class initialization: 15 * 60 * 1000 = 900000 ms, divided by 100 gives 9000
     * ms, so 100 steps span the session. Changing TXN_SESSION_DEFINED_MINUTES later does not
     * update this value.
     */
    public static long TXN_SESSION_PROGRESS_INTERVAL=(TXN_SESSION_DEFINED_MINUTES*60*1000)/100;
    /**
     * Integer flags start at 0.
     */
    public static int PAY_ACTIVITY_STACK_TOP=0;
    public static int IS_SESSION_TIMEOUT_EXPIRED=0;
    public static int IS_APP_MINIMIZE=0;
    public static int txnSessionStartFlag=0;

    public static int KEYBOARD_SETTING_HEIGHT_PX=400;

    /**
     * Kept statically so a timer can reach the menu item from outside its screen.
     */
    public static MenuItem sessionBadge;
    public static final int TXN_STOP_REM_TIMER_CODE=0;
    /**
     * Request codes 100, 101, 102 and 105 are distinct, so results can be told apart by code.
     */
    public static final int PWE_REQUEST_CODE = 100;
    public static final int COUPON_VIEW_REQUEST_CODE = 101;
    public static final int TXN_REM_TIME_REQUEST_CODE = 102;
    public static final int TXN_STOP_PROGRESS_CODE = 105;

    /**
     * Keys naming each payment option.
     */
    public static final String PAYOPT_SAVED_CARD_CODE="saved_card";
    public static final String PAYOPT_WALLET_CODE="wallet_card";
    public static final String PAYOPT_CREDITCARD_CODE="credit_card";
    public static final String PAYOPT_DEBITCARD_CODE="debit_card";
    public static final String PAYOPT_NETBANK_CODE="net_bank";
    public static final String PAYOPT_DEBIT_ATM_CODE="debit_atm";

    public static String public_key_for_rsa="";
    public static String private_key_for_rsa="";

    //Activities Stack in Payment Flow
    public static PWEPaymentOptionActivity topActivityPayOpt;
    /**
     * Each slot holds at most one screen of its type and is null until assigned.
     */
    public static PWECreditCardActivity topActivityCC;
    public static PWEDebitCardActivity topActivityDC;
    public static PWEDebitAtmPin topActivityDebAtm;
    public static PWENetBankingActivity topActivityNB;
    public static PWEWalletActivity topActivityWallet;
    public static PWECouponsActivity topActivityCoup;
    public static PWECouponsDetailActivity topActivityCoupDet;
    public static SavedCardActivity topActivitySC;
    public static PWEProcessPaymentActivity topActivityProcPay;

}
