/*
 * Wraps each server call in a static method that follows one flow: form builds an ordered field
 * map, post or send enqueues the call on the lazily built api, and send parses the body, checks
 * status and runs that method's Answer on the main thread. Answers refill a Constants list (clear,
 * then add) or write SFStore keys, then call back the screen, found by casting ctx or through the
 * fragment handed in, so each method works only from the screens it casts to. start_session and
 * go_home end by finishing the calling activity, and alert stays quiet for screens that are
 * already closing.
 */
package com.pririmex.webservice;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pririmex.AccessoriesActivity;
import com.pririmex.AccessoriesCategoryActivity;
import com.pririmex.BillActivity;
import com.pririmex.BookAppointmentActivity;
import com.pririmex.CleaningPolishingActivity;
import com.pririmex.DeliveryDetailsActivity;
import com.pririmex.EmergencySupportActivity;
import com.pririmex.FourWheelersPlansActivity;
import com.pririmex.FourWheelersPlansDetailsActivity;
import com.pririmex.HomeActivity;
import com.pririmex.InvoiceDetailsActivity;
import com.pririmex.NotificationActivity;
import com.pririmex.OfferActivity;
import com.pririmex.R;
import com.pririmex.ServicesOfferedActivity;
import com.pririmex.SparePartsActivity;
import com.pririmex.SparePartsCategoryActivity;
import com.pririmex.fragment.AppointmentFragment;
import com.pririmex.fragment.InvoiceFragment;
import com.pririmex.fragment.NextServiceFragment;
import com.pririmex.fragment.NotificationFragment;
import com.pririmex.fragment.OffersFragment;
import com.pririmex.fragment.OrderHistoryFragment;
import com.pririmex.fragment.ServiceScheduleFragment;
import com.pririmex.model.AccessoriesHolder;
import com.pririmex.model.AppointmentHolder;
import com.pririmex.model.CarModelHolder;
import com.pririmex.model.CarNameHolder;
import com.pririmex.model.CategoryHolder;
import com.pririmex.model.CleaningPolishingHolder;
import com.pririmex.model.InvoiceHolder;
import com.pririmex.model.NextServiceHolder;
import com.pririmex.model.NotificationHolder;
import com.pririmex.model.OderHistoryHolder;
import com.pririmex.model.OfferHolder;
import com.pririmex.model.ServicesHolder;
import com.pririmex.model.ServicesOfferedHolder;
import com.pririmex.model.ServicingProblemHolder;
import com.pririmex.model.SubscriptionPlanHolder;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import helper.ToStringConverterFactory;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The app server's calls. Each posts its form to the endpoint of the same name under
 * R.string.base_url and gets {"status":true,"message":..,"data":..} back, on the UI thread. On
 * success it fills the Constants lists (cleared first) or SFStore and calls the caller back; a
 * refusal shows the server's message, a failed connection field_error_server_connect. A Dialog
 * handed in is dismissed only on success.
 */
public class Webservice {
    /**
     * Media type of each plain text part in the multipart edit_profile request.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=UTF-8");
    /**
     * Built once on first use and then shared by every call, so the base URL is read from the
     * first context only.
     */
    private static WebserviceApi api;

    /** What a call does with a successful answer. */
    private interface Answer {
        void done(JSONObject json) throws JSONException;
    }

    // ------------------------------------------------------------------ login and profile

    public static void login(final Context ctx, String email, String password, String gcm_id) {
        // A refusal shows the server's message and leaves the login screen open; success goes
        // through start_session, which replaces it with HomeActivity.
        post(ctx, "login", form("email", email, "password", password, "gcm_id", gcm_id), null,
                json -> start_session(ctx, json));
    }

    public static void registration(final Context ctx, String name, String email, String phone, String password, String gcm_id) {
        post(ctx, "registration", form("f_name", name, "email", email, "phone_no", phone, "password", password, "gcm_id", gcm_id), null,
                json -> start_session(ctx, json));
    }

