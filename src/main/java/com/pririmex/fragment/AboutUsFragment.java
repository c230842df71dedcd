/*
 * Shows a web page inside the fragment, taking its address from the value SFStore holds under
 * "about_us". onCreateView inflates the layout, turns on JavaScript and zoom, and starts the load
 * with a progress dialog when the address is non-empty. It then attaches a WebViewClient. That
 * client keeps followed links in the same WebView, closes the progress dialog when a page
 * finishes, and on a load failure closes it and shows a server-connection alert.
 */
package com.pririmex.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;

public class AboutUsFragment extends Fragment
{
    private WebView webview;
    private SFStore sfStore;
    private String TAG = "AboutUs";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        sfStore = new SFStore(getActivity());

        webview = (WebView) view.findViewById(R.id.web_view);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // An empty stored value skips both the progress dialog and the load, leaving the view
        // blank with no alert.
        String about_us = sfStore.getString("about_us", "");
        Log.d(TAG, "@@@2222 ABOUT US URL :" + about_us);
        if (!"".equals(about_us))
        {
            // The dialog opened here is closed by the client below, in onPageFinished or
            // onReceivedError. A non-empty address is the only path that opens it.
            Constants.show_progress_dialog(getActivity());
            Log.d(TAG, "@@@ ABOUT US URL :" + about_us);
            webview.loadUrl(about_us);
        }

        // The client is attached after loadUrl, but WebView loads asynchronously, so it is in
        // place before this first page reports finishing or failing.
        webview.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                Log.i(TAG, "@@@ Processing web view url click..." + url);
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the URL to another app. No progress dialog is shown for these
                // follow-up pages.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url)
            {
                Log.i(TAG, "@@@ Finished loading URL: " + url);
                Constants.dismiss_progress_dialog();
            }

            // Reached directly on older API levels, and on 23 and up through the explicit call in
            // the newer overload below.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Log.i(TAG, "@@@ onReceivedError.");
                Constants.dismiss_progress_dialog();
                Constants.alert(getString(R.string.Alert), getString(R.string.field_error_server_connect), getActivity());
            }

            // On API 23 and up this newer callback forwards to the older overload, so both paths
            // end with the same server-connection alert. It also reports failed sub-resources
            // (an image, a script), which are ignored: only the main page's failure alerts.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr)
            {
                if (!req.isForMainFrame())
                    return;
                // Redirect to deprecated method, so you can use it in all SDK versions
                Constants.dismiss_progress_dialog();
                Log.i(TAG, "@@@ onReceivedError 111.");
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());

            }

        });
        return view;
    }
}
