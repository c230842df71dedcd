/*
 * Runs the main screen: a grid of accessory categories, a row of home tiles and buttons that open
 * other activities, a toolbar with notification and cart controls, and a navigation drawer whose
 * header shows the stored name and profile image. Drawer items swap fragments into the
 * rel_fragment container and set navigation_flag, which onBackPressed reads to rebuild a fresh
 * home screen. The screen reads the name, image and user id from SFStore, and reads the cart list
 * and count from Constants. When the launch intent carries From=NotificationQuote, onCreate asks
 * Webservice for that appointment's quote. showQuoteAlert shows a quote with Accept and Reject
 * buttons, which answer through sendQuoteResponse with flag "1" or "0".
 */
package com.pririmex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pririmex.adapter.AccessoriesCategoryAdapter;
import com.pririmex.fragment.AboutUsFragment;
import com.pririmex.fragment.AppointmentFragment;
import com.pririmex.fragment.InvoiceFragment;
import com.pririmex.fragment.NextServiceFragment;
import com.pririmex.fragment.OffersFragment;
import com.pririmex.fragment.OrderHistoryFragment;
import com.pririmex.fragment.ProfileFragment;
import com.pririmex.fragment.ServiceScheduleFragment;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.webservice.Webservice;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * The activity used as a Context for intents, Picasso loads, SFStore and Constants alerts.
     */
    private final Context mContext = this;
    private final String TAG = "HomeActivity";
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private TextView toolbar_title;
    private View header;

    private EditText et_name, et_email, et_phone, et_car_model, et_comment;

    private ImageView iv_profile, iv_cart;
    /**
     * Category grid; its layout manager and spacing are chosen in onCreate, and setAdapter fills
     * it.
     */
    private RecyclerView recycler_home;
    /* 1 once the user has navigated away from the home screen;
       back then returns to a fresh home screen
   */
    private int navigation_flag = 0;

    private Button btn_request;
    private Spinner spn_select_service;

    /**
     * Key-value store read for "f_name", "profile_image" and "u_id"; created in onCreate before
     * any of those reads.
     */
    private SFStore sfStore;
    /**
     * Toolbar count view set by setBatch; tapping it acts like the cart icon.
     */
    private TextView tv_batch;
    private TextView tv_header_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: setContentView must come before every findViewById, and setToolBar
        // runs early because it assigns toolbar_title and tv_batch, which the drawer, navigation
        // and setBatch code use later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sfStore = new SFStore(mContext);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar();
        // The null check comes first because equals on a missing extra would throw. Only the value
        // "NotificationQuote" triggers a request.
        if (getIntent().getStringExtra("From") != null) {
            if (getIntent().getStringExtra("From").equals("NotificationQuote")) {
                Log.d(TAG, "@@@@ IN NotificationQuote");
                String quoteMessage = getIntent().getStringExtra("quoteMessage");
                String appointment_id = getIntent().getStringExtra("appointmentId");

                // The appointment id is forwarded as read, even when the extra is absent and it is
                // null. The request starts before the drawer is wired up.
                getAppointmentQuote(appointment_id);
            }
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's menu icon; the anonymous subclass also hides the soft
        // keyboard whenever the drawer finishes opening or closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Log.d(TAG, "@@@ onDrawerClosed");
                hideKeyBoard();

            }

            // The name and image are reloaded on every open so a profile changed elsewhere shows
            // up. The null check covers an open before the header view has been looked up.
            @Override
            public void onDrawerOpened(View drawerView) {
                tv_header_name.setText(sfStore.getString("f_name", ""));
                String img = sfStore.getString("profile_image", "");
                if (!img.equals("")) {
                    if (iv_profile != null) {
                        Picasso.with(mContext).load(img).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_profile);
                    }
                }
                super.onDrawerOpened(drawerView);
                Log.d(TAG, "@@@ onDrawerOpened");
                hideKeyBoard();
            }
        };
        // assert does nothing unless assertions are enabled, so a null drawer would instead fail
        // at setDrawerListener.
        assert drawer != null;
        drawer.setDrawerListener(toggle);
        // Brings the toolbar icon in line with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(this);
        // The first header view of the navigation drawer; the profile image and name views are
        // looked up inside it, not in the activity layout.
        header = navigationView.getHeaderView(0);
        iv_profile = (ImageView) header.findViewById(R.id.iv_profile);
        tv_header_name = (TextView) header.findViewById(R.id.tv_header_name);
        //profile_header
        RelativeLayout nav_head = (RelativeLayout) header.findViewById(R.id.nav_head);
        // Initial fill of the header. The NO_CACHE memory and network policies make Picasso fetch
        // the image again, so a new picture stored at the same URL still appears; on a failed load
        // it shows the profile_pic drawable.
        tv_header_name.setText(sfStore.getString("f_name", ""));
        String img = sfStore.getString("profile_image", "");
        if (!img.equals("")) {
            Picasso.with(mContext).load(img).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_profile);
        }
        // Each tile and button below is registered with this activity as its click listener, and
        // onClick dispatches on the view id.
        RelativeLayout rel_book_appointment = (RelativeLayout) findViewById(R.id.rel_book_appointment);
        RelativeLayout rel_break_down = (RelativeLayout) findViewById(R.id.rel_break_down);

        RelativeLayout rel_accessories = (RelativeLayout) findViewById(R.id.rel_accessories);
        RelativeLayout rel_spare_part_new = (RelativeLayout) findViewById(R.id.rel_spare_part_new);
        RelativeLayout rel_spare_part_old = (RelativeLayout) findViewById(R.id.rel_spare_part_old);
        rel_book_appointment.setOnClickListener(this);
        rel_break_down.setOnClickListener(this);
        rel_accessories.setOnClickListener(this);
        rel_spare_part_new.setOnClickListener(this);
        rel_spare_part_old.setOnClickListener(this);
        Button btn_book_appointment = (Button) findViewById(R.id.btn_book_appointment);
        btn_book_appointment.setOnClickListener(this);
        Button btn_services_offered = (Button) findViewById(R.id.btn_services_offered);
        btn_services_offered.setOnClickListener(this);
        Button btn_four_wheelers_plans = (Button) findViewById(R.id.btn_four_wheelers_plans);
        btn_four_wheelers_plans.setOnClickListener(this);
        Button btn_special_offer = (Button) findViewById(R.id.btn_special_offer);
        btn_special_offer.setOnClickListener(this);

        Button btn_refer = (Button) findViewById(R.id.btn_refer);
        btn_refer.setOnClickListener(this);
        Button btn_book_appointment_for_car = (Button) findViewById(R.id.btn_book_appointment_for_car);
        btn_book_appointment_for_car.setOnClickListener(this);
        Button btn_dent_and_paint = (Button) findViewById(R.id.btn_dent_and_paint);
        btn_dent_and_paint.setOnClickListener(this);
        RelativeLayout rel_book_appointment1 = (RelativeLayout) findViewById(R.id.rel_book_appointment1);
        rel_book_appointment1.setOnClickListener(this);
        RelativeLayout rel_Refer_car_ok = (RelativeLayout) findViewById(R.id.rel_Refer_car_ok);
        rel_Refer_car_ok.setOnClickListener(this);
        RelativeLayout rel_special_offer = (RelativeLayout) findViewById(R.id.rel_special_offer);
        rel_special_offer.setOnClickListener(this);
        RelativeLayout rel_services_offered = (RelativeLayout) findViewById(R.id.rel_services_offered);
        rel_services_offered.setOnClickListener(this);

        RelativeLayout rel_four_wheelers_plans = (RelativeLayout) findViewById(R.id.rel_four_wheelers_plans);
        rel_four_wheelers_plans.setOnClickListener(this);

        RelativeLayout rel_book_appointment_for_car = (RelativeLayout) findViewById(R.id.rel_book_appointment_for_car);
        rel_book_appointment_for_car.setOnClickListener(this);

        RelativeLayout rel_dent_and_paint = (RelativeLayout) findViewById(R.id.rel_dent_and_paint);
        rel_dent_and_paint.setOnClickListener(this);

        // Tapping the header opens the profile fragment in place of the home content and sets
        // navigation_flag, so back returns to a fresh home screen.
        nav_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar_title.setText(getResources().getString(R.string.profile));
                navigation_flag = 1;
                Fragment fragment = new ProfileFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.rel_fragment, fragment).commit();
                assert drawer != null;
                drawer.closeDrawer(GravityCompat.START);

            }
        });
        recycler_home = (RecyclerView) findViewById(R.id.recycler_home);
        // The decoration's span count must match the GridLayoutManager's, or the column math in
        // getItemOffsets goes wrong: tablets use 3 columns and 20 px vertical gaps, phones 2
        // columns and 5 px, with 2 px horizontal spacing in both cases.
        int spanCount = Constants.isTabletDevice(mContext) ? 3 : 2;
        int spacing_left = 2;
        int spacing_top;
        if (Constants.isTabletDevice(mContext)) {
            recycler_home.setLayoutManager(new GridLayoutManager(mContext, 3));
            spacing_top = 20;
        } else {
            recycler_home.setLayoutManager(new GridLayoutManager(mContext, 2));
            spacing_top = 5;
        }
        recycler_home.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing_left, spacing_top));
        // The adapter is attached before the category request is sent.
        setAdapter();

        get_accessories_category();

        // Shows the current cart count right away; onResume refreshes it again.
        setBatch();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so a profile image or cart count changed in another
        // activity shows up here; the null check covers a resume before the header view is found.
        String img = sfStore.getString("profile_image", "");
        Log.d(TAG, "@@@ SET IMAGE:" + img);
        if (!img.equals("")) {
            if (iv_profile != null)
                Picasso.with(mContext).load(img).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_profile);
        }
        setBatch();
        super.onResume();
    }

    /**
     * Sets a new AccessoriesCategoryAdapter, replacing whatever adapter the grid held before.
     */
    public void setAdapter() {
        AccessoriesCategoryAdapter mAdapter = new AccessoriesCategoryAdapter(mContext);
        recycler_home.setAdapter(mAdapter);

    }
    /**
     * Sends the category request only when Constants reports a network; otherwise it shows the
     * no-network alert, and the grid keeps its current adapter.
     */
    private void get_accessories_category() {
        if (Constants.isNetworkAvailable(mContext)) {
            Log.d(TAG, "@@@ call forgot_password");
            SFStore sfStore = new SFStore(mContext);
            String u_id = sfStore.getString("u_id", "");
            Webservice.get_accessories_category(mContext);

        } else {
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }
    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view holds focus;
     * HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
     */
    private void hideKeyBoard() {
        InputMethodManager im = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        assert im != null;
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks up the title, cart, count and notification views inside the custom toolbar before
     * making it the support action bar.
     */
    private void setToolBar() {
        toolbar_title = (TextView) toolbar.findViewById(R.id.tv_title);
        toolbar_title.setText(getResources().getString(R.string.Home));
        iv_cart = (ImageView) toolbar.findViewById(R.id.iv_cart);
        tv_batch = (TextView) toolbar.findViewById(R.id.tv_batch);
        ImageView iv_notification = (ImageView) toolbar.findViewById(R.id.iv_notification);
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the notification list and also closes the drawer, in case it was open.
                Intent i = new Intent(mContext, NotificationActivity.class);
                startActivity(i);
                assert drawer != null;
                drawer.closeDrawer(GravityCompat.START);

            }
        });
        iv_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart screen opens only when Constants.list_cart holds at least one item;
                // with an empty cart an alert is shown instead.
                if (Constants.list_cart.size() > 0) {
                    Intent i = new Intent(mContext, CartActivity.class);
                    startActivity(i);
                } else {
                    Constants.alert(mContext.getString(R.string.Alert), "Your cart is Empty", mContext);
                }
            }
        });
        tv_batch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the cart icon, so tapping the count badge behaves the same way.
                if (Constants.list_cart.size() > 0) {
                    Intent i = new Intent(mContext, CartActivity.class);
                    startActivity(i);
                } else {
                    Constants.alert(mContext.getString(R.string.Alert), "Your cart is Empty", mContext);
                }
            }
        });
        assert toolbar != null;
        setSupportActionBar(toolbar);
    }


    /**
     * Adds pixel offsets around each grid cell; the constructor always sets includeEdge to true,
     * so the outer edges get spacing as well.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;
        private final int spacing_top;
        private final boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing_left, int spacing_top) {
            this.spanCount = spanCount;
            this.spacing = spacing_left;
            this.includeEdge = true;
            this.spacing_top = spacing_top;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position modulo spanCount; for example, position 5
            // with 2 columns is column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Integer math. With spanCount 2 and spacing 2, column 0 gets left 2 and right 1,
                // and column 1 gets left 1 and right 2, so the outer edges are 2 and the middle
                // gap is 1 + 1 = 2. With spanCount 3, the divisions truncate: columns get
                // left/right of 2/0, 2/1 and 1/2.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every item gets a bottom offset, so
                // rows end up spacing_top apart, for example 5 px on phones.
                if (position < spanCount) { // top edge
                    outRect.top = spacing_top;
                }
                outRect.bottom = spacing_top; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing_top; // item top
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Log.d(TAG, "@@@ onNavigationItemSelected");
        Fragment fragment = null;
        switch (id) {
            // Home is rebuilt by starting a new HomeActivity and finishing this one, rather than
            // by a fragment, so the new instance starts with navigation_flag 0.
            case R.id.nav_home:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.Home));
                Intent i = new Intent(mContext, HomeActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.nav_appointment:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.appointment));
                fragment = new AppointmentFragment();
                break;
            case R.id.nav_service_schedule:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.service_schedule));
                fragment = new ServiceScheduleFragment();
                break;
            case R.id.nav_order_detail:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.Order_Detail));
                fragment = new OrderHistoryFragment();
                break;
            case R.id.nav_invoice:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.invoice));
                fragment = new InvoiceFragment();
                break;
            case R.id.nav_next_service:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.next_service));
                fragment = new NextServiceFragment();
                break;
            case R.id.nav_offers:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.offers));
                fragment = new OffersFragment();
                break;
            case R.id.nav_share_app:
                // No fragment is chosen here, so the drawer is closed in this case and not in the
                // shared code below.
                shareApp();
                assert drawer != null;
                drawer.closeDrawer(GravityCompat.START);
                break;

            case R.id.nav_about_us:
                navigation_flag = 1;
                toolbar_title.setText(getResources().getString(R.string.about_us));
                fragment = new AboutUsFragment();
                break;

            case R.id.nav_logout:
                // The logout confirmation receives the drawer, and this method does not close it.
                Constants.alert_logout(mContext.getResources().getString(R.string.Logout), mContext.getResources().getString(R.string.wnt_logout), mContext, drawer);
                break;

        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Transactions are not added to the back stack, so back never pops a fragment;
            // onBackPressed's navigation_flag check handles the return instead.
            fragmentManager.beginTransaction().replace(R.id.rel_fragment, fragment).commit();
            assert drawer != null;
            drawer.closeDrawer(GravityCompat.START);
        }

        return true;
    }


    @Override
    public void onBackPressed() {
        if ((drawer != null) && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (navigation_flag == 1) {
            toolbar_title.setText(getResources().getString(R.string.Home));
            Intent intents = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intents);
            finish();
        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rel_book_appointment: {
                Intent intent = new Intent(mContext, BookAppointmentActivity.class);
                intent.putExtra("title","Book Appointment");
                startActivity(intent);
            }
            break;
            case R.id.rel_break_down: {
                Intent intent = new Intent(mContext, EmergencySupportActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rel_accessories: {
                Intent intent = new Intent(mContext, FourWheelersPlansActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rel_spare_part_new: {
                Intent intent = new Intent(mContext, CleaningPolishingActivity.class);
                intent.putExtra("title","Cleaning & Polishing");
                startActivity(intent);
            }
            break;
            case R.id.rel_spare_part_old: {
                Intent intent = new Intent(mContext, BookAppointmentActivity.class);
                intent.putExtra("title","Dent & Paint");
                startActivity(intent);
            }
            break;
            case R.id.rel_book_appointment1: {
                Intent intent = new Intent(mContext, BookAppointmentActivity.class);
                intent.putExtra("title","Book Appointment");
                startActivity(intent);
            }
            break;
            case R.id.btn_book_appointment: {
                Intent intent = new Intent(mContext, BookAppointmentActivity.class);
                intent.putExtra("title","Book Appointment");
                startActivity(intent);
            }
            break;
            case R.id.rel_services_offered: {
                Intent intent = new Intent(mContext, ServicesOfferedActivity.class);
                startActivity(intent);
            } break;
            case R.id.btn_services_offered: {
                Intent intent = new Intent(mContext, ServicesOfferedActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rel_four_wheelers_plans: {
                Intent intent = new Intent(mContext, FourWheelersPlansActivity.class);
                startActivity(intent);
            } break;
            case R.id.btn_four_wheelers_plans: {
                Intent intent = new Intent(mContext, FourWheelersPlansActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rel_special_offer: {
                Intent intent = new Intent(mContext, OfferActivity.class);
                startActivity(intent);
            } break;
            case R.id.btn_special_offer: {
                Intent intent = new Intent(mContext, OfferActivity.class);
                startActivity(intent);
            }
            break;
            // Both referral controls share the app through shareApp and do not start an activity
            // here.
            case R.id.rel_Refer_car_ok: {
                shareApp();
            }
            break;
            case R.id.btn_refer: {
                shareApp();
            }
            break;
            case R.id.rel_book_appointment_for_car: {
                Intent intent = new Intent(mContext, CleaningPolishingActivity.class);
                intent.putExtra("title","Cleaning & Polishing");
                startActivity(intent);
            } break;
            case R.id.btn_book_appointment_for_car: {
                Intent intent = new Intent(mContext, CleaningPolishingActivity.class);
                intent.putExtra("title","Cleaning & Polishing");
                startActivity(intent);
            } break;

            case R.id.rel_dent_and_paint: {
                Intent intent = new Intent(mContext, BookAppointmentActivity.class);
                intent.putExtra("title","Dent & Paint");
                startActivity(intent);
            } break;
            case R.id.btn_dent_and_paint: {
                Intent intent = new Intent(mContext, BookAppointmentActivity.class);
                intent.putExtra("title","Dent & Paint");
                startActivity(intent);
            }
            break;
        }

    }



    //share
    private void shareApp() {

        // A plain-text message made of the app name and its store listing address, sent through
        // ACTION_SEND.
        String text = "To Download " + getResources().getString(R.string.app_name) + " App" + "\n https://play.google.com/store/apps/details?id=com.pririmex";


        Log.e("TAG ", "Share Pressed.....");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        // Wrapping the intent in a chooser shows the app picker on every share, even when a
        // default app is set.
        startActivity(Intent.createChooser(shareIntent, "Share App"));

    }


    /**
     * Shows Constants.batch_count as text; the null check covers calls made before setToolBar has
     * found the view.
     */
    public void setBatch() {
        if (tv_batch != null) {
            String batch = Constants.batch_count + "";
            tv_batch.setText(batch);
        }
    }

    /**
     * Builds a dialog from the custom_alert layout with no title and a transparent, wrap-content
     * window, and relabels its buttons Reject and Accept. The quote text is rendered as HTML. The
     * back key can cancel the dialog, but touches outside it cannot. Any exception while building
     * it is caught and printed, so the activity keeps running without a dialog.
     */
    public void showQuoteAlert(String quote,String appointment_id) {
        try {
            final Dialog myDialog = new Dialog(mContext, android.R.style.Theme_Dialog);
            myDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);

            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_alert, null);
            myDialog.setContentView(view);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            myDialog.show();
            myDialog.setCancelable(true);


            myDialog.setCanceledOnTouchOutside(false);
            Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
            // The cancel button and the view2 divider are made visible here, so this dialog shows
            // both buttons.
            btn_cancel.setVisibility(View.VISIBLE);
            btn_cancel.setText("Reject");
            Button btn_ok = (Button) myDialog.findViewById(R.id.btn_ok);
            btn_ok.setText("Accept");
            TextView tv_subtext = (TextView) myDialog.findViewById(R.id.tv_subtext);
            TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
            View view2 = (View) myDialog.findViewById(R.id.view2);
            view2.setVisibility(View.VISIBLE);
            tv_title.setText("Quote");
            tv_subtext.setText(Html.fromHtml(quote));

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Accept sends flag "1" and Reject sends "0", each along with the dialog and
                    // the appointment id captured from this call.
                    sendQuoteResponse("1", myDialog,appointment_id);
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    sendQuoteResponse("0", myDialog,appointment_id);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored user id and passes it, the appointment id, the flag and the dialog to
     * Webservice. Without a network it shows the alert and leaves the dialog as it is.
     */
    public void sendQuoteResponse(String flag, Dialog myDialog,String appointment_id){
        if (Constants.isNetworkAvailable(mContext)) {
            String u_id = sfStore.getString("u_id", "");
            Webservice.sendQuoteResponse(mContext,u_id,appointment_id,flag,myDialog);
        }else{
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }

    }
    /**
     * Requests the quote for one appointment with the stored user id, which is empty if none is
     * stored. Without a network it only shows the alert.
     */
    public void getAppointmentQuote(String appointment_id){
        Log.d(TAG,"@@@ getAppointmentQuote:"+appointment_id);
        if (Constants.isNetworkAvailable(mContext)) {
            String u_id = sfStore.getString("u_id", "");
            Webservice.getAppointmentQuote(mContext,u_id,appointment_id);
        }else{
            Constants.alert(mContext.getString(R.string.Alert), mContext.getString(R.string.field_error_network_notification), mContext);
        }
    }
}
