/*
 * Stands in for the app's real server (R.string.base_url): one POST endpoint per call of
 * com.pririmex.webservice.Webservice, form fields in (urlencoded, or multipart for edit_profile),
 * JSON out ({"status":true,"message":..,"data":..} or {"status":false,"message":..}). The state is
 * kept in memory, seeded from stubs/server/data.json, and every answer is computed from the
 * request and that state. GET serves the About page, generated solid-colour PNGs under /images/
 * and uploaded profile photos under /photos/. The payment gateway's endpoints (under /webservice/)
 * are added by GatewayEndpoints on the same server.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Holds users, orders, bills, quotes and every other record in one JSONObject loaded from the seed
 * file. Changes live only in memory, and reset or a fresh JVM brings the seed back unchanged.
 * Nothing leaves the process: gcm_id is stored on login and registration but no push message is
 * ever sent, and notifications are only the seeded lists.
 */
public class StubServer {
    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    private static final String SEED = "stubs/server/data.json";
    /** System property holding the running server's reset (a Runnable), shared by all class loaders of the JVM. */
    private static final String RUNNING = "server.StubServer.reset";
    private static final String[] ADDRESS = {"address", "locality", "city", "state", "country", "pin_code"};
    private static StubServer instance;

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private Runnable resetter;
    private JSONObject data;

    private interface Handler {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    /** A refusal: answered as {"status":false,"message":..}. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** Starts the server once per JVM and returns it; a second call (or another Robolectric sandbox) reseeds nothing. */
    public static synchronized StubServer start() {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    private StubServer() {
        Object running = System.getProperties().get(RUNNING);
        if (running instanceof Runnable) {
            resetter = (Runnable) running;
            return;
        }
        load();
        routes();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", this::serve);
            GatewayEndpoints.register(http, data.optJSONObject("gateway"));
            // Started from a daemon thread, whose daemon flag the server's dispatcher thread
            // inherits: the server then never keeps the JVM of the tests or the start alive.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        resetter = this::load;
        System.getProperties().put(RUNNING, resetter);
    }

    /** Reloads the seed: every change made through the endpoints is forgotten. */
    public void reset() {
        resetter.run();
    }

    private synchronized void load() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            // Every "{base}" in the seed is rewritten to this local server's address. Seeded image
            // and page links therefore resolve to the generated solid-colour PNGs and the About
            // page served by this process, not to real pictures or pages.
            data = new JSONObject(text.replace("{base}", BASE));
            photos.clear();
            GatewayEndpoints.reseed(data.optJSONObject("gateway"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + SEED, e);
        }
    }

    // ------------------------------------------------------------------ endpoints

