/*
 * Stores the payment session's flags as text in a single-row SQLite table and offers typed setters
 * and getters over it. onCreate builds the table and inserts row 1 with its defaults. Every setter
 * builds a ContentValues holding only its own columns and hands it to updateRow, which updates row
 * 1; every getter goes through readColumn. No method inserts, so all writes depend on the row that
 * onCreate created. Each call opens the database and closes it before returning, so no connection
 * is held between calls.
 */
package SqlliteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import datamodels.StaticDataModel;

/**
 * Keeps the state of the running payment session in one row of one table: the app-minimize
 * status ("true"/"false"), the txn timeout status ("true"/"false"), the session timer status and
 * its cancel status (the TXN_SESSION_* codes of StaticDataModel). ZenteTra.TxnTimeoutHandler reads
 * and writes the same minimize and timeout values, so both views of the session agree.
 */
public class PWEDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pwe_txn_session.db";
    /**
     * Raising this number makes onUpgrade drop the table, which resets every status to its
     * default.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_SESSION = "txn_session";
    private static final String KEY_ID = "id";
    private static final String KEY_APP_MINIMIZE_STATUS = "app_minimize_status";
    private static final String KEY_TXN_TIMEOUT_STATUS = "txn_timeout_status";
    private static final String KEY_SESSION_TIMER_STATUS = "session_timer_status";
    private static final String KEY_SESSION_CANCEL_STATUS = "session_cancel_status";

    // the one row every update and read works on
    private static final String ROW_ID = "1";

    public PWEDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All status columns are TEXT, and callers compare them as strings such as "true".
        db.execSQL("CREATE TABLE " + TABLE_SESSION + " ("
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + KEY_APP_MINIMIZE_STATUS + " TEXT, "
                + KEY_TXN_TIMEOUT_STATUS + " TEXT, "
                + KEY_SESSION_TIMER_STATUS + " TEXT, "
                + KEY_SESSION_CANCEL_STATUS + " TEXT)");

        // The single row is inserted here because updateRow only updates. Without it every setter
        // would change zero rows and every getter would return "false".
        ContentValues values = new ContentValues();
        values.put(KEY_ID, Integer.parseInt(ROW_ID));
        values.put(KEY_APP_MINIMIZE_STATUS, "false");
        values.put(KEY_TXN_TIMEOUT_STATUS, "false");
        values.put(KEY_SESSION_TIMER_STATUS, "");
        values.put(KEY_SESSION_CANCEL_STATUS, "");
        db.insert(TABLE_SESSION, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: the session row is rebuilt with its defaults.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        onCreate(db);
    }

    /**
     * Marks a new payment session: timer started, not cancelled, not timed out.
     */
    public void startTxnSession() {
        // Leaves the minimize status alone; only the timer, cancel and timeout columns are reset.
        ContentValues values = new ContentValues();
        values.put(KEY_SESSION_TIMER_STATUS, StaticDataModel.TXN_SESSION_STARTED_CODE);
        values.put(KEY_SESSION_CANCEL_STATUS, StaticDataModel.TXN_SESSION_CANCELLED_CODE_FALSE);
        values.put(KEY_TXN_TIMEOUT_STATUS, "false");
        updateRow(values);
    }

    public void updateAppMinimizeStatus(String status) {
        ContentValues values = new ContentValues();
        values.put(KEY_APP_MINIMIZE_STATUS, status);
        updateRow(values);
    }

    public String getAppMinimizeStatus() {
        return readColumn(KEY_APP_MINIMIZE_STATUS);
    }

    public void updateTxnTimeoutStatus(String status) {
        ContentValues values = new ContentValues();
        values.put(KEY_TXN_TIMEOUT_STATUS, status);
        updateRow(values);
    }

    public String getTxnTimeoutStatus() {
        return readColumn(KEY_TXN_TIMEOUT_STATUS);
    }

    /**
     * A session that ends (TXN_SESSION_EXPIRED_CODE) also reads as timed out.
     */
    public void updateTxnSessionTimerStatus(String status, String cancelStatus) {
        ContentValues values = new ContentValues();
        values.put(KEY_SESSION_TIMER_STATUS, status);
        values.put(KEY_SESSION_CANCEL_STATUS, cancelStatus);
        // Any other status leaves the timeout column as it was. A session once marked timed out
        // stays so until startTxnSession or updateTxnTimeoutStatus writes "false".
        if (StaticDataModel.TXN_SESSION_EXPIRED_CODE.equals(status)) {
            values.put(KEY_TXN_TIMEOUT_STATUS, "true");
        }
        updateRow(values);
    }

    private void updateRow(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches only id 1. If that row is absent, the update changes nothing and raises no
        // error.
        db.update(TABLE_SESSION, values, KEY_ID + " = ?", new String[]{ROW_ID});
        db.close();
    }

    // "false" when the value was never written
    private String readColumn(String column) {
        // This default is returned both when row 1 is missing and when the column holds SQL NULL.
        String value = "false";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_SESSION, new String[]{column}, KEY_ID + " = ?",
                new String[]{ROW_ID}, null, null, null);
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            value = cursor.getString(0);
        }
        // The cursor is closed before the database, so neither stays open after the read.
        cursor.close();
        db.close();
        return value;
    }
}
