/*
 * Shows the terms page in a transparent WebView. onCreate sets up a toolbar whose navigation
 * button closes the screen, then starts TermsLoaderTask. The task shows a non-cancelable loading
 * dialog and fetches the page JSON with WebServiceClient.fetchAboutUsPage on a joined thread. It
 * then dismisses the dialog and loads data.cms_content wrapped in an HTML shell that links the
 * asset stylesheet; a non-zero errorcode shows a try-again message instead.
 */
package com.nt.ff.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient;

import org.json.JSONObject;

public class TermsAndConditionsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);

        Application application = (Application) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("TermsAndConditionsActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(R.string.title_activity_termsAndConditions);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.wv_termsCondition);
        // Fully transparent ARGB, so the layout behind the WebView shows through the page.
        webView.setBackgroundColor(0x00000000);

        new TermsLoaderTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * result is written on a worker thread, while errorCode and errorMessage are set in
     * onPostExecute from the parsed response.
     */
    private class TermsLoaderTask extends AsyncTask<Void, Void, String> {
        private LoadingDialog progressDialog;
        /**
         * Written by the inner thread and returned after join; it stays empty if the fetch throws.
         */
        String result = "";
        private int errorCode = 0;
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new LoadingDialog(TermsAndConditionsActivity.this);
            progressDialog.setTitle("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {

                // join() blocks the AsyncTask worker until the fetch ends, so doInBackground
                // returns the finished result.
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            result = WebServiceClient.fetchAboutUsPage();
                            Log.e("TermsConditionsAct", "result" + result);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                t.start();
                t.join();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is dismissed only while the activity is not finishing.
            if (progressDialog != null) {
                if (!isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            try {
                // A blank result shows neither content nor a message. A response without a numeric
                // errorcode becomes 901 and shows the try-again dialog.
                if (AppUtils.isNotBlank(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    errorCode = jsonObject.optInt("errorcode", 901);
                    errorMessage = jsonObject.optString("message");

                    if (errorCode == 0) {
                        // A missing data object or cms_content field throws, is caught below, and
                        // leaves the WebView empty.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String strDescription = data.getString("cms_content");

                        // The asset base URL lets the relative style.css link resolve to the app's
                        // assets folder.
                        webView.loadDataWithBaseURL("file:///android_asset/", "<HTML><HEAD><LINK href=\"style.css\" " +
                                        "type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"
                                        + strDescription
                                        + "</body></HTML>",
                                "text/html", "utf-8", null);
                    } else {
                        new MessageDialog(TermsAndConditionsActivity.this, R.string.msg_try_again);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }
}