    private void routes() {
        on("get_service", f -> ok("", data.getJSONArray("services")));
        on("get_service_sheduled_service", f -> ok("", data.getJSONArray("services")));
        on("get_car", f -> {
            JSONArray cars = new JSONArray();
            for (JSONObject car : each(data.getJSONArray("cars"))) {
                cars.put(new JSONObject().put("car_name_id", car.getString("car_name_id")).put("car_name", car.getString("car_name")));
            }
            return ok("", cars);
        });
        on("get_car_model", f -> ok("", car(f.get("car_name_id")).getJSONArray("models")));
        on("book_car_appointment", f -> {
            String u_id = user(f.get("u_id")).getString("u_id");
            String service = service_name(f.get("service_id"));
            JSONObject car = car(f.get("car_name_id"));
            JSONObject model = find(car.getJSONArray("models"), "car_model_id", f.get("car_model_id"));
            if (model == null) throw new Refused("Please select car model");
            JSONObject appointment = appointment(u_id, car.getString("car_name") + " " + model.getString("car_model_name"),
                    now("yyyy-MM-dd"), "To be confirmed", "Pending", service)
                    .put("comment", f.get("comment")).put("phone_no", f.get("phone_no"))
                    .put("lat", f.get("lat")).put("longi", f.get("longi")).put("flag", f.get("flag"));
            return ok("Your request for " + service + " has been sent. We will call you shortly.", appointment);
        });
        on("login", f -> {
            JSONObject user = by_email(f.get("email"));
            if (user == null || user.getString("password").isEmpty() || !user.getString("password").equals(f.get("password"))) {
                throw new Refused("Invalid email id or password");
            }
            user.put("gcm_id", f.get("gcm_id"));
            return ok("Login successful", profile(user));
        });
        on("forgot_password", f -> {
            JSONObject user = by_email(f.get("email"));
            if (user == null) throw new Refused("This email id is not registered");
            // Replies that a reset link was sent, but sends nothing and changes no state. Only
            // whether the email id matches a user decides between this answer and the refusal.
            return ok("A link to reset your password has been sent to " + user.getString("email_id"), null);
        });
        on("registration", f -> {
            if (by_email(f.get("email")) != null) throw new Refused("This email id is already registered");
            JSONObject user = new_user(f.get("f_name"), f.get("email"), f.get("phone_no"), f.get("password"), "");
            return ok("Registration successful", profile(user.put("gcm_id", f.get("gcm_id"))));
        });
        on("social_media_registration", f -> {
            if (f.get("email").isEmpty()) throw new Refused("The account gives no email id");
            JSONObject user = by_email(f.get("email"));
            if (user == null) {
                user = new_user(f.get("name"), f.get("email"), f.get("phone_no"), f.get("password"), f.get("profile_image"));
            } else if (user.getString("profile_image").isEmpty()) {
                user.put("profile_image", f.get("profile_image"));
            }
            user.put("social_id", f.get("social_id")).put("gcm_id", f.get("gcm_id"));
            return ok("Login successful", profile(user));
        });
        on("get_accessories_category", f -> ok("", data.getJSONArray("accessory_categories")));
        on("get_accessories", f -> ok("", filter(data.getJSONArray("accessories"), "category_id", f.get("cat_id"))));
        on("get_spare_part_category", f -> {
            JSONArray parts = filter(data.getJSONArray("spare_parts"), "flag", f.get("flag"));
            JSONArray categories = new JSONArray();
            for (JSONObject category : each(data.getJSONArray("spare_part_categories"))) {
                if (find(parts, "category_id", category.getString("id")) != null) categories.put(category);
            }
            return ok("", categories);
        });
        on("get_spare_part", f -> ok("", filter(filter(data.getJSONArray("spare_parts"), "category_id", f.get("cat_id")), "flag", f.get("flag"))));
        on("getCleaningPolishingDetails", f -> ok("", data.getJSONArray("cleaning_polishing")));
        on("place_order", f -> {
            JSONObject user = user(f.get("u_id"));
            if (full_address(user).isEmpty()) throw new Refused("Please add a delivery address");
            JSONArray lines = new JSONArray();
            double total = 0;
            for (JSONObject item : each(new JSONArray(f.get("products").isEmpty() ? "[]" : f.get("products")))) {
                JSONObject product = find(data.getJSONArray("accessories"), "product_id", item.optString("product_id"));
                if (product == null) product = find(data.getJSONArray("spare_parts"), "product_id", item.optString("product_id"));
                if (product == null) throw new Refused("Product " + item.optString("product_id") + " is no longer available");
                int qty = item.optInt("qty");
                if (qty < 1) throw new Refused("Please choose a quantity for " + product.getString("name"));
                double amount = Double.parseDouble(product.getString("final_price")) * qty;
                total += amount;
                lines.put(new JSONObject(product.toString()).put("qty", String.valueOf(qty)).put("total_amt", money(amount)));
            }
            if (lines.length() == 0) throw new Refused("Your cart is empty");
            String order_id = "ORD-" + next_id();
            JSONObject order = new JSONObject().put("order_id", order_id).put("total_amt", money(total))
                    .put("transaction_id", f.get("trans_id")).put("payment_type", f.get("payment_type"))
                    .put("order_status", "Placed").put("order_date_time", now("yyyy-MM-dd HH:mm:ss"))
                    .put("comment", f.get("comment")).put("delivery_address", full_address(user)).put("products", lines);
            mine("orders", user.getString("u_id")).put(order);
            return ok("Your order " + order_id + " has been placed. Total: " + money(total), order);
        });
        on("save_delivery_details", f -> {
            JSONObject user = user(f.get("u_id"));
            for (String key : ADDRESS) {
                if (f.get(key).isEmpty()) throw new Refused("Please fill in the whole address");
            }
            for (String key : ADDRESS) {
                user.put(key, f.get(key));
            }
            return ok("Delivery address saved", profile(user));
        });
        on("get_invoice", f -> ok("", invoice(f.get("u_id"), "appointment_id", f.get("appointment_id"))));
        on("get_invoice_list", f -> ok("", mine("invoices", f.get("u_id"))));
        on("apply_coupon", f -> {
            JSONObject invoice = unpaid(invoice(f.get("u_id"), "bill_no", f.get("bill_no")));
            if (!invoice.getString("coupon_code").isEmpty()) throw new Refused("A coupon is already applied to this bill");
            JSONObject coupon = coupon("bill_coupons", f.get("coupon_code"));
            double total = Double.parseDouble(invoice.getString("total_amt"));
            double discount = discount(coupon, total);
            invoice.put("coupon_code", coupon.getString("code")).put("discount", money(discount)).put("total_amt", money(total - discount));
            return ok("Coupon applied: you save " + money(discount), invoice);
        });
        on("payAppointmentBill", f -> {
            JSONObject invoice = unpaid(invoice(f.get("u_id"), "appointment_id", f.get("appointment_id")));
            double total = Double.parseDouble(invoice.getString("total_amt"));
            // Only the amount is compared with the bill total, within half a paisa: 499.995 passes
            // for a total of 500.00, and 499.99 is refused. trans_id and payment_type are stored
            // as given, with no lookup of the transactions that GatewayEndpoints holds, so any
            // transaction id marks the bill paid.
            if (Math.abs(number(f.get("amount")) - total) > 0.005) {
                throw new Refused("The amount does not match the bill total of " + money(total));
            }
            invoice.put("payment_status", "Completed").put("payment_type", f.get("payment_type"))
                    .put("transaction_id", f.get("trans_id")).put("paid_on", now("yyyy-MM-dd HH:mm:ss"));
            return ok("Payment of " + money(total) + " received. Thank you!", invoice);
        });
        on("get_plans", f -> ok("", data.getJSONArray("plans")));
        on("subscription_plans", f -> {
            String u_id = user(f.get("u_id")).getString("u_id");
            JSONObject plan = plan(f.get("plan_id"));
            if (f.get("vehicle_no").isEmpty()) throw new Refused("Please enter the vehicle number");
            for (JSONObject old : each(mine("subscriptions", u_id))) {
                if (old.getString("plan_id").equals(plan.getString("plan_id")) && old.getString("vehicle_no").equalsIgnoreCase(f.get("vehicle_no"))) {
                    throw new Refused("This vehicle already has the " + plan.getString("plan_name") + " plan");
                }
            }
            JSONObject subscription = new JSONObject().put("subscription_id", "SUB-" + next_id())
                    .put("plan_id", plan.getString("plan_id")).put("plan_name", plan.getString("plan_name"))
                    .put("amount", f.get("amount")).put("vehicle_no", f.get("vehicle_no")).put("payment_type", f.get("payment_type"))
                    .put("trans_id", f.get("trans_id")).put("status", f.get("status")).put("subscribed_on", now("yyyy-MM-dd"));
            mine("subscriptions", u_id).put(subscription);
            return ok("You have subscribed to the " + plan.getString("plan_name") + " plan for " + f.get("vehicle_no"), subscription);
        });
        on("apply_coupon_road_side", f -> {
            user(f.get("u_id"));
            JSONObject plan = plan(f.get("plan_id"));
            JSONObject coupon = coupon("plan_coupons", f.get("coupon_no"));
            if (!coupon.getString("plan_id").isEmpty() && !coupon.getString("plan_id").equals(plan.getString("plan_id"))) {
                throw new Refused("This coupon is not valid for the " + plan.getString("plan_name") + " plan");
            }
            String discount = money(discount(coupon, Double.parseDouble(plan.getString("plan_amount"))));
            return ok("Coupon applied", new JSONObject().put("discount", discount));
        });
        on("getAppointmentQuote", f -> ok("", open_quote(f.get("u_id"), f.get("appointment_id"))));
        on("sendQuoteResponse", f -> {
            JSONObject quote = open_quote(f.get("u_id"), f.get("appointment_id"));
            boolean accepted = "1".equals(f.get("flag"));
            quote.put("response", accepted ? "Accepted" : "Rejected");
            JSONObject appointment = find(mine("appointments", f.get("u_id")), "id", f.get("appointment_id"));
            if (appointment != null) appointment.put("status", accepted ? "Quote Accepted" : "Quote Rejected");
            return ok(accepted ? "Thank you. The work will go ahead as quoted." : "The quote has been rejected. Our team will call you.", quote);
        });
        on("get_appointment_list", f -> ok("", mine("appointments", f.get("u_id"))));
        on("get_order_detail", f -> ok("", mine("orders", f.get("u_id"))));
        on("get_offers", f -> ok("", data.getJSONArray("offers")));
        on("get_refer", f -> ok("", data.getJSONArray("refer_offers")));
        on("get_services_offered", f -> ok("", data.getJSONArray("services_offered")));
        on("get_notification", f -> ok("", mine("notifications", f.get("u_id"))));
        on("delete_notification", f -> {
            JSONArray list = mine("notifications", user(f.get("u_id")).getString("u_id"));
            int at = index(list, "notify_id", f.get("notify_id"));
            if (at < 0) throw new Refused("This notification has already been deleted");
            list.remove(at);
            return ok("Notification deleted", null);
        });
        on("next_servicing_list", f -> ok("", mine("next_services", f.get("u_id"))));
        on("request_next_service", f -> {
            String u_id = user(f.get("u_id")).getString("u_id");
            JSONArray list = mine("next_services", u_id);
            int at = index(list, "id", f.get("next_service_id"));
            if (at < 0) throw new Refused("This service has already been requested");
            JSONObject due = (JSONObject) list.remove(at);
            JSONObject appointment = appointment(u_id, due.getString("car_name"), due.getString("servicing_date"),
                    due.getString("servicing_time"), "Pending", due.getString("service_name"))
                    .put("lat", f.get("lat")).put("longi", f.get("longi"));
            return ok("Your request for " + due.getString("service_name") + " has been sent", appointment);
        });
        on("schedule_service", f -> {
            String u_id = user(f.get("u_id")).getString("u_id");
            String service = service_name(f.get("service_id"));
            if (f.get("car_model").isEmpty()) throw new Refused("Please enter the car model");
            JSONObject appointment = appointment(u_id, f.get("car_model"), f.get("servicing_date"), f.get("servicing_time"), "Scheduled", service)
                    .put("comment", f.get("comment"));
            return ok("Your " + service + " is scheduled on " + f.get("servicing_date") + " at " + f.get("servicing_time"), appointment);
        });
        on("change_pwd", f -> {
            JSONObject user = user(f.get("u_id"));
            if (!user.getString("password").equals(f.get("current_pwd"))) throw new Refused("The current password is wrong");
            user.put("password", f.get("new_pwd"));
            return ok("Your password has been changed", null);
        });
        on("edit_profile", f -> {
            JSONObject user = user(f.get("u_id"));
            JSONObject other = by_email(f.get("email_id"));
            if (other != null && other != user) throw new Refused("This email id is already registered");
            user.put("f_name", f.get("f_name")).put("phone_no", f.get("phone_no")).put("email_id", f.get("email_id"));
            // An uploaded photo is kept only in the in-memory photos map, under a new .jpg path
            // whatever format the bytes have. load clears that map, so after a reset the user's
            // profile_image may point at a path that answers as a solid-colour PNG if it lies
            // under /images/, or as 404 otherwise.
            if (!f.get("profile_image").isEmpty()) {
                photos.remove(user.getString("profile_image").replace(BASE, ""));
                String path = "/photos/" + user.getString("u_id") + "-" + next_id() + ".jpg";
                photos.put(path, f.get("profile_image").getBytes(StandardCharsets.ISO_8859_1));
                user.put("profile_image", BASE + path);
            }
            return ok("Your profile has been updated", profile(user));
        });
    }