    /**
     * Sends the name under the key "name", whereas registration uses "f_name"; both end in the
     * same start_session.
     */
    public static void social_media_registration(final Context ctx, String email, String name, String phone, String password,
                                                 String login_type, String profile_image, String social_id, String gcm_id) {
        post(ctx, "social_media_registration", form("email", email, "name", name, "phone_no", phone, "password", password,
                "login_type", login_type, "profile_image", profile_image, "social_id", social_id, "gcm_id", gcm_id), null,
                json -> start_session(ctx, json));
    }

    /**
     * The email dialog closes first, then the server's message appears in a separate alert.
     */
    public static void forgot_password(final Context ctx, String email, Dialog dialog) {
        post(ctx, "forgot_password", form("email", email), dialog, json -> alert(ctx, json.getString("message")));
    }

    /**
     * Both passwords go as plain form fields; SFStore is left untouched, and only the message is
     * shown.
     */
    public static void change_pwd(final Context ctx, String u_id, String current_pwd, String new_pwd, Dialog dialog) {
        post(ctx, "change_pwd", form("u_id", u_id, "current_pwd", current_pwd, "new_pwd", new_pwd), dialog,
                json -> alert(ctx, json.getString("message")));
    }

    /** A multipart post; the photo (if any) goes as the file part "profile_image". */
    public static void edit_profile(final Context ctx, String u_id, String name, String phone, String email, File image) {
        // Each text field becomes its own text/plain part, in the order form gave them; a null
        // value is already "" by then.
        Map<String, RequestBody> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> field : form("u_id", u_id, "f_name", name, "phone_no", phone, "email_id", email).entrySet()) {
            fields.put(field.getKey(), RequestBody.create(TEXT, field.getValue()));
        }
        // photo stays null when no image is given; otherwise the file is sent as image/jpeg under
        // its own file name.
        MultipartBody.Part photo = image == null ? null
                : MultipartBody.Part.createFormData("profile_image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image));
        send(ctx, api(ctx).edit_profile(fields, photo), null, json -> {
            // The four profile keys are replaced only after the server accepts, using the values
            // in data, so SFStore holds what the server kept rather than what was typed.
            store(ctx, json.getJSONObject("data"), "f_name", "phone_no", "email_id", "profile_image");
            alert(ctx, json.getString("message"));
        });
    }

    public static void save_delivery_details(final Context ctx, String u_id, String address, String locality, String state,
                                             String city, String country, String pincode) {
        // pincode is sent as "pin_code", the same key read back from data and listed in
        // SESSION_KEYS.
        post(ctx, "save_delivery_details", form("u_id", u_id, "address", address, "locality", locality, "state", state,
                "city", city, "country", country, "pin_code", pincode), null, json -> {
            // ctx has to be a DeliveryDetailsActivity: the seven address keys are saved, then its
            // fields are emptied and it is finished.
            store(ctx, json.getJSONObject("data"), "address", "locality", "city", "state", "country", "pin_code", "full_address");
            ((DeliveryDetailsActivity) ctx).setEmpty();
            ((Activity) ctx).finish();
        });
    }

    // ------------------------------------------------------------------ booking

    public static void get_service(final Context ctx) {
        // Two screens use this; the instanceof checks choose which one redraws its spinner, and
        // any other context refills the lists without redrawing anything.
        post(ctx, "get_service", form(), null, json -> {
            fill_services(json);
            if (ctx instanceof EmergencySupportActivity) {
                ((EmergencySupportActivity) ctx).setSpinnerAdapter();
            } else if (ctx instanceof BookAppointmentActivity) {
                ((BookAppointmentActivity) ctx).setSpinnerAdapter();
            }
        });
    }

    /**
     * Fills the same two service lists as get_service from its own endpoint, then the fragment
     * passed in redraws.
     */
    public static void get_service_sheduled_service(Context ctx, final ServiceScheduleFragment fragment) {
        post(ctx, "get_service_sheduled_service", form(), null, json -> {
            fill_services(json);
            fragment.setSpinnerAdapter();
        });
    }

