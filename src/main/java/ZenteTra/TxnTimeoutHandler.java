/*
 * Turns the two session flags into booleans over PWEDbHelper: the setters write "true" or "false",
 * and the getters compare the stored text with "true".
 */
package ZenteTra;

import android.content.Context;

import SqlliteHelper.PWEDbHelper;

/**
 * The "txn session expired" and "app minimized" flags of the payment session. Both are stored
 * as "true"/"false" in the session row of SqlliteHelper.PWEDbHelper, so they outlive the activity
 * that writes them, and PWEDbHelper.getTxnTimeoutStatus() / updateAppMinimizeStatus() see the
 * same values. Both default to false.
 */
public class TxnTimeoutHandler {

    private PWEDbHelper dbHelper;

    public TxnTimeoutHandler(Context context) {
        dbHelper = new PWEDbHelper(context);
    }

    public void setIsTxnSessionExpire(boolean isExpired) {
        dbHelper.updateTxnTimeoutStatus(isExpired ? "true" : "false");
    }

    public boolean IsTxnSessionExpire() {
        // Only the exact text "true" counts; a missing row or any other text reads as false.
        return dbHelper.getTxnTimeoutStatus().equals("true");
    }

    public void setIsMinimize(boolean isMinimize) {
        dbHelper.updateAppMinimizeStatus(isMinimize ? "true" : "false");
    }

    public boolean IsMinimize() {
        return dbHelper.getAppMinimizeStatus().equals("true");
    }
}
