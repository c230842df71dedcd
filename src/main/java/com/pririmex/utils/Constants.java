/*
 * Holds app-wide mutable state as static fields, together with the UI helpers the screens share.
 * Webservice clears and refills the lists from each server answer and then tells the screen to
 * redraw, so the lists last as long as the process and every screen sees the same data; list_cart
 * and batch_count are reset together after an order. The dialog helpers build on build_dialog and
 * the custom_alert layout, show and dismiss_progress_dialog keep at most one progress dialog, and
 * create_file, decodeFile and getRealPathFromURI deal with photo files.
 */
package com.pririmex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pririmex.LoginActivity;
import com.pririmex.R;
import com.pririmex.model.AccessoriesHolder;
import com.pririmex.model.AppointmentHolder;
import com.pririmex.model.CarModelHolder;
import com.pririmex.model.CarNameHolder;
import com.pririmex.model.CategoryHolder;
import com.pririmex.model.CleaningPolishingHolder;
import com.pririmex.model.InvoiceHolder;
import com.pririmex.model.MyCarHolder;
import com.pririmex.model.NextServiceHolder;
import com.pririmex.model.NotificationHolder;
import com.pririmex.model.OderHistoryHolder;
import com.pririmex.model.OfferHolder;
import com.pririmex.model.SelectedSubscriptionPlanDetailHolder;
import com.pririmex.model.ServicesHolder;
import com.pririmex.model.ServicesOfferedHolder;
import com.pririmex.model.SubscriptionPlanHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * The lists that the server's answers fill and the screens show, the cart, and the helpers that
 * every screen shares (alerts, network check, progress dialog, photo files).
 */
public class Constants {
    public static ArrayList<ServicesHolder> list_services = new ArrayList<>();
    /**
     * Filled in the same loop as list_services, so a position chosen among these names indexes the
     * matching ServicesHolder and its id.
     */
    public static ArrayList<String> list_services_name = new ArrayList<>();
    public static ArrayList<CarNameHolder> list_car_name = new ArrayList<>();
    public static ArrayList<CarModelHolder> list_car_model = new ArrayList<>();
    public static ArrayList<CleaningPolishingHolder> list_cleaning_polishing = new ArrayList<>();
    /**
     * Accessories and spare parts both load into this one list, so loading either replaces what
     * the other left.
     */
    public static ArrayList<AccessoriesHolder> list_accessories = new ArrayList<>();
    /**
     * Static, so the cart outlives any one screen; place_order clears it only after the server
     * accepts the order.
     */
    public static ArrayList<AccessoriesHolder> list_cart = new ArrayList<>();
    public static ArrayList<CategoryHolder> list_category = new ArrayList<>();
    public static ArrayList<MyCarHolder> list_my_car = new ArrayList<>();
    public static ArrayList<NextServiceHolder> list_next_service = new ArrayList<>();
    public static ArrayList<NotificationHolder> list_notify = new ArrayList<>();
    public static ArrayList<OfferHolder> list_offers = new ArrayList<>();
    public static ArrayList<OfferHolder> list_refer = new ArrayList<>();
    public static ArrayList<OderHistoryHolder> list_order_history = new ArrayList<>();
    public static ArrayList<AppointmentHolder> list_appointment_holder = new ArrayList<>();
    /**
     * Shared by the invoice list and the single-bill screens: get_invoice replaces the whole list
     * with one bill, so a list loaded earlier is gone.
     */
    public static ArrayList<InvoiceHolder> list_invoice = new ArrayList<>();
    public static ArrayList<ServicesOfferedHolder> list_service_offer = new ArrayList<>();
    public static ArrayList<SubscriptionPlanHolder> list_subscription_plan = new ArrayList<>();
    public static ArrayList<SelectedSubscriptionPlanDetailHolder> list_selected_plan = new ArrayList<>();
    /**
     * Reset to 0 together with list_cart when an order is placed.
     */
    public static int batch_count = 0;

