/*
 * Stands in for the payment gateway (billing) that the payment kit's RetroAPI calls, under
 * /webservice/ of the server stand-in. It never answers a payment as paid unless a test says so
 * through setPaymentSucceeds(true): every other payment gets a payment_failed record.
 *
 * Calls (form fields in, JSON out; the seed is the "gateway" object of data.json):
 *  initiate_payment   checks the merchant key, the hash (made with the merchant's salt) and the
 *                     amount; answers a new access key, the merchant, its enabled options (coupons
 *                     only when the request and the merchant both enable them), an RSA public key
 *                     (a key pair made at start), the coupons and the saved cards of the unique_id.
 *                     Refusals are {status "0", error_status, msg, msg_desc}.
 *  process_payment    checks the access key, the option, its fields (missing ones: {status "0",
 *                     invalid_input "1", msg}), the bank/wallet code and the coupons; answers
 *                     {status "1", final_response: a flat record} with status "failure", or
 *                     "success" only while a test has set it. A transaction is paid once.
 *  cancel_transaction answers {status "1", final_response: the record with status "userCancelled"}
 *                     for a transaction not yet paid.
 *  delete_saved_card  answers {status: true} when the card of that customer was removed.
 *  bank_list          answers {status "1", list: [{code, name}]}: banks, or wallets for "walletview".
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps every transaction in a static in-memory map that reseed clears. Each payment's outcome
 * comes from a shared test flag rather than from a bank, so a real gateway's authorisation,
 * settlement and lasting records are absent. The RSA public key it hands out comes from a pair
 * made at start, and the private key is never used, so nothing that arrives is decrypted or
 * checked against it.
 */
public class GatewayEndpoints {
    /**
     * Key of the "payments succeed" flag among the JVM's system properties, so that a test in any
     * Robolectric sandbox reaches the server started in the first one. Only an AtomicBoolean put
     * there by setPaymentSucceeds counts: a -D option (a String) cannot turn it on.
     */
    private static final String PAYS = "server.GatewayEndpoints.pays";
    private static final String[] HASH_FIELDS = {"key", "txnid", "amount", "productinfo", "firstname", "email",
            "udf1", "udf2", "udf3", "udf4", "udf5"};
    // paymentoption of the kit -> merchant option
    private static final Map<String, String> OPTIONS = new HashMap<>();

    static {
        OPTIONS.put("creditcardview", "credit");
        OPTIONS.put("debitcardview", "debit");
        OPTIONS.put("debitatmpinview", "atm_pin");
        OPTIONS.put("savedcardview", "saved_card");
        OPTIONS.put("netbankingview", "netbanking");
        OPTIONS.put("walletview", "cashcard");
    }

    private static JSONObject seed;
    private static KeyPair keys;
    private static final Map<String, JSONObject> transactions = new HashMap<>();
    private static int counter = 0;

    public static void register(HttpServer server, JSONObject gateway) {
        seed = gateway;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/webservice/", GatewayEndpoints::serve);
    }

    /** Forgets every transaction and deleted card: the gateway is as seeded. */
    static synchronized void reseed(JSONObject gateway) {
        seed = gateway;
        transactions.clear();
    }

    /** For tests only: true makes the following payments succeed, false (the start) fail. */
    public static void setPaymentSucceeds(boolean succeeds) {
        paymentSucceeds().set(succeeds);
    }

