/*
 * Declares the gateway's POST calls for Retrofit; each returns the answer body as a String for the
 * caller to parse as JSON.
 */
package clientRequestsApi;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The payment gateway's calls. Paths are relative to the "<host>/webservice/" base URL; every
 * answer is a JSON text.
 */
public interface RetroAPI {

    @FormUrlEncoded
    @POST("cancel_transaction")
    Call<String> userCancelRequest(@Field("access_key") String access_key, @Field("status_cancel") int status_cancel);

    @FormUrlEncoded
    @POST("delete_saved_card")
    Call<String> deleteSavedCard(@Field("access_key") String access_key, @Field("card_id") String card_id);

    // the trxn_* data of the merchant, with the hash in place of the salt
    @FormUrlEncoded
    @POST("initiate_payment")
    Call<String> initiatePayment(@FieldMap Map<String, String> fields);

    // the fields the card, net banking and wallet screens hand to the process screen
    @FormUrlEncoded
    @POST("process_payment")
    Call<String> processPayment(@FieldMap Map<String, String> fields);

    // paymentoption "netbankingview" lists banks, "walletview" wallets
    @FormUrlEncoded
    @POST("bank_list")
    Call<String> bankList(@Field("access_key") String access_key, @Field("paymentoption") String paymentoption);
}
