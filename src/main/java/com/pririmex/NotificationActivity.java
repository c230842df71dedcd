package com.pririmex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pririmex.fragment.NotificationFragment;

/**
 * Hosts a NotificationFragment, which fetches and lists Constants.list_notify.
 * Webservice.delete_notification calls refreshAdapter() after removing a row.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private NotificationFragment notificationFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        init();
    }

    private void init() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        notificationFragment = new NotificationFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_notification, notificationFragment)
                .commit();
    }

    public void refreshAdapter() {
        notificationFragment.refreshAdapter();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