    /**
     * Any context that is not an EmergencySupportActivity is cast to BookAppointmentActivity, so
     * only those two screens may call this.
     */
    public static void get_car(final Context ctx) {
        post(ctx, "get_car", form(), null, json -> {
            Constants.list_car_name.clear();
            List<String> names = new ArrayList<>();
            // getString here: an item missing car_name_id or car_name throws after the list was
            // cleared, leaving it partly filled and showing the connection error.
            for (JSONObject o : items(json)) {
                Constants.list_car_name.add(new CarNameHolder(o.getString("car_name_id"), o.getString("car_name")));
                // names grows in step with list_car_name, so a spinner position indexes the
                // matching CarNameHolder.
                names.add(o.getString("car_name"));
            }
            if (ctx instanceof EmergencySupportActivity) {
                ((EmergencySupportActivity) ctx).setCarNameAdapter(names.toArray(new String[0]));
            } else {
                ((BookAppointmentActivity) ctx).setCarNameAdapter(names.toArray(new String[0]));
            }
        });
    }

    public static void get_car_model(final Context ctx, final String car_name_id) {
        post(ctx, "get_car_model", form("car_name_id", car_name_id), null, json -> {
            Constants.list_car_model.clear();
            List<String> names = new ArrayList<>();
            for (JSONObject o : items(json)) {
                // The car_name_id that was sent is copied into each model holder; it is not read
                // from the answer.
                Constants.list_car_model.add(new CarModelHolder(car_name_id, o.getString("car_model_id"), o.getString("car_model_name")));
                names.add(o.getString("car_model_name"));
            }
            if (ctx instanceof EmergencySupportActivity) {
                ((EmergencySupportActivity) ctx).setCarModelAdapter(names.toArray(new String[0]));
            } else {
                ((BookAppointmentActivity) ctx).setCarModelAdapter(names.toArray(new String[0]));
            }
        });
    }

    public static void book_car_appointment(final Context ctx, String u_id, String service_id, String car_name_id, String car_model_id,
                                            String comment, String lat, String longi, String phone, String flag) {
        post(ctx, "book_car_appointment", form("u_id", u_id, "service_id", service_id, "car_name_id", car_name_id,
                "car_model_id", car_model_id, "comment", comment, "lat", lat, "longi", longi, "phone_no", phone, "flag", flag), null, json -> {
            // The message is shown before the form is emptied, and both happen on the screen that
            // made the call.
            alert(ctx, json.getString("message"));
            if (ctx instanceof EmergencySupportActivity) {
                ((EmergencySupportActivity) ctx).setEmpty();
            } else {
                ((BookAppointmentActivity) ctx).setEmpty();
            }
        });
    }

    public static void schedule_service(final Context ctx, String u_id, String service_id, String car_model, String comment,
                                        String servicing_date, String servicing_time, final ServiceScheduleFragment fragment) {
        post(ctx, "schedule_service", form("u_id", u_id, "service_id", service_id, "car_model", car_model, "comment", comment,
                "servicing_date", servicing_date, "servicing_time", servicing_time), null, json -> {
            alert(ctx, json.getString("message"));
            fragment.setEmpty();
        });
    }

    public static void get_appointment_list(Context ctx, String u_id, final AppointmentFragment fragment) {
        post(ctx, "get_appointment_list", form("u_id", u_id), null, json -> {
            Constants.list_appointment_holder.clear();
            for (JSONObject o : items(json)) {
                // optString here, so an appointment with missing fields still loads, with empty
                // strings in their place.
                Constants.list_appointment_holder.add(new AppointmentHolder(o.optString("id"), o.optString("car_name"),
                        o.optString("appointment_date"), o.optString("ETA"), o.optString("required_time"), o.optString("status")));
            }
            fragment.setAdapter();
        });
    }