    private static AtomicBoolean paymentSucceeds() {
        synchronized (System.getProperties()) {
            Object flag = System.getProperties().get(PAYS);
            if (!(flag instanceof AtomicBoolean)) {
                flag = new AtomicBoolean(false);
                System.getProperties().put(PAYS, flag);
            }
            return (AtomicBoolean) flag;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/webservice/".length());
        try {
            Map<String, String> form = form(exchange);
            JSONObject answer;
            synchronized (GatewayEndpoints.class) {
                switch (call) {
                    case "initiate_payment": answer = initiate(form); break;
                    case "process_payment": answer = process(form); break;
                    case "cancel_transaction": answer = cancel(form); break;
                    case "delete_saved_card": answer = deleteSavedCard(form); break;
                    case "bank_list": answer = bankList(form); break;
                    default:
                        send(exchange, 404, "No endpoint " + call);
                        return;
                }
            }
            send(exchange, 200, answer.toString());
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static JSONObject initiate(Map<String, String> f) throws Exception {
        JSONObject merchant = find(seed.getJSONArray("merchants"), "key", f.get("key"));
        if (merchant == null) return error("error", "Invalid merchant key", "This key is not registered with the gateway.");
        StringBuilder hash = new StringBuilder();
        for (String field : HASH_FIELDS) hash.append(f.get(field)).append('|');
        hash.append("|||||").append(merchant.getString("salt"));
        if (!sha512(hash.toString()).equals(f.get("hash"))) {
            return error("error", "Invalid hash", "The request was not signed with this merchant's salt.");
        }
        double amount;
        try {
            amount = Double.parseDouble(f.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) return error("error", "Invalid amount", "The amount should be greater than Rs. 0.");

        String access_key = UUID.randomUUID().toString().replace("-", "");
        transactions.put(access_key, new JSONObject().put("fields", new JSONObject(f)).put("merchant", merchant)
                .put("amount", amount).put("status", "initiated").put("pg_txn_id", "GW" + (++counter)));
        JSONObject options = merchant.getJSONObject("options");
        JSONArray cards = seed.getJSONObject("saved_cards").optJSONArray(f.get("unique_id"));
        return new JSONObject().put("status", "1").put("access_key", access_key)
                .put("merchant_name", merchant.getString("merchant_name"))
                .put("merchant_id", merchant.getString("merchant_id"))
                .put("is_credit_enable", options.getInt("credit"))
                .put("is_debit_enable", options.getInt("debit"))
                .put("is_netbank_enable", options.getInt("netbanking"))
                .put("is_cashcard_enable", options.getInt("cashcard"))
                .put("is_atm_pin_enable", options.getInt("atm_pin"))
                .put("is_save_card_enable", options.getInt("saved_card"))
                .put("is_coupon_enabled", "1".equals(f.get("is_coupon_enabled")) ? options.getInt("coupons") : 0)
                .put("rsa_public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()))
                .put("saved_cards", cards == null ? new JSONArray() : cards)
                .put("coupons", seed.getJSONArray("coupons"));
    }

    private static JSONObject process(Map<String, String> f) throws JSONException {
        JSONObject txn = transactions.get(f.get("access_key"));
        if (txn == null) return error("error", "Invalid access key", "No transaction was started with this key.");
        if (!txn.getString("status").equals("initiated")) {
            return error("noretry", "Transaction already completed", "This transaction can not be paid again.");
        }
        String option = f.get("paymentoption");
        String merchantOption = OPTIONS.get(option);
        if (merchantOption == null || txn.getJSONObject("merchant").getJSONObject("options").optInt(merchantOption) != 1) {
            return invalid("This payment option is not available.");
        }
        boolean withCvv = f.get("iscvv").equals("off");
        // Only presence is checked from here on. A saved card must exist for the customer's
        // unique_id, and a bank or wallet code must be in the seeded list. Typed card fields only
        // have to be non-empty, with CVV and expiry required only when iscvv is "off". No card
        // number, expiry or CVV is checked for validity the way a bank would check it before
        // approving.
        if (option.equals("savedcardview")) {
            JSONArray cards = seed.getJSONObject("saved_cards").optJSONArray(txn.getJSONObject("fields").getString("unique_id"));
            if (cards == null || find(cards, "saved_card_id", f.get("card_id")) == null) return invalid("Unknown saved card.");
            if (withCvv && f.get("saved_card_cvv").isEmpty()) return invalid("Please enter the CVV.");
        } else if (option.equals("netbankingview") || option.equals("walletview")) {
            JSONArray list = seed.getJSONArray(option.equals("walletview") ? "wallets" : "banks");
            if (find(list, "code", f.get("bankname")) == null) {
                return error("bankcodes", "Invalid bank code", "Please choose another bank or wallet.");
            }
        } else if (f.get("card_num").isEmpty() || f.get("name_on_card").isEmpty()
                || (withCvv && (f.get("cvv").isEmpty() || f.get("exp_date").isEmpty()))) {
            return invalid("Please check the card details.");
        }
        double discount = 0;
        for (String id : f.get("selected_coupon").split(",")) {
            if (id.isEmpty()) continue;
            JSONObject coupon = find(seed.getJSONArray("coupons"), "coupon_id", id);
            if (coupon == null) return error("coupons", "Invalid coupon", "Coupon " + id + " can not be applied.");
            discount += coupon.getDouble("coupon_worth");
        }
        boolean paid = paymentSucceeds().get();
        txn.put("status", paid ? "success" : "failure");
        JSONObject record = record(txn, paid ? "" : "Payment not approved by the bank", option, f.get("bankname"),
                Math.min(discount, txn.getDouble("amount")));
        return new JSONObject().put("status", "1").put("final_response", record);
    }

    private static JSONObject cancel(Map<String, String> f) throws JSONException {
        JSONObject txn = transactions.get(f.get("access_key"));
        if (txn == null) return error("error", "Invalid access key", "No transaction was started with this key.");
        if (!txn.getString("status").equals("initiated")) {
            return error("noretry", "Transaction already completed", "This transaction can not be cancelled.");
        }
        txn.put("status", "userCancelled");
        return new JSONObject().put("status", "1")
                .put("final_response", record(txn, "Cancelled by the customer", "", "", 0));
    }

    private static JSONObject deleteSavedCard(Map<String, String> f) throws JSONException {
        JSONObject txn = transactions.get(f.get("access_key"));
        JSONArray cards = txn == null ? null
                : seed.getJSONObject("saved_cards").optJSONArray(txn.getJSONObject("fields").getString("unique_id"));
        for (int i = 0; cards != null && i < cards.length(); i++) {
            if (cards.getJSONObject(i).getString("saved_card_id").equals(f.get("card_id"))) {
                cards.remove(i);
                return new JSONObject().put("status", true).put("msg", "Card deleted");
            }
        }
        return new JSONObject().put("status", false).put("msg", "No such saved card");
    }

    private static JSONObject bankList(Map<String, String> f) throws JSONException {
        if (!transactions.containsKey(f.get("access_key"))) {
            return error("error", "Invalid access key", "No transaction was started with this key.");
        }
        return new JSONObject().put("status", "1")
                .put("list", seed.getJSONArray(f.get("paymentoption").equals("walletview") ? "wallets" : "banks"));
    }

    /** The final record handed to the merchant: flat, string values without "," or ":". */
    private static JSONObject record(JSONObject txn, String message, String mode, String bankcode, double discount)
            throws JSONException {
        JSONObject f = txn.getJSONObject("fields");
        double amount = txn.getDouble("amount");
        String[][] pairs = {{"txnid", f.optString("txnid")}, {"pg_txn_id", txn.getString("pg_txn_id")},
                {"merchant_id", txn.getJSONObject("merchant").getString("merchant_id")},
                {"amount", money(amount)}, {"discount", money(discount)}, {"net_amount", money(amount - discount)},
                {"mode", mode}, {"bankcode", bankcode}, {"status", txn.getString("status")}, {"error_message", message},
                {"productinfo", f.optString("productinfo")}, {"firstname", f.optString("firstname")},
                {"email", f.optString("email")}, {"phone", f.optString("phone")}, {"udf1", f.optString("udf1")},
                {"udf2", f.optString("udf2")}, {"udf3", f.optString("udf3")}, {"udf4", f.optString("udf4")},
                {"udf5", f.optString("udf5")}};
        JSONObject record = new JSONObject();
        for (String[] pair : pairs) record.put(pair[0], pair[1]);
        return record;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static JSONObject error(String errorStatus, String msg, String msgDesc) throws JSONException {
        return new JSONObject().put("status", "0").put("error_status", errorStatus).put("msg", msg).put("msg_desc", msgDesc);
    }

    private static JSONObject invalid(String msg) throws JSONException {
        return new JSONObject().put("status", "0").put("invalid_input", "1").put("msg", msg);
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    private static String sha512(String text) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The urlencoded form fields; a missing field reads "". */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return containsKey(key) ? super.get(key) : "";
            }
        };
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
