/*
 * Keeps merchant and payment settings for a transaction in one private SharedPreferences file,
 * with one key per value. The constructor opens the file and creates the single Editor that every
 * setter reuses. Each setter puts one value and commits it straight away, so a later getter reads
 * it back, even from another instance. Getters fall back to defaults when a key was never written:
 * null or an empty string for text, and zero for the int, float and long values.
 */
package ZenteTra;

import android.content.Context;
import android.content.SharedPreferences;

public class MerchentPaymentInfoHandler
{
	/**
	 * Both are set once in the constructor and shared by all methods: pref serves every read, and
	 * editor is the one Editor that every setter writes through.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Context _context;
	/**
	 * Private mode limits access to the file to the app's own user id.
	 */
	private int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	/**
	 * Name of the preferences file that holds every key below.
	 */
	private static final String PREF_NAME = "merchant_payment_info";
	private static final String MERCHANT_ACCESS_KEY = "merchant_access_key";
	private static final String MERCHANT_NAME = "merchant_name";
	private static final String PAYMENT_MODE = "payment_mode";
	private static final String SAVED_CARDS = "saved_cards";
	private static final String SAVED_CARD_ARRAY = "saved_card_array";
	private static final String TXN_INITIATE_TIME = "txn_initiate_time";
	private static final String TXN_CURRENT_TIME = "txn_current_time";
	private static final String IS_ENABLE_CREDIT = "is_credit_enable";
	private static final String IS_ATM_PIN_ENABLE = "is_atm_pin";
	private static final String IS_ENABLE_SAVE_CARD = "is_save_card_enable";
	private static final String CASH_BACK_PERCENTAGE = "cashback_percentage";
	private static final String IS_ENABLE_CASHCARD = "is_enable_cashcard";
	private static final String IS_ENABLE_DEBIT = "is_debit_enabled";
	private static final String IS_ENABLE_NET_BANKING = "is_netbank_enabled";
	private static final String COUPON_ALLOWED_WORTH = "coupon_allowed_worth";
	/**
	 * Long amounts live under their own keys, apart from the float ones, so writing one form
	 * leaves the other untouched.
	 */
	private static final String COUPON_ALLOWED_WORTH_LONG = "coupon_allowed_worth_long";
	private static final String COUPON_SELECTED_WORTH_LONG = "coupon_selected_worth_long";
	private static final String IS_COUPON_ENABLED = "is_coupon_enabled";
	private static final String MERCHANT_TXN_ID = "merchant_txn_id";
	private static final String PAY_AMOUNT = "payment_amount";
	private static final String MERCHANT_ID = "merchant_id";
	private static final String PAY_AMOUNT_LONG = "payment_amount_long";
	
	/**
	 * Returns null until an access key has been stored.
	 */
	public String getMerchantAccessKey(){ return pref.getString(MERCHANT_ACCESS_KEY, null); }
	public void setMerchantAccessKey(String access_key)
	{
		// commit writes to disk before returning, so the value is persisted once the call ends.
		editor.putString(MERCHANT_ACCESS_KEY, access_key); editor.commit();
	}
	
	public void setMerchantName(String merchantName)
	{
		editor.putString(MERCHANT_NAME, merchantName); editor.commit();
	}
	/**
	 * Unlike the access key, an unset name reads back as an empty string rather than null.
	 */
	public String getMerchantName(){ return pref.getString(MERCHANT_NAME, ""); }
	
	public String getTxnInitiateTime(){ return pref.getString(TXN_INITIATE_TIME, null); }
	public void setTxnInitiateTime(String initiate_time)
	{
		editor.putString(TXN_INITIATE_TIME, initiate_time); 
		editor.commit();
	}
	
	public String getPaymentMode(){ return pref.getString(PAYMENT_MODE, null); }
	public void setPaymentMode(String paymentMode)
	{
		editor.putString(PAYMENT_MODE, paymentMode); editor.commit();
	}
	
	public String getSavedCards(){ return pref.getString(SAVED_CARDS, ""); }
	/**
	 * Whatever string is passed is stored under the saved-cards key. An unset value reads back as
	 * an empty string.
	 */
	public void setSavedCards(String paymentMode)
	{
		editor.putString(SAVED_CARDS, paymentMode); editor.commit();
	}
	
	public String getTxnCurrentTime(){ return pref.getString(TXN_CURRENT_TIME, null); }
	public void setTxnCurrentTime(String current_time)
	{
		editor.putString(TXN_CURRENT_TIME, current_time); 
		editor.commit();
	}
	
	/**
	 * Flags are kept as ints and read as 0 when unset. getIsEnableCredit reads this same key, so
	 * both getters always return the same value.
	 */
	public int getIsCreditEnable(){ return pref.getInt(IS_ENABLE_CREDIT, 0); }
	public void setIsEnableCredit(int is_enable)
	{
		editor.putInt(IS_ENABLE_CREDIT, is_enable); 
		editor.commit();
	}
	