    public static void getAppointmentQuote(final Context ctx, String u_id, final String appointment_id) {
        // ctx has to be a HomeActivity; appointment_id comes from the arguments, and only the
        // quote text is read from data.
        post(ctx, "getAppointmentQuote", form("u_id", u_id, "appointment_id", appointment_id), null,
                json -> ((HomeActivity) ctx).showQuoteAlert(json.getJSONObject("data").getString("quote"), appointment_id));
    }

    public static void sendQuoteResponse(final Context ctx, String u_id, String appointment_id, String flag, Dialog dialog) {
        // The quote dialog closes on success, and the server's message follows in its own alert.
        post(ctx, "sendQuoteResponse", form("u_id", u_id, "appointment_id", appointment_id, "flag", flag), dialog,
                json -> alert(ctx, json.getString("message")));
    }

    public static void next_servicing_list(Context ctx, String u_id, final NextServiceFragment fragment) {
        post(ctx, "next_servicing_list", form("u_id", u_id), null, json -> {
            Constants.list_next_service.clear();
            for (JSONObject o : items(json)) {
                Constants.list_next_service.add(new NextServiceHolder(o.optString("id"), o.optString("car_name"),
                        o.optString("servicing_date"), o.optString("servicing_time"), o.optString("service_name")));
            }
            fragment.setAdapter();
        });
    }

    /**
     * The service id, location and dialog go together; the dialog stays open if the server
     * refuses.
     */
    public static void request_next_service(final Context ctx, String u_id, String next_service_id, String lat, String longi,
                                            Dialog dialog, final NextServiceFragment fragment) {
        post(ctx, "request_next_service", form("u_id", u_id, "next_service_id", next_service_id, "lat", lat, "longi", longi), dialog, json -> {
            alert(ctx, json.getString("message"));
            // After success control passes to the fragment's next_servicing_list;
            // list_next_service itself is not changed here.
            fragment.next_servicing_list();
        });
    }

    // ------------------------------------------------------------------ lists of the drawer and the home tiles

    public static void get_notification(Context ctx, String u_id, final NotificationFragment fragment) {
        // Notifications are parsed with optString, so a missing title or date shows as an empty
        // string.
        post(ctx, "get_notification", form("u_id", u_id), null, json -> {
            Constants.list_notify.clear();
            for (JSONObject o : items(json)) {
                Constants.list_notify.add(new NotificationHolder(o.optString("notify_id"), o.optString("notify_title"),
                        o.optString("notify_desc"), o.optString("notify_date_time")));
            }
            fragment.setAdapter();
        });
    }

    public static void delete_notification(final Context ctx, String u_id, String notify_id, Dialog dialog, final int pos) {
        post(ctx, "delete_notification", form("u_id", u_id, "notify_id", notify_id), dialog, json -> {
            // pos must still point at the same notification when the answer arrives; if
            // list_notify were refilled in between, another entry would be removed, or one past
            // the end would throw.
            Constants.list_notify.remove(pos);
            ((NotificationActivity) ctx).refreshAdapter();
        });
    }

    /**
     * fill_offers is shared: offers and refer entries have the same shape and only the target list
     * differs.
     */
    public static void get_offers(Context ctx, String u_id, final OffersFragment fragment) {
        post(ctx, "get_offers", form("u_id", u_id), null, json -> {
            fill_offers(Constants.list_offers, json);
            fragment.setAdapter();
        });
    }

    public static void get_refer(final Context ctx, String u_id) {
        post(ctx, "get_refer", form("u_id", u_id), null, json -> {
            // ctx has to be an OfferActivity; list_refer is refilled, then that activity redraws.
            fill_offers(Constants.list_refer, json);
            ((OfferActivity) ctx).setAdapter();
        });
    }

    public static void get_services_offered(final Context ctx) {
        post(ctx, "get_services_offered", form(), null, json -> {
            Constants.list_service_offer.clear();
            for (JSONObject o : items(json)) {
                // offer_url is kept as text, like the other fields; a missing one becomes an empty
                // string.
                Constants.list_service_offer.add(new ServicesOfferedHolder(o.optString("id"), o.optString("services_offer_name"),
                        o.optString("services_offer_desc"), o.optString("offer_url")));
            }
            ((ServicesOfferedActivity) ctx).setAdapter();
        });
    }

