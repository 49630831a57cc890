/*
 * Shows a fixed web page in a WebView with JavaScript on and zoom off. It keeps http and https
 * navigation inside the view and hands other links and downloads to whatever app handles
 * ACTION_VIEW. LinkWebViewClient logs page events and decides for each URL where it opens, while
 * the download listener opens download URLs outside the app.
 */
package com.nt.ff.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class OpenLinkActivity extends AppCompatActivity {
    private final static String TAG = OpenLinkActivity.class.getSimpleName();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_link);

        webView = (WebView) findViewById(R.id.wvOpenLink);
        webView.getSettings().setSupportZoom(false);
        // JavaScript may also open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.loadUrl("https://www.sportsleague.example/#pro-app");
        webView.setWebViewClient(new LinkWebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e(TAG, "onDownloadStart");
                // Any app that handles ACTION_VIEW for the URL may take it. If none does, the
                // ActivityNotFoundException is caught and only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app to view download", e);
                }
            }
        });
    }

    /**
     * Logs page lifecycle events and routes each navigation either to this WebView or to an
     * outside app.
     */
    private class LinkWebViewClient extends WebViewClient {

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            Log.e(TAG, "onPageCommitVisible");
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e(TAG, "onPageFinished");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG, "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returns true in both branches, so the WebView never loads the URL on its own. A non-null
         * scheme other than http or https, such as tel:, goes to an outside app. Everything else,
         * including a URL with no scheme, is loaded into this view with loadUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOverrideUrlLoading");
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app to handle link", e);
                }
                // True even when no app took the link, so the WebView does not try to load a
                // scheme it cannot show.
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }
}