	public int getIsAtmPinEnable(){ return pref.getInt(IS_ATM_PIN_ENABLE, 0); }
	public void setIsAtmPinEnable(int is_enable)
	{
		editor.putInt(IS_ATM_PIN_ENABLE, is_enable); 
		editor.commit();
	}
	public int getIsSavedCard(){ return pref.getInt(IS_ENABLE_SAVE_CARD, 0); }
	public void setIsSavedCard(int is_enable)
	{
		editor.putInt(IS_ENABLE_SAVE_CARD, is_enable); 
		editor.commit();
	}
	
	public int getCashbackPercentage(){ return pref.getInt(CASH_BACK_PERCENTAGE, 0); }
	public void setCashBackPercentage(int cashback)
	{
		editor.putInt(CASH_BACK_PERCENTAGE, cashback); 
		editor.commit();
	}
	
	public int getIsEnableCashcard(){ return pref.getInt(IS_ENABLE_CASHCARD, 0); }
	public void setIsEnableCashcard(int is_enable)
	{
		editor.putInt(IS_ENABLE_CASHCARD, is_enable); 
		editor.commit();
	}
	
	public int getIsCouponEnabled(){ return pref.getInt(IS_COUPON_ENABLED, 0); }
	public void setIsCouponEnabled(int is_enabled)
	{
		editor.putInt(IS_COUPON_ENABLED, is_enabled); 
		editor.commit();
	}
	
	public int getIsEnableNetBanking(){ return pref.getInt(IS_ENABLE_NET_BANKING, 0); }
	public void setIsEnableNetBanking(int is_enable)
	{
		editor.putInt(IS_ENABLE_NET_BANKING, is_enable); 
		editor.commit();
	}
	
	public int getIsEnableDebit(){ return pref.getInt(IS_ENABLE_DEBIT, 0); }
	public void setIsEnableDebit(int is_enable)
	{
		editor.putInt(IS_ENABLE_DEBIT, is_enable); 
		editor.commit();
	}
	
	public String getMerchantId(){ return pref.getString(MERCHANT_ID, null); }
	public void setMerchantId(String merchant_id)
	{
		editor.putString(MERCHANT_ID, merchant_id); editor.commit();
	}
	
	public int getIsEnableCredit(){ return pref.getInt(IS_ENABLE_CREDIT, 0); }
	
	public String getMerchantTxnId(){ return pref.getString(MERCHANT_TXN_ID, null); }
	public void setMerchantTxnId(String merchant_txn_id)
	{
		editor.putString(MERCHANT_TXN_ID, merchant_txn_id); 
		editor.commit();
	}
	
	/**
	 * putFloat takes a primitive, so the Float is unboxed. A null argument throws
	 * NullPointerException before anything is stored.
	 */
	public void setPayAmount(Float amount)
	{
		editor.putFloat(PAY_AMOUNT, amount); editor.commit();
	}
	/**
	 * The int default 0 is widened to 0.0f, and the result is boxed.
	 */
	public Float getPayAmount(){ return pref.getFloat(PAY_AMOUNT, 0); }
	
	public void setPayAmountLong(Long amount)
	{
		// As with the float amount, a null Long fails on unboxing.
		editor.putLong(PAY_AMOUNT_LONG, amount); editor.commit();
	}
	public Long getPayAmountLong(){ return pref.getLong(PAY_AMOUNT_LONG, 0); }
	
	public void setCouponAllowedWorth(Float allowedWorth)
	{
		editor.putFloat(COUPON_ALLOWED_WORTH, allowedWorth); editor.commit();
	}
	public Float getCouponAllowedWorth()
	{
		return pref.getFloat(COUPON_ALLOWED_WORTH, 0f);
	}
	
	public void setCouponAllowedWorthLong(long allowedWorth)
	{
		editor.putLong(COUPON_ALLOWED_WORTH_LONG, allowedWorth); editor.commit();
	}
	public long getCouponAllowedWorthLong()
	{
		return pref.getLong(COUPON_ALLOWED_WORTH_LONG, 0l);
	}
	
	/**
	 * Stored under the selected-worth key, separate from the allowed worth, although both are
	 * longs.
	 */
	public void setCouponSelectedWorthLong(long allowedWorth)
	{
		editor.putLong(COUPON_SELECTED_WORTH_LONG, allowedWorth); editor.commit();
	}
	public long getCouponSelectedWorthLong()
	{
		return pref.getLong(COUPON_SELECTED_WORTH_LONG, 0l);
	}
	
	/**
	 * Every instance opens the same named file, so values committed through one handler are seen
	 * by getters on any other.
	 */
	public MerchentPaymentInfoHandler(Context context)
	{
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
}