    public static void get_invoice_list(Context ctx, String u_id, final InvoiceFragment fragment) {
        post(ctx, "get_invoice_list", form("u_id", u_id), null, json -> {
            Constants.list_invoice.clear();
            for (JSONObject o : items(json)) {
                // invoice needs a problems array on every item; one without it throws and stops
                // the list part way.
                Constants.list_invoice.add(invoice(o));
            }
            fragment.setAdapter();
        });
    }

    public static void get_order_detail(Context ctx, String u_id, final OrderHistoryFragment fragment) {
        post(ctx, "get_order_detail", form("u_id", u_id), null, json -> {
            Constants.list_order_history.clear();
            for (JSONObject o : items(json)) {
                ArrayList<AccessoriesHolder> products = new ArrayList<>();
                // products is required on every order, while the order's own fields default to
                // empty strings; lines keep the qty and total_amt the server sent.
                for (JSONObject p : items(o.getJSONArray("products"))) {
                    products.add(product(p));
                }
                Constants.list_order_history.add(new OderHistoryHolder(o.optString("order_id"), o.optString("total_amt"),
                        o.optString("transaction_id"), o.optString("payment_type"), o.optString("order_status"),
                        o.optString("order_date_time"), products));
            }
            fragment.setAdapter();
        });
    }

    // ------------------------------------------------------------------ shop

    public static void get_accessories_category(final Context ctx) {
        post(ctx, "get_accessories_category", form(), null, json -> {
            fill_categories(json);
            // HomeActivity shows the categories too; any other context is cast to
            // AccessoriesCategoryActivity.
            if (ctx instanceof HomeActivity) {
                ((HomeActivity) ctx).setAdapter();
            } else {
                ((AccessoriesCategoryActivity) ctx).setAdapter();
            }
        });
    }

    public static void get_accessories(final Context ctx, String cat_id) {
        post(ctx, "get_accessories", form("cat_id", cat_id), null, json -> {
            // Replaces list_accessories, which the spare-parts screen also uses, then the
            // accessories screen redraws.
            fill_products(json);
            ((AccessoriesActivity) ctx).setAdapter();
        });
    }

    public static void get_spare_part_category(final Context ctx, String flag) {
        post(ctx, "get_spare_part_category", form("flag", flag), null, json -> {
            // Spare-part categories go into the same list_category as accessory categories and
            // replace them.
            fill_categories(json);
            ((SparePartsCategoryActivity) ctx).setAdapter();
        });
    }

    public static void get_spare_part(final Context ctx, String cat_id, String flag) {
        post(ctx, "get_spare_part", form("cat_id", cat_id, "flag", flag), null, json -> {
            // flag is sent with the category id, and the results overwrite list_accessories just
            // as accessories do.
            fill_products(json);
            ((SparePartsActivity) ctx).setAdapter();
        });
    }

    public static void getCleaningPolishingDetails(final Context ctx) {
        post(ctx, "getCleaningPolishingDetails", form(), null, json -> {
            Constants.list_cleaning_polishing.clear();
            for (JSONObject o : items(json)) {
                // description is HTML and is stored as it arrives; presenting it is left to the
                // screen.
                Constants.list_cleaning_polishing.add(new CleaningPolishingHolder(o.optString("id"), o.optString("title"),
                        o.optString("description"), o.optString("image")));
            }
            ((CleaningPolishingActivity) ctx).setAdapter();
        });
    }

