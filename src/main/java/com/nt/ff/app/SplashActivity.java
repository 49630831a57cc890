/*
 * Splash screen that decides whether to ask for an app update before startup continues. onCreate
 * logs a screen view and, when online, takes a target version, update flag and message from push
 * notification extras or saved "myPref" values. It then either calls showUpdateDialog or calls
 * fetchInitialData, which starts a bonus coin request, SettingsLoaderTask and push registration.
 * SettingsLoaderTask saves the server settings into preferences and, three seconds after it
 * finishes, moves on to the tutorial, home or sign-in screen. With no network, a message dialog is
 * shown whose confirm closes the activity.
 */
package com.nt.ff.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.setter_getter.GlobalSettings;
import com.nt.ff.app.webservices.BonusCoinTask;

import java.net.ConnectException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Shared by registerGcm and the background registration task, which creates it if it is still
     * null.
     */
    private GoogleCloudMessaging gcmClient;
    /**
     * Written on the AsyncTask worker thread when registration succeeds, and read on the main
     * thread in registerGcm.
     */
    private String regId;
    /**
     * The three update fields start empty and are set in onCreate only to non-blank values, so
     * they are never null when passed to compareVersions or showUpdateDialog.
     */
    private String forceUpdate = "";
    private String updateMessage = "";
    private String appVersion = "";

    /**
     * Reuses the push key already stored by GcmMessageHandler. Only a missing, blank or literal
     * "null" key starts a new registration; otherwise the existing key is written back unchanged.
     */
    private void registerGcm(Context context) {
        gcmClient = GoogleCloudMessaging.getInstance(SplashActivity.this);
        regId = GcmMessageHandler.getPushKey(context);

        Log.e("TAG", regId + "\n");

        if (!isValidString(regId)) {
            registerInBackground();
        } else {
            GcmMessageHandler.setPushKey(SplashActivity.this, regId);
        }
    }

    /**
     * Returns false for null, for "null" in any letter case and for whitespace-only strings, so "
     * " and "NULL" both fail while "abc" passes.
     */
    public static boolean isValidString(String s) {
        return ((s != null) && !(s.equalsIgnoreCase("null")) && (s.trim().length() != 0));
    }

    /**
     * Returns a positive number when a is the newer version, zero when equal and negative when
     * older, comparing dot-separated parts as numbers. Missing parts count as 0, so "1.2" equals
     * "1.2.0", and "1.10" against "1.9" returns 10 - 9 = 1. A blank a splits into one empty part
     * worth 0, so it never counts as newer.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = versionPart(x, i) - versionPart(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits of a part and drops everything from the first non-digit
        // on. "3-beta" gives 3, and "rc1" gives an empty string, which counts as 0.
        String digits = parts[i].trim().replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * GoogleCloudMessaging.register blocks on the network, so it runs in doInBackground. The raw
     * AsyncTask forwards doInBackground to registerDevice and onPostExecute to logResult.
     */
    private void registerInBackground() {
        new AsyncTask() {

            // Never throws: any failure becomes an "Error :" message, and the push key is saved
            // only after register returns.
            protected String registerDevice(Void... voids) {
                String msg = "";
                try {
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging
                                .getInstance(getApplicationContext());
                    }
                    regId = gcmClient
                            .register(getString(R.string.gcm_sender_id));
                    msg = "Device registered, registration ID=" + regId;

                    GcmMessageHandler.setPushKey(SplashActivity.this, regId);

                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            protected void logResult(String msg) {
                super.onPostExecute(msg);
                Log.e("TAG", msg + "\n");
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The cast succeeds because execute is handed a Void array; registerDevice ignores
                // its arguments.
                return registerDevice((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                 logResult((String) result);
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * Only SettingsLoaderTask moves the user off this screen, so that task must run for navigation
     * to happen. Push registration is tried even when offline, and any exception is printed rather
     * than thrown.
     */
    public void fetchInitialData() {

        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
            new BonusCoinTask(SplashActivity.this, Application.preferences.getUserID()).execute(new Void[0]);
        }

        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
            new SettingsLoaderTask().execute();
        }

        try {
            registerGcm(SplashActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showUpdateDialog(final String updateFlag, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("Update the App");
        // Not cancelable, so the dialog closes only through its buttons. Unless the flag is "No"
        // there is no cancel button, so the store listing is the only way out.
        builder.setCancelable(false);
        builder.setMessage(msg);


        builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A "Yes" flag stores false, so the version check runs again next launch; any
                // other flag stores true, which makes onCreate skip the check from then on. Either
                // way the activity finishes without loading settings.
                if (updateFlag.equalsIgnoreCase("Yes")) {
                    Application.preferences.setIsAppUpdate(false);
                } else {
                    Application.preferences.setIsAppUpdate(true);
                }
                AppUtils.openPlayStoreListing(SplashActivity.this);
                dialog.dismiss();
                finish();
            }
        });


        if (updateFlag.equalsIgnoreCase("No")) {
            builder.setNegativeButton(R.string.log_out_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Continues normal startup and stores true, so later launches go straight to
                    // fetchInitialData.
                    fetchInitialData();
                    dialog.dismiss();
                    Application.preferences.setIsAppUpdate(true);
                }
            });

        }

        builder.create().show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        Application application = (Application) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("SplashActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (AppUtils.isNetworkAvailable(this)) {

            // When opened from a push, update info comes from the notification extras; otherwise
            // it comes from saved "myPref" values. Any other page_type leaves appVersion blank, so
            // no prompt appears.
            if (AppUtils.isNotBlank(getIntent().getStringExtra("page_type"))) {
                if (getIntent().getStringExtra("page_type").equalsIgnoreCase("from_push_Notification")) {
                    if (AppUtils.isNotBlank(getIntent().getStringExtra("AppVersion"))) {
                        appVersion = getIntent().getStringExtra("AppVersion");
                    }
                    if (AppUtils.isNotBlank(getIntent().getStringExtra("AppUpdate"))) {
                        forceUpdate = getIntent().getStringExtra("AppUpdate");
                    }
                    if (AppUtils.isNotBlank(getIntent().getStringExtra("AppMsg"))) {
                        updateMessage = getIntent().getStringExtra("AppMsg");
                    }
                }
            } else {
                // Used when there is no page_type extra. The update flag defaults to "No", so a
                // saved version without a saved flag still gets a cancel button.
                SharedPreferences myPrefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);

                String strAppVersion = myPrefs.getString("notAppVersion", "");
                if (AppUtils.isNotBlank(strAppVersion)) {
                    appVersion = strAppVersion;
                } else {
                    Log.e("else strAppVersionNew", "" + appVersion);
                }

                String strAppUpdate = myPrefs.getString("notForceUpdateApp", "No");
                if (AppUtils.isNotBlank(strAppUpdate)) {
                    forceUpdate = strAppUpdate;
                } else {
                    Log.e("else strAppUpdate", "" + forceUpdate);
                }

                String strMsg = myPrefs.getString("notMsg", "");
                if (AppUtils.isNotBlank(strMsg)) {
                    updateMessage = strMsg;
                } else {
                    Log.e("msg", "" + updateMessage);
                }

            }


            // Versions are compared part by part, so "1.10" counts as higher than "1.9".
            String currentAppVersion = AppUtils.getAppVersionName(this);
            // Once the stored update flag is true, the version comparison is skipped whatever
            // version the notification or preferences announce.
            if (Application.preferences.getIsAppUpdate()) {
                fetchInitialData();
            } else {
                // Example: an announced "2.1" against an installed "2.0.5" gives 2 - 2 = 0, then 1
                // - 0 = 1 > 0, so the dialog is shown. A blank announced version never passes this
                // test.
                if (compareVersions(appVersion, currentAppVersion) > 0) {
                    showUpdateDialog(forceUpdate, updateMessage);
                } else {
                    fetchInitialData();
                }
            }

        } else {
            // Offline startup goes no further; confirming the message closes the splash.
            new MessageDialog(SplashActivity.this, R.string.no_internet, new MessageDialog.Callback() {

                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }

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
     * Loads the global settings list from the server off the main thread. onPostExecute then saves
     * the entries into preferences by position and schedules the navigation off the splash.
     */
    private class SettingsLoaderTask extends AsyncTask<Void, Void, Void> {

        private String responseJson;
        public ArrayList<GlobalSettings> settings = new ArrayList<GlobalSettings>();
        /**
         * 0 means success. It becomes 901 when the response has no numeric errorcode, 902 on a
         * connection failure and 903 on any other failure; otherwise it holds the server's own
         * code. A blank response leaves it at 0 with an empty list.
         */
        private int errorCode = 0;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The request runs on a separate thread and join() makes the worker wait for it.
                // join also makes the thread's writes to responseJson, settings and errorCode
                // visible to onPostExecute.
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String url = WebServiceClient
                                    .buildRequestUrl(WebServiceClient.ApiContract.SettingParams.getSettingMethod);

                            responseJson = WebServiceClient.postForResponse(url);
                            Log.e("setting dresult ==", "" + responseJson);

                            if (AppUtils.isNotBlank(responseJson)) {
                                JSONObject jsonObject = new JSONObject(responseJson);
                                errorCode = jsonObject.optInt("errorcode", 901);
                                if (errorCode == 0) {
                                    JSONArray data_Object = jsonObject.getJSONArray(WebServiceClient.ApiContract.SettingParams.dataKey);

                                    for (int i = 0; i < data_Object.length(); i++) {
                                        JSONObject data = data_Object.getJSONObject(i);
                                        try {
                                            // A failure while building one entry skips just that
                                            // entry, so every later setting moves up one index in
                                            // the list.
                                            GlobalSettings globalSettings = new GlobalSettings();
                                            globalSettings.setSettingName(data.optString(WebServiceClient.ApiContract.SettingParams.settingNameKey));
                                            globalSettings.setSettingValue(data.optString(WebServiceClient.ApiContract.SettingParams.settingValueKey));
                                            globalSettings.setSettingStatus(data.optString(WebServiceClient.ApiContract.SettingParams.settingStatusKey));
                                            settings.add(globalSettings);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }

                        } catch (ConnectException e) {
                            errorCode = 902;
                            e.printStackTrace();
                        } catch (Exception e) {
                            errorCode = 903;
                            e.printStackTrace();
                        }

                    }
                });

                t.start();
                t.join();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Settings are mapped by position 0 to 10, so the server must send them in this order.
            // A shorter list throws at the first missing index, and the catch keeps the values
            // saved so far. For example, five entries update only the bidding time and the four
            // player categories.
            if (errorCode == 0) {
                try {
                    Application.preferences.setSettingBiddingTime(settings.get(0).getSettingValue());
                    Application.preferences.setSettingBiddingTimeStatus(settings.get(0).getSettingStatus());

                    Application.preferences.setSettingPlayerCategoryBatsman(settings.get(1).getSettingValue());
                    Application.preferences.setSettingPlayerCategoryBatsmanStatus(settings.get(1).getSettingStatus());
                    Application.preferences.setSettingPlayerCategoryAllRounder(settings.get(2).getSettingValue());
                    Application.preferences.setSettingPlayerCategoryAllRounderStatus(settings.get(2).getSettingStatus());
                    Application.preferences.setSettingPlayerCategoryWicketKeeper(settings.get(3).getSettingValue());
                    Application.preferences.setSettingPlayerCategoryWicketKeeperStatus(settings.get(3).getSettingStatus());
                    Application.preferences.setSettingPlayerCategoryBowler(settings.get(4).getSettingValue());
                    Application.preferences.setSettingPlayerCategoryBowlerStatus(settings.get(4).getSettingStatus());

                    Application.preferences.setSetting24HourWindowTime(settings.get(5).getSettingValue());
                    Application.preferences.setSetting24HourWindowTimeStatus(settings.get(5).getSettingStatus());
                    Application.preferences.setSettingWinFirstAmount(settings.get(6).getSettingValue());
                    Application.preferences.setSettingWinFirstAmountStatus(settings.get(6).getSettingStatus());
                    Application.preferences.setSettingWinSecondAmount(settings.get(7).getSettingValue());
                    Application.preferences.setSettingWinSecondAmountStatus(settings.get(7).getSettingStatus());
                    Application.preferences.setSettingManOfTheMatchAmount(settings.get(8).getSettingValue());
                    Application.preferences.setSettingManOfTheMatchAmountStatus(settings.get(8).getSettingStatus());
                    Application.preferences.setSettingManOfTheSeriesAmount(settings.get(9).getSettingValue());
                    Application.preferences.setSettingManOfTheSeriesAmountStatus(settings.get(9).getSettingStatus());
                    Application.preferences.setSettingEntryFeeForLeague(settings.get(10).getSettingValue());
                    Application.preferences.setSettingEntryFeeForLeagueStatus(settings.get(10).getSettingStatus());

                } catch (Exception e) {


                    e.printStackTrace();
                }
            }

            // Runs whether or not the settings loaded. The ticks do nothing, so the only effect is
            // onFinish, three seconds after this point.
            new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // The tutorial flag is checked before sign-in state. Every target gets
                    // page_type "page_type_splash", which TutorialActivity uses to choose its next
                    // screen.
                    if (Application.preferences.getIsSplashTutorial()) {
                        Intent intent = new Intent(SplashActivity.this, TutorialActivity.class);
                        intent.putExtra("page_type", "page_type_splash");
                        startActivity(intent);
                        finish();
                    } else {
                        if (Application.preferences.getIsSignedIn()) {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            intent.putExtra("page_type", "page_type_splash");
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, SignInActivity.class);
                            intent.putExtra("page_type", "page_type_splash");
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }.start();

            super.onPostExecute(result);
        }

    }

}