    /** The SFStore keys of a signed-in user, cleared at logout. */
    public static final String[] SESSION_KEYS = {"u_id", "f_name", "email_id", "phone_no", "profile_image",
            "membership_no", "about_us", "address", "locality", "city", "state", "country", "pin_code", "full_address"};

    /**
     * At most one progress dialog is held here; show_progress_dialog closes the previous one
     * first, so repeated calls never stack dialogs.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows the custom_alert layout with one OK button.
     */
    public static void alert(String title, String message, Context context) {
        // OK only dismisses; because build_dialog turns off touches outside, OK or Back is the way
        // out.
        Dialog dialog = build_dialog(title, message, context);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks before logging out. Yes clears the session, closes the drawer and opens the login
     * screen; No leaves everything as it is.
     */
    public static void alert_logout(String title, String message, final Context context, final DrawerLayout drawer) {
        final Dialog dialog = build_dialog(title, message, context);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // custom_alert serves both one- and two-button alerts; here the second button and the
        // view2 divider are made visible and relabelled No and Yes.
        btn_cancel.setVisibility(View.VISIBLE);
        btn_cancel.setText(R.string.No);
        dialog.findViewById(R.id.view2).setVisibility(View.VISIBLE);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        btn_ok.setText(R.string.Yes);
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        btn_ok.setOnClickListener(v -> {
            SFStore sfStore = new SFStore(context);
            // Each key is overwritten with an empty string rather than removed, so later reads get
            // "" and not the default passed to getString.
            for (String key : SESSION_KEYS) {
                sfStore.setString(key, "");
            }
            dialog.dismiss();
            drawer.closeDrawer(GravityCompat.START);
            Intent intent = new Intent(context, LoginActivity.class);
            // If a LoginActivity is already in the task, the activities above it are closed
            // instead of another login screen being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The calling screen finishes after login starts, so Back from login does not return
            // to it; context has to be an Activity for that cast to work.
            context.startActivity(intent);
            ((Activity) context).finish();
        });
        dialog.show();
    }

    /**
     * Builds the dialog without showing it, so callers can wire the buttons first.
     */
    private static Dialog build_dialog(String title, String message, Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        // Must come before setContentView; the window's features are fixed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's own layout size is not applied; the setLayout
        // call below sizes the window to wrap the content instead.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.custom_alert, null);
        dialog.setContentView(view);
        // Removes the theme's window background so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_subtext)).setText(message);
        return dialog;
    }

    /**
     * True only when an active network exists and reports connected; no active network gives null
     * and so false. A connected network does not prove the server is reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Masks the size bits out of screenLayout; large and extra-large screens count as tablets,
     * small and normal ones do not.
     */
    public static boolean isTabletDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Not cancelable, so Back cannot close it; every path that shows it has to reach
     * dismiss_progress_dialog.
     */
    public static void show_progress_dialog(Context context) {
        dismiss_progress_dialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss_progress_dialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing, so the old screen's
        // dialog is not held on to.
        progressDialog = null;
    }

    /**
     * A new, empty JPEG file for a photo from the camera or gallery.
     */
    public static File create_file() {
        // Uses the shared external storage root, which needs storage permission; mkdirs returns
        // false when the folder already exists and the result is not checked either way.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pririmex");
        dir.mkdirs();
        // Only the path is made here; no file is written. The millisecond timestamp keeps names
        // distinct for calls at least a millisecond apart.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Decodes a photo scaled down so that its longer side stays near 1024 pixels.
     */
    public static Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The first pass reads only the width and height, without decoding pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int scale = 1;
        // Doubles scale while the longer side divided by it is over 1024: a 4000x3000 photo gives
        // 4000, then 2000, then 1000, so scale 4 and a 1000x750 bitmap. If the size cannot be
        // read, outWidth and outHeight stay -1, the loop never runs and the second decode returns
        // null.
        while (Math.max(bounds.outWidth, bounds.outHeight) / scale > 1024) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The file path behind a picked image, or null when there is none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // A file URI already carries the path; other URIs are asked for the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every path; a null cursor or one with no rows
        // ends in the null return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