    /** On success the cart is emptied and the user is taken back to HomeActivity, where the message shows. */
    public static void place_order(final Context ctx, String u_id, String total_amt, String products, String payment_type,
                                   String trans_id, String comment, String status) {
        // products is one string built by the caller; nothing here turns the cart into that
        // string.
        post(ctx, "place_order", form("u_id", u_id, "total_amt", total_amt, "products", products, "payment_type", payment_type,
                "trans_id", trans_id, "comment", comment, "status", status), null, json -> {
            // The cart is cleared only on success, so a refused or failed order leaves it in place
            // for another try.
            Constants.list_cart.clear();
            Constants.batch_count = 0;
            // Sends the user home and shows the message there, since an alert on this closing
            // screen would vanish with it.
            go_home(ctx, json.getString("message"));
        });
    }

    // ------------------------------------------------------------------ bills

    public static void get_invoice(final Context ctx, String u_id, String appointment_id) {
        post(ctx, "get_invoice", form("u_id", u_id, "appointment_id", appointment_id), null, json -> {
            Constants.list_invoice.clear();
            // data is a single object here, not an array; the list is left with exactly this one
            // bill before BillActivity or InvoiceDetailsActivity rebuilds from it.
            Constants.list_invoice.add(invoice(json.getJSONObject("data")));
            if (ctx instanceof BillActivity) {
                ((BillActivity) ctx).init();
            } else {
                ((InvoiceDetailsActivity) ctx).init();
            }
        });
    }

    /** The server lowers the bill's total; the bill is then read again. */
    public static void apply_coupon(final Context ctx, final String u_id, String bill_no, String total_amt, String coupon_code) {
        // Two calls in a row: the appointment id for the reload comes from this answer's data, not
        // from the caller, and the new total is seen only once get_invoice returns.
        post(ctx, "apply_coupon", form("u_id", u_id, "bill_no", bill_no, "total_amt", total_amt, "coupon_code", coupon_code), null,
                json -> get_invoice(ctx, u_id, json.getJSONObject("data").getString("appointment_id")));
    }

    public static void payAppointmentBill(final Context ctx, final String u_id, final String appointment_id, String amount,
                                          String payment_type, String trans_id, String status) {
        post(ctx, "payAppointmentBill", form("u_id", u_id, "appointment_id", appointment_id, "amount", amount,
                "payment_type", payment_type, "trans_id", trans_id, "status", status), null, json -> {
            // The message alert appears first, then get_invoice reloads the bill so the screen is
            // rebuilt from the server's current state.
            alert(ctx, json.getString("message"));
            get_invoice(ctx, u_id, appointment_id);
        });
    }

    // ------------------------------------------------------------------ road-side plans

    public static void get_plans(final Context ctx) {
        post(ctx, "get_plans", form(), null, json -> {
            Constants.list_subscription_plan.clear();
            for (JSONObject o : items(json)) {
                // plan_amount is stored as text; a missing amount becomes an empty string.
                Constants.list_subscription_plan.add(new SubscriptionPlanHolder(o.optString("plan_id"), o.optString("plan_name"),
                        o.optString("plan_amount"), o.optString("plan_desc")));
            }
            ((FourWheelersPlansActivity) ctx).setAdapter();
        });
    }

    public static void apply_coupon_road_side(final Context ctx, String plan_id, String u_id, String coupon_no, String plan_amount) {
        // ctx has to be a FourWheelersPlansDetailsActivity; only the discount string from data is
        // passed back, and the total is not changed here.
        post(ctx, "apply_coupon_road_side", form("plan_id", plan_id, "u_id", u_id, "coupon_no", coupon_no, "plan_amount", plan_amount), null,
                json -> ((FourWheelersPlansDetailsActivity) ctx).setDiscountValue(json.getJSONObject("data").getString("discount")));
    }

    /** On success the user is taken back to HomeActivity, where the message shows. */
    public static void subscription_plans(final Context ctx, String plan_id, String amount, String status, String trans_id,
                                          String payment_type, String u_id, String vehicle_no) {
        // On success the plan screen closes and HomeActivity shows the server's message through
        // go_home.
        post(ctx, "subscription_plans", form("plan_id", plan_id, "amount", amount, "status", status, "trans_id", trans_id,
                "payment_type", payment_type, "u_id", u_id, "vehicle_no", vehicle_no), null,
                json -> go_home(ctx, json.getString("message")));
    }

