/*
 * Shows one cleaning or polishing service taken from Constants.list_cleaning_polishing at the
 * index given by the "pos" extra: its title, HTML description and image. The book-appointment text
 * opens BookAppointmentActivity with a fixed title. setValue can later replace the image and the
 * description from outside this class.
 */
package com.pririmex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CleaningPolishingDetailsActivity extends Activity implements  View.OnClickListener {
    private Context mContext = this;
    private String TAG ="CleaningPolishingDetails";
    private TextView tv_book_appointment;
    private ImageView iv_back,iv_logo;
    /**
     * Static, so the index is shared by every instance and visible to other classes. Each new
     * screen overwrites it.
     */
    public static int pos;
    HtmlTextView tv_desc;

    private SFStore sfStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning_polishing_details);

        sfStore = new SFStore(mContext);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        // A missing extra defaults to the first entry, and the list must hold an item at this
        // index.
        pos = getIntent().getIntExtra("pos", 0);

        tv_book_appointment = (TextView) findViewById(R.id.tv_book_appointment);
        tv_book_appointment.setOnClickListener(this);

        tv_desc = (HtmlTextView) findViewById(R.id.tv_desc);
        iv_logo = (ImageView)findViewById(R.id.iv_logo);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_title.setText(Constants.list_cleaning_polishing.get(pos).getTitle());
        tv_desc.setHtml(Constants.list_cleaning_polishing.get(pos).getDescription());

        // The image is loaded only for a non-empty URL and only if the layout has the logo view.
        // The launcher drawable is shown on error.
        if (!Constants.list_cleaning_polishing.get(pos).getImage().equals("") && iv_logo != null){
            Log.d(TAG,"@@@111 IMAGE:"+Constants.list_cleaning_polishing.get(pos).getImage());
            Picasso.with(mContext).load(Constants.list_cleaning_polishing.get(pos).getImage()).error(R.drawable.ic_luncher_trans).into(iv_logo);
        }

    }



    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_book_appointment:
                intent = new Intent(mContext, BookAppointmentActivity.class);
                // BookAppointmentActivity receives the service name as its "title" extra.
                intent.putExtra("title","Cleaning & Polishing");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Replaces the logo with caching off in both memory and network, skipping an empty URL. It
     * sets the description as plain text through setText, not through setHtml as onCreate does.
     */
    public void setValue(String id,String image_url,String desc) {

        if (!image_url.equals("") && iv_logo != null){
            Picasso.with(mContext).load(image_url).error(R.drawable.profile_pic).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_logo);
        }
        tv_desc.setText(desc);
    }
}