    private void on(String endpoint, Handler handler) {
        handlers.put(endpoint, handler);
    }

    // ------------------------------------------------------------------ state helpers

    private static JSONObject ok(String message, Object answer) throws JSONException {
        return new JSONObject().put("status", true).put("message", message).put("data", answer == null ? new JSONObject() : answer);
    }

    private static List<JSONObject> each(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static int index(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) return i;
        }
        return -1;
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        int at = index(array, key, value);
        return at < 0 ? null : array.getJSONObject(at);
    }

    /** The items whose key has the value; all of them when the value is empty. */
    private static JSONArray filter(JSONArray array, String key, String value) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject item : each(array)) {
            if (value.isEmpty() || item.optString(key).equals(value)) result.put(item);
        }
        return result;
    }

    /** A user's list in a table keyed by u_id; an unknown user has an empty one. */
    private JSONArray mine(String table, String u_id) throws JSONException {
        JSONObject by_user = data.getJSONObject(table);
        if (!by_user.has(u_id)) by_user.put(u_id, new JSONArray());
        return by_user.getJSONArray(u_id);
    }

    private JSONObject user(String u_id) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "u_id", u_id);
        if (user == null) throw new Refused("User not found. Please log in again.");
        return user;
    }

    private JSONObject by_email(String email) throws JSONException {
        for (JSONObject user : each(data.getJSONArray("users"))) {
            if (user.getString("email_id").equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    private JSONObject new_user(String name, String email, String phone, String password, String image) throws JSONException {
        String u_id = next_id();
        JSONObject user = new JSONObject().put("u_id", u_id).put("f_name", name).put("email_id", email).put("password", password)
                .put("phone_no", phone).put("membership_no", "MEM" + u_id).put("profile_image", image).put("gcm_id", "").put("social_id", "");
        for (String key : ADDRESS) {
            user.put(key, "");
        }
        data.getJSONArray("users").put(user);
        return user;
    }

    /** What the app stores about the signed-in user (never the password). */
    private static JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject().put("about_us", BASE + "/about").put("full_address", full_address(user));
        for (String key : new String[]{"u_id", "f_name", "email_id", "phone_no", "profile_image", "membership_no"}) {
            profile.put(key, user.getString(key));
        }
        for (String key : ADDRESS) {
            profile.put(key, user.getString(key));
        }
        return profile;
    }

    private static String full_address(JSONObject user) {
        List<String> parts = new ArrayList<>();
        for (String key : ADDRESS) {
            if (!user.optString(key).isEmpty()) parts.add(user.optString(key));
        }
        return String.join(", ", parts);
    }

    private JSONObject car(String car_name_id) throws JSONException {
        JSONObject car = find(data.getJSONArray("cars"), "car_name_id", car_name_id);
        if (car == null) throw new Refused("Please select car name");
        return car;
    }

    /** A service's name; a cleaning & polishing package also counts as a service. */
    private String service_name(String service_id) throws JSONException {
        JSONObject service = find(data.getJSONArray("services"), "id", service_id);
        if (service != null) return service.getString("name");
        JSONObject cleaning = find(data.getJSONArray("cleaning_polishing"), "id", service_id);
        if (cleaning != null) return cleaning.getString("title");
        throw new Refused("Please select a service");
    }

    private JSONObject appointment(String u_id, String car_name, String date, String eta, String status, String service) throws JSONException {
        JSONObject appointment = new JSONObject().put("id", next_id()).put("car_name", car_name).put("appointment_date", date)
                .put("ETA", eta).put("required_time", "To be confirmed").put("status", status).put("service_name", service);
        mine("appointments", u_id).put(appointment);
        return appointment;
    }

    private JSONObject invoice(String u_id, String key, String value) throws JSONException {
        JSONObject invoice = find(mine("invoices", u_id), key, value);
        if (invoice == null) throw new Refused("No bill has been made for this appointment yet");
        return invoice;
    }

    private static JSONObject unpaid(JSONObject invoice) throws JSONException {
        if (invoice.getString("payment_status").equals("Completed")) throw new Refused("This bill is already paid");
        return invoice;
    }

    private JSONObject open_quote(String u_id, String appointment_id) throws JSONException {
        JSONObject quote = find(mine("quotes", u_id), "appointment_id", appointment_id);
        if (quote == null) throw new Refused("There is no quote for this appointment");
        if (!quote.getString("response").isEmpty()) throw new Refused("This quote was already " + quote.getString("response").toLowerCase(Locale.US));
        return quote;
    }

    private JSONObject plan(String plan_id) throws JSONException {
        JSONObject plan = find(data.getJSONArray("plans"), "plan_id", plan_id);
        if (plan == null) throw new Refused("This plan is no longer offered");
        return plan;
    }

    private JSONObject coupon(String table, String code) throws JSONException {
        JSONObject coupon = find(data.getJSONArray(table), "code", code.trim().toUpperCase(Locale.US));
        if (coupon == null) throw new Refused("Invalid coupon code");
        return coupon;
    }

    private static double discount(JSONObject coupon, double amount) {
        double discount = coupon.has("percent") ? amount * number(coupon.optString("percent")) / 100 : number(coupon.optString("amount"));
        return Math.min(discount, amount);
    }

    private String next_id() throws JSONException {
        int id = data.getInt("next_id");
        data.put("next_id", id + 1);
        return String.valueOf(id);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] photo;
                synchronized (this) {
                    photo = photos.get(path);
                }
                if (path.equals("/about")) {
                    send(exchange, 200, "text/html; charset=utf-8", data.getString("about_html").getBytes(StandardCharsets.UTF_8));
                } else if (photo != null) {
                    send(exchange, 200, "image/jpeg", photo);
                } else if (path.startsWith("/images/")) {
                    send(exchange, 200, "image/png", png(path));
                } else {
                    send(exchange, 404, "text/plain", ("No page " + path).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Handler handler = handlers.get(path.substring(1));
            if (handler == null) {
                send(exchange, 404, "text/plain", ("No endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = form(exchange);
            JSONObject answer;
            try {
                synchronized (this) {
                    answer = handler.answer(form);
                }
            } catch (Refused refused) {
                answer = new JSONObject().put("status", false).put("message", refused.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The request's fields, from a urlencoded or a multipart body; a file part's value is its bytes as ISO-8859-1. A missing field reads "". */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return containsKey(key) ? super.get(key) : "";
            }
        };
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    form.put(name.group(1), head.contains("filename=") ? value
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A solid 96x96 PNG whose colour follows from its path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x303030 + (path.hashCode() & 0x9F9F9F);
        for (int i = 0; i < 96 * 96; i++) {
            image.setRGB(i % 96, i / 96, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