    // ------------------------------------------------------------------ helpers

    private static WebserviceApi api(Context ctx) {
        // Not synchronised; every call runs on the main thread, so the check and the assignment do
        // not race.
        if (api == null) {
            // The callback executor posts each result to the main looper, which is why send can
            // touch views and dialogs directly; bodies arrive as plain strings, as Call<String>
            // shows, and org.json parses them.
            api = new Retrofit.Builder()
                    .baseUrl(ctx.getString(R.string.base_url))
                    .addConverterFactory(new ToStringConverterFactory())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(WebserviceApi.class);
        }
        return api;
    }

    /** Form fields from name/value pairs; a null value is sent as "". */
    private static Map<String, String> form(String... pairs) {
        // pairs must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last name. A repeated name keeps its first position but the later value:
        // form("a","1","a","2") gives {a=2}.
        Map<String, String> fields = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            // A null value is sent as "", so the field is still present in the request.
            fields.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return fields;
    }

    /**
     * Every plain form call goes through the one generic post of WebserviceApi, with endpoint and
     * fields handed on as given.
     */
    private static void post(Context ctx, String endpoint, Map<String, String> fields, Dialog dialog, Answer answer) {
        send(ctx, api(ctx).post(endpoint, fields), dialog, answer);
    }

    private static void send(final Context ctx, Call<String> call, final Dialog dialog, final Answer answer) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A non-2xx answer is parsed as "", which JSONObject rejects with
                    // JSONException, so it ends in the connection error alert rather than the
                    // server's message.
                    JSONObject json = new JSONObject(response.isSuccessful() ? response.body() : "");
                    // optBoolean accepts true or the text "true"; a missing status counts as
                    // false.
                    if (json.optBoolean("status")) {
                        // The dialog closes before answer runs, so it is gone even if the answer
                        // then throws and the connection error shows.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        answer.done(json);
                    } else {
                        // A missing message gives an alert with empty text.
                        alert(ctx, json.optString("message"));
                    }
                } catch (JSONException e) {
                    alert(ctx, ctx.getString(R.string.field_error_server_connect));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // No connection, a timeout, or an error while reading the response all end here
                // with the same alert.
                alert(ctx, ctx.getString(R.string.field_error_server_connect));
            }
        });
    }

    /** Shows the message, unless the screen is already closing (the splash goes on without waiting). */
    private static void alert(Context ctx, String message) {
        // Only an Activity gets this check; isDestroyed needs API level 17 or later.
        if (ctx instanceof Activity && (((Activity) ctx).isFinishing() || ((Activity) ctx).isDestroyed())) {
            return;
        }
        Constants.alert(ctx.getString(R.string.Alert), message, ctx);
    }

    /**
     * getString is used, so every listed key must be in values: the first missing one throws with
     * the earlier keys already written, and a JSON null is stored as the text "null".
     */
    private static void store(Context ctx, JSONObject values, String... keys) throws JSONException {
        SFStore sfStore = new SFStore(ctx);
        for (String key : keys) {
            sfStore.setString(key, values.getString(key));
        }
    }

    /** Keeps the signed-in user's details, then opens HomeActivity in place of the calling screen. */
    private static void start_session(Context ctx, JSONObject json) throws JSONException {
        // Every SESSION_KEYS entry, about_us and full_address included, must be in data; otherwise
        // store throws, the session is only partly written and HomeActivity never opens.
        store(ctx, json.getJSONObject("data"), Constants.SESSION_KEYS);
        // No flags: HomeActivity starts on top, and finishing the calling screen keeps Back from
        // returning to it.
        ctx.startActivity(new Intent(ctx, HomeActivity.class));
        ((Activity) ctx).finish();
    }

    /**
     * Goes back to HomeActivity, closing the calling screen, and shows the message there once it
     * is in front (a dialog on the closing screen would go with it).
     */
    private static void go_home(Context ctx, final String message) {
        // The listener sees every activity in the app; it is registered before HomeActivity
        // starts, so the resume is never missed.
        final Application application = ((Activity) ctx).getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Other activities resuming are ignored; the first resumed HomeActivity removes
                // the listener, so the message shows once.
                if (activity instanceof HomeActivity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    // The resumed HomeActivity is passed, not the finishing caller, so the dialog
                    // belongs to the screen that stays.
                    alert(activity, message);
                }
            }

            // Only the resume event matters here; the interface still needs every other method,
            // and each does nothing.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        Intent intent = new Intent(ctx, HomeActivity.class);
        // If HomeActivity is already in the task, the screens above it are closed, so Back from
        // home does not return to the order or plan screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
        ((Activity) ctx).finish();
    }

    /**
     * data must be an array; an object or a missing data throws JSONException.
     */
    private static List<JSONObject> items(JSONObject json) throws JSONException {
        return items(json.getJSONArray("data"));
    }

    /**
     * Each element must be an object, or getJSONObject throws; an empty array gives an empty list,
     * so the screen's list is simply cleared.
     */
    private static List<JSONObject> items(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static void fill_services(JSONObject json) throws JSONException {
        Constants.list_services.clear();
        Constants.list_services_name.clear();
        for (JSONObject o : items(json)) {
            // getString here: an item missing id or name throws after both lists were cleared,
            // leaving them partly filled but still the same length.
            Constants.list_services.add(new ServicesHolder(o.getString("id"), o.getString("name")));
            Constants.list_services_name.add(o.getString("name"));
        }
    }

    /**
     * optString here, so a category without image_url keeps an empty string.
     */
    private static void fill_categories(JSONObject json) throws JSONException {
        Constants.list_category.clear();
        for (JSONObject o : items(json)) {
            Constants.list_category.add(new CategoryHolder(o.optString("id"), o.optString("name"), o.optString("image_url")));
        }
    }

    /**
     * Accessories and spare parts both end up in list_accessories through this method.
     */
    private static void fill_products(JSONObject json) throws JSONException {
        Constants.list_accessories.clear();
        for (JSONObject o : items(json)) {
            Constants.list_accessories.add(product(o));
        }
    }

    /** A product of a list (qty 1, total = price) or a line of an order (its own qty and total). */
    private static AccessoriesHolder product(JSONObject o) {
        // Fallbacks apply only when a key is absent: {final_price:"250"} gives qty "1" and total
        // "250", while an order line with qty "3" and total_amt "750" keeps both.
        return new AccessoriesHolder(o.optString("product_id"), o.optString("category_id"), o.optString("name"),
                o.optString("description"), o.optString("final_price"), o.optString("profile_image"),
                o.optString("qty", "1"), o.optString("total_amt", o.optString("final_price")));
    }

    /**
     * Takes the target list as a parameter, so list_offers and list_refer share this parsing.
     */
    private static void fill_offers(List<OfferHolder> list, JSONObject json) throws JSONException {
        list.clear();
        for (JSONObject o : items(json)) {
            list.add(new OfferHolder(o.optString("title"), o.optString("description"), o.optString("coupon_code")));
        }
    }

    /**
     * problems is required; every other bill field is optional and defaults to an empty string.
     */
    private static InvoiceHolder invoice(JSONObject o) throws JSONException {
        ArrayList<ServicingProblemHolder> problems = new ArrayList<>();
        for (JSONObject p : items(o.getJSONArray("problems"))) {
            problems.add(new ServicingProblemHolder(p.optString("problem_title"), p.optString("amount")));
        }
        // The server's appointment_id becomes the holder's appoinment_id.
        return new InvoiceHolder(o.optString("bill_no"), o.optString("appointment_id"), o.optString("car_name"),
                o.optString("invoice_date"), o.optString("total_amt"), o.optString("admin_email"), o.optString("admin_phone"),
                o.optString("payment_status"), problems);
    }
}
