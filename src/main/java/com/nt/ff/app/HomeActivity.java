/*
 * Runs the signed-in home screen. It asks the server whether a promotional banner should appear,
 * and builds a drawer header and a hidden toolbar that are filled only after the user record
 * loads. At creation a BonusCoinTask runs first, and its result decides whether UserInfoTask
 * fetches the user into Application.preferences or a dialog ends the activity. UserInfoTask's
 * success path shows the toolbar, formats coin and point totals, loads profile images and attaches
 * HomeFragment, handing it views and clients built in onCreate. Coin and point labels are
 * refreshed from preferences again in onResume and after GetCoinsActivity returns, and the Google
 * client connects in onStart and disconnects in onStop.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.nt.ff.app.helper.AppFonts;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.BlurTransformation;
import com.nt.ff.app.helper.LoadingDialog;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.RequestParam;
import com.nt.ff.app.helper.WebServiceClient;
import com.nt.ff.app.page_sliding_tab.HomeFragment;
import com.nt.ff.app.webservices.BonusCoinTask;
import com.nt.ff.app.webservices.callback.CallbackProAppSetting;
import com.nt.ff.app.widget.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;

import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    private ImageView profileImage, navHeaderImage;
    private TextView userNameText, userCoinText, userPointText,
            fclText, proAppText, downloadNowText, winPrizeText;
    /**
     * Assigned only in setupBanner, so it stays null unless the server enables the advertise
     * banner.
     */
    private LinearLayout bannerLayout;
    /**
     * Looked up in onCreate and used by setupBanner, onPause and onResume; onPause stops the
     * shimmer and onResume restarts it.
     */
    private ShimmerFrameLayout downloadShimmer;
    /**
     * Replaced in onCreate by the "page_type" intent extra, which is null when the extra is
     * absent; it is only forwarded to HomeFragment.
     */
    private String pageType = "";
    /**
     * Custom toolbar content inflated in onCreate; its tvCoin label is rewritten by
     * onActivityResult, onResume and showResult.
     */
    private ViewGroup actionBarView;
    /**
     * Stays null when the network is unavailable during onCreate, which is why onStart and onStop
     * check it before use.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Kept as a field so showResult can make it visible once the user record has loaded.
     */
    private Toolbar toolbar;

    /**
     * Requests the banner setting. Only the first Advertise entry of a 200 response whose
     * errorcode is 0 is examined. A failed call, another status code, a non-zero errorcode, an
     * empty list or any exception leaves the banner hidden.
     */
    private void loadProAppSetting()
    {
        WebServiceClient.createApiService().getProAppSetting().enqueue(new Callback<CallbackProAppSetting>()
        {
            @Override
            public void onFailure(Call<CallbackProAppSetting> call, Throwable t)
            {
                // A network failure is only logged; the banner simply never appears.
                Log.e("HomeActivity", "onFailure=>" + t.getMessage());
            }

            @Override
            public void onResponse(Call<CallbackProAppSetting> call, Response<CallbackProAppSetting> response)
            {
                try
                {

                    // The checks are nested so each step runs only when the previous one passed.
                    // Any exception from a missing body or field lands in the catch below.
                    if (AppUtils.isNotBlank(response.toString()))
                    {
                        if (response.code() == 200)
                        {
                            if (response.body().getErrorcode() == 0)
                            {
                                if (response.body().getData().size() > 0)
                                {
                                    CallbackProAppSetting.Advertise advertise = response.body().getData().get(0);
                                    // The comparison ignores case, so "YES" or "Yes" also enables
                                    // the banner.
                                    if (advertise.getAdvertise_status().equalsIgnoreCase("yes"))
                                    {
                                        setupBanner();
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Starts the download shimmer, reveals the banner, applies typefaces and makes the banner open
     * OpenLinkActivity. Retrofit on Android delivers the callback on the main thread after
     * onCreate returns, so downloadShimmer, assigned late in onCreate, is already set when this
     * runs.
     */
    private void setupBanner()
    {


        //Font are using using here
        AppFonts.loadCenturyGothicBold(HomeActivity.this);
        AppFonts.loadOpenSansLight(HomeActivity.this);
        Typeface openSansSemiboldTypeface = AppFonts.loadOpenSansSemibold(HomeActivity.this);
        Typeface centuryGothicBoldTypeface = AppFonts.loadCenturyGothicBold(HomeActivity.this);

        // These settings are applied before the animation starts so it begins with this look;
        // onPause and onResume only stop and restart it.
        downloadShimmer.setBaseAlpha(0.1f);
        downloadShimmer.setDropoff(0.5f);
        downloadShimmer.setTilt(20f);
        downloadShimmer.setMaskShape(ShimmerFrameLayout.MaskShape.RADIAL);
        downloadShimmer.startShimmerAnimation();


        bannerLayout = (LinearLayout) findViewById(R.id.llMainBanner);
        // The banner becomes visible only here, so it stays hidden unless the server reports
        // "yes".
        bannerLayout.setVisibility(View.VISIBLE);
        winPrizeText = (TextView) findViewById(R.id.tvWinPrize);
        downloadNowText = (TextView) findViewById(R.id.tvDownloadNow);
        fclText = (TextView) findViewById(R.id.tvFcl);
        proAppText = (TextView) findViewById(R.id.tvProApp);
        downloadNowText.setTypeface(openSansSemiboldTypeface);
        fclText.setTypeface(centuryGothicBoldTypeface);
        proAppText.setTypeface(openSansSemiboldTypeface);
        // Tapping anywhere on the banner opens OpenLinkActivity without extras or a result.
        bannerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent openLinkActivityIntent = new Intent(HomeActivity.this, OpenLinkActivity.class);
                startActivity(openLinkActivityIntent);
            }
        });


    }


    /**
     * Handles the return from GetCoinsActivity, which the coin label in showResult launches with
     * request code 0. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 0:
            {
                if (resultCode == RESULT_OK)
                {
                    Log.e("RESULT_OK", "Coins Updated");
                    TextView coinAmountText = (TextView) actionBarView.findViewById(R.id.tvCoin);
                    // The last grouping interval of the pattern is three digits and no fraction
                    // digits are kept, so a stored coin of "1234567" displays as "1,234,567".
                    DecimalFormat formatter = new DecimalFormat("##,##,##0");
                    String coin = formatter.format(Double.parseDouble(Application.preferences.getUserCoin()));

                    coinAmountText.setText(coin);
                    // Shows the localized total-coins label, then the formatted number, then "C",
                    // for example the label followed by "1,234,567 C".
                    userCoinText.setText(String.format("%s %s C", getString(R.string.total_coins), coin));

                } else
                {
                    Log.e("RESULT_CANCELED", "Coins Not Updated");
                }
                break;
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first back press closes an open drawer; only a press with the drawer closed leaves
        // the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START))
        {
            drawerLayout.closeDrawer(Gravity.START);
        } else
        {
            super.onBackPressed();
        }
    }

    /*
    * Google ConnectionCallbacks
    * */

    @Override
    public void onConnected(Bundle bundle)
    {
        // A successful Google connection is recorded as signed in within the shared preferences.
        Application.preferences.setIsSignedIn(true);
    }

    /*
    * Google OnConnectionFailedListener
    * */

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }

    /**
     * Reconnects at once if the network is up. Otherwise it builds a no-internet dialog whose
     * confirm action finishes the activity.
     */
    @Override
    public void onConnectionSuspended(int i)
    {
        if (AppUtils.isNetworkAvailable(HomeActivity.this))
        {
            googleApiClient.connect();
        } else
        {
            new MessageDialog(HomeActivity.this, R.string.no_internet, new MessageDialog.Callback()
            {
                @Override
                public void onConfirm()
                {
                    finish();
                }
            });
        }
    }

    /**
     * Ordering matters here. The layout must be set before any findViewById, and the toolbar,
     * drawer and header views are created before the bonus task, whose result path eventually
     * writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Sends one screen-view hit per creation under the name "HomeActivity".
        Tracker tracker = ((Application) getApplication()).getTracker();
        tracker.setScreenName("HomeActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The banner request is skipped when offline; that dialog has no callback, so it does not
        // end the activity.
        if (AppUtils.isNetworkAvailable(HomeActivity.this))
        {
            loadProAppSetting();
        } else
        {
            new MessageDialog(HomeActivity.this, R.string.no_internet);
        }

        pageType = getIntent().getStringExtra("page_type");
        // Inflated without a parent and then added to the toolbar below; its tvCoin label is
        // looked up repeatedly by later methods.
        actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);

        toolbar = (Toolbar) findViewById(R.id.home_toolbar);
        toolbar.setTitle("");
        toolbar.addView(actionBarView);
        // The toolbar is hidden until showResult succeeds, so the coin label is not reachable
        // before the user record exists.
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's navigation button; syncState aligns the indicator with
        // the drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The header is inflated separately so its image and text views can be kept as fields
        // before it is added to the NavigationView at the step below.
        final ViewGroup navHeaderView = (ViewGroup) getLayoutInflater().inflate(R.layout.nav_header_main, null, false);
        profileImage = (ImageView) navHeaderView.findViewById(R.id.ivFFUserProfilePicture);
        // View.setElevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21)
        {
            profileImage.setElevation(10);
        }
        navHeaderImage = (ImageView) navHeaderView.findViewById(R.id.ivNavHeader);
        userNameText = (TextView) navHeaderView.findViewById(R.id.tvFFUserName);

        userCoinText = (TextView) navHeaderView.findViewById(R.id.tvFFUserCoin);
        userPointText = (TextView) navHeaderView.findViewById(R.id.tvFFUserPoint);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.addHeaderView(navHeaderView);

        downloadShimmer = (ShimmerFrameLayout) findViewById(R.id.sflDownload);
        // The Google client and the bonus task exist only when online. Offline, the dialog's
        // confirm finishes the activity and googleApiClient stays null.
        if (AppUtils.isNetworkAvailable(HomeActivity.this))
        {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API, Plus.PlusOptions.builder().build())
                    .addScope(Plus.SCOPE_PLUS_LOGIN).build();
            if (AppUtils.isNetworkAvailable(HomeActivity.this))
            {
                // Exceptions thrown while constructing or starting the bonus task are only
                // printed, which leaves the toolbar hidden.
                try
                {
                    // The result arrives in onPostExecute, so bonusCoin and the static statusText
                    // and coinMessage read below are final by the time they are checked.
                    new BonusCoinTask(HomeActivity.this, Application.preferences.getUserID())
                    {
                        @Override
                        protected void onPostExecute(Integer bonusCoin)
                        {
                            super.onPostExecute(bonusCoin);
                            // A result of 0 loads the user record directly. A result of 1 loads it
                            // only when the status is not "Inactive"; an "Inactive" status shows
                            // coinMessage instead and closes the activity on confirm. Any other
                            // value does nothing, so the toolbar stays hidden.
                            if (bonusCoin == 0)
                            {
                                new UserInfoTask(Application.preferences.getUserID()).execute();
                            } else if (bonusCoin == 1)
                            {
                                // Case is ignored, so "inactive" and "INACTIVE" both block entry.
                                if (BonusCoinTask.statusText.equalsIgnoreCase("Inactive"))
                                {
                                    new MessageDialog(HomeActivity.this, BonusCoinTask.coinMessage, new MessageDialog.Callback()
                                    {
                                        @Override
                                        public void onConfirm()
                                        {
                                            finish();
                                        }
                                    });

                                } else
                                {
                                    new UserInfoTask(Application.preferences.getUserID()).execute();
                                }
                            }
                        }
                    }.execute();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {
                new MessageDialog(HomeActivity.this, R.string.no_internet, new MessageDialog.Callback()
                {
                    @Override
                    public void onConfirm()
                    {
                        finish();
                    }
                });

            }
        } else
        {
            new MessageDialog(HomeActivity.this, R.string.no_internet, new MessageDialog.Callback()
            {
                @Override
                public void onConfirm()
                {
                    finish();
                }
            });
        }
    }

    /**
     * Stops the shimmer while the activity is not in the foreground; onResume starts it again.
     */
    @Override
    protected void onPause()
    {
        downloadShimmer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Refreshes the labels from preferences on every return to the foreground, for example after
     * another screen changed the stored coins.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        downloadShimmer.startShimmerAnimation();
        TextView coinAmountText = (TextView) actionBarView.findViewById(R.id.tvCoin);
        try
        {
            // The coin is parsed first, so a non-numeric stored coin throws before any label
            // changes, and the catch leaves all three labels untouched.
            DecimalFormat formatter = new DecimalFormat("##,##,##0");
            String coin = formatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
            // The point label is updated only when a point value is stored; a blank value keeps
            // the previous text.
            if (AppUtils.isNotBlank(Application.preferences.getUserPoint()))
            {
                String point = formatter.format(Double.parseDouble(Application.preferences.getUserPoint()));
                userPointText.setText(String.format("%s %s P", getString(R.string.ff_points), point));
            }
            coinAmountText.setText(coin);
            userCoinText.setText(String.format("%s %s C", getString(R.string.total_coins), coin));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the activity's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        if (AppUtils.isNetworkAvailable(HomeActivity.this))
        {
            // The client is null when onCreate ran offline, so connect is skipped even if the
            // network has since returned.
            if (googleApiClient != null)
            {
                googleApiClient.connect();
            }

        } else
        {
            new MessageDialog(HomeActivity.this, R.string.no_internet, new MessageDialog.Callback()
            {
                @Override
                public void onConfirm()
                {
                    finish();
                }
            });
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (googleApiClient != null)
        {
            // Disconnecting here balances the connect in onStart, so each visible period opens one
            // connection.
            googleApiClient.disconnect();
        }
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Fetches the user record, stores it in Application.preferences and, on success, fills the
     * drawer header and attaches HomeFragment. errorCode selects the outcome: 0 success, 1
     * sign-out, 902 time-out, 903 other failure.
     */
    public class UserInfoTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Holds the single user-id parameter added by the constructor and sent as a form post.
         */
        List<RequestParam> requestParams = new ArrayList<>();
        /**
         * Created together with the task and shown in onPreExecute; showResult dismisses it before
         * choosing an outcome.
         */
        private LoadingDialog loadingDialog = new LoadingDialog(HomeActivity.this);
        /**
         * result, errorCode and message are written by the worker thread in doInBackground and
         * read later by showResult on the main thread.
         */
        private String result = null;
        /**
         * Starts at 0, so a blank server reply that skips parsing still counts as success in
         * showResult.
         */
        private int errorCode = 0;
        private String message = "";

        UserInfoTask(String userid)
        {
            requestParams.add(new RequestParam(WebServiceClient.ApiContract.UserInfoParams.userIdKey,
                    userid));
        }

        @Override
        protected String doInBackground(Void... voids)
        {

            try
            {
                // The request runs on a separate thread that doInBackground joins at once. The
                // join makes the thread's writes to result, errorCode and message visible before
                // the method returns.
                Thread responseThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // The request URL is built from the user-info method name, and the
                            // parameters are posted as a form.
                            final String url = WebServiceClient.buildRequestUrl(WebServiceClient.ApiContract.UserInfoParams.getUserInfoMethod);
                            result = WebServiceClient.postFormWithParams(url, requestParams);
                            Log.e("result == ", "" + result);
                            // A blank reply skips parsing entirely, leaving errorCode at 0 and the
                            // preferences unchanged.
                            if (AppUtils.isNotBlank(result))
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing or non-integer "errorcode" becomes 901, which matches
                                // no branch in showResult, so no message appears. The loading
                                // dialog is still dismissed.
                                errorCode = jsonObject.optInt("errorcode", 901);
                                message = jsonObject.optString("message");
                                if (errorCode == 0)
                                {
                                    // getJSONObject and getJSONObject(0) throw when the data
                                    // object or the first user entry is missing. That becomes
                                    // errorCode 903, which shows the try-again message.
                                    JSONObject dataJSONObject = jsonObject.getJSONObject(WebServiceClient.ApiContract.UserInfoParams.dataKey);

                                    JSONArray userInfoJSONArray = dataJSONObject.optJSONArray(WebServiceClient.ApiContract.UserInfoParams.userKey);
                                    // Only the first entry of the user array is read; a missing
                                    // array makes optJSONArray return null, and the next call
                                    // throws into the 903 branch.
                                    JSONObject userInfoObject = userInfoJSONArray.getJSONObject(0);
                                    Application.preferences.setUserFirstName(userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userFirstNameKey));
                                    Application.preferences.setUserLastName(userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userLastNameKey));
                                    Application.preferences.setUserEmail(userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userEmailKey));
                                    Application.preferences.setUserProfilePictureURL(userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userPhotoKey));

                                    Log.e("refer", "" + userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userReferCodeKey));
                                    Application.preferences.setUserReferCode(dataJSONObject.optString(WebServiceClient.ApiContract.UserInfoParams.userReferCodeKey));
                                    Application.preferences.setUserVerify(userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userVerifyKey));
                                    Application.preferences.setUserDocument(userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userDocumentKey));
                                    Log.e("getUserInfo", "USER_VERIFY:" + userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userVerifyKey)
                                            + " USER_DOCUMENT" + userInfoObject.optString(WebServiceClient.ApiContract.UserInfoParams.userDocumentKey));
                                    // Any value containing "-" is stored as "0". For example "-25"
                                    // becomes "0" and "150" stays "150". A missing key yields "",
                                    // which is kept, and showResult then skips the coin label
                                    // because it is blank.
                                    if (!dataJSONObject.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey).contains("-"))
                                    {
                                        Application.preferences.setUserCoin(dataJSONObject.optString(WebServiceClient.ApiContract.UserInfoParams.userCoinKey));
                                    } else
                                    {
                                        Application.preferences.setUserCoin("0");
                                    }

                                    // Points follow the same rule as coins: "-10" is stored as
                                    // "0".
                                    if (!dataJSONObject.optString(WebServiceClient.ApiContract.UserInfoParams.userTotalPointsKey).contains("-"))
                                    {
                                        Application.preferences.setUserPoint(dataJSONObject.optString(WebServiceClient.ApiContract.UserInfoParams.userTotalPointsKey));
                                    } else
                                    {
                                        Application.preferences.setUserPoint("0");
                                    }


                                }
                            }
                        } catch (ConnectException e)
                        {
                            errorCode = 902;
                            e.printStackTrace();
                        } catch (Exception e)
                        {
                            errorCode = 903;
                            e.printStackTrace();
                        }
                    }
                });
                responseThread.start();
                // Blocks until the worker finishes, so the fields are final when result is
                // returned below.
                responseThread.join();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            // The returned string is only passed through onPostExecute to showResult; the outcome
            // is decided by errorCode.
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Delegates to showResult, which reads errorCode and message set by the worker thread.
            showResult(result);
        }

        @Override
        protected void onPreExecute()
        {
            // Skips the loading dialog when the activity is already finishing, because a dialog
            // cannot be attached to a closing window.
            if (!HomeActivity.this.isFinishing())
            {
                loadingDialog.show();
            }
            super.onPreExecute();
        }

        /**
         * Dismisses the loading dialog, then acts on errorCode. 0 fills the screen, 1 forces
         * sign-out, 902 and 903 show messages, and any other code shows nothing.
         */
        protected void showResult(String result)
        {
            try
            {

                if (loadingDialog != null && loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }

                if (errorCode == 0)
                {
                    // Reveals the toolbar hidden in onCreate now that the user record is stored.
                    HomeActivity.this.toolbar.setVisibility(View.VISIBLE);
                    final TextView coinAmountText = (TextView) actionBarView.findViewById(R.id.tvCoin);
                    // The coin label is shown and made clickable only when a coin value is stored.
                    // Its click starts GetCoinsActivity with request code 0, which
                    // onActivityResult matches.
                    if (AppUtils.isNotBlank(Application.preferences.getUserCoin()))
                    {
                        DecimalFormat formatter = new DecimalFormat("##,##,##0");
                        String coin = formatter.format(Double.parseDouble(Application.preferences.getUserCoin()));

                        coinAmountText.setText(coin);
                        userCoinText.setText(String.format("%s %s C", getString(R.string.total_coins), coin));
                        coinAmountText.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Log.e("startActivityForResult", "HomeActivity.java to GetCoinsActivity.java");
                                Intent getCoinIntent = new Intent(HomeActivity.this, GetCoinsActivity.class);
                                startActivityForResult(getCoinIntent, 0);
                            }
                        });
                        coinAmountText.setVisibility(View.VISIBLE);
                    }
                    DecimalFormat formatter = new DecimalFormat("##,##,##0");
                    // Like the coin, the point value is shown only when non-blank. A non-numeric
                    // value throws to the outer catch, which skips the name, images and fragment
                    // below.
                    if (AppUtils.isNotBlank(Application.preferences.getUserPoint()))
                    {
                        String point = formatter.format(Double.parseDouble(Application.preferences.getUserPoint()));

                        userPointText.setText(String.format("%s %s P", getString(R.string.ff_points), point));
                    }
                    // Each name part passes through Html.fromHtml, and %s then takes its plain
                    // text, so markup is dropped and entities are decoded; for example "Ann &amp;
                    // Co" shows as "Ann & Co".
                    userNameText.setText(String.format("%s %s", Html.fromHtml(Application.preferences.getUserFirstName()),
                            Html.fromHtml(Application.preferences.getUserLastName())));
                    try
                    {
                        // Image source priority is a Facebook id first, then a Google id, then the
                        // stored profile picture URL, then the bundled drawables. The same source
                        // fills both the round profile image and a blurred copy in the header.
                        if (AppUtils.isNotBlank(Application.preferences.getFacebookId()))
                        {
                            Picasso.with(HomeActivity.this).load(Application.preferences.getFacebookImageBitmap()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(profileImage);
                            // The header copy passes through BlurTransformation with an argument
                            // of 25, and its placeholder and error drawable differ from the
                            // profile image's.
                            Picasso.with(HomeActivity.this).load(Application.preferences.getFacebookImageBitmap()).placeholder(R.drawable.ic_nav_header_bg).error(R.drawable.ic_nav_header_bg).transform(new BlurTransformation(HomeActivity.this, 25)).into(navHeaderImage);
                        } else if (AppUtils.isNotBlank(Application.preferences.getGoogleId()))
                        {
                            Picasso.with(HomeActivity.this).load(Application.preferences.getGooglePhotoUrl()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(profileImage);
                            Picasso.with(HomeActivity.this).load(Application.preferences.getGooglePhotoUrl()).placeholder(R.drawable.ic_nav_header_bg).error(R.drawable.ic_nav_header_bg).transform(new BlurTransformation(HomeActivity.this, 25)).into(navHeaderImage);
                        } else
                        {
                            if (AppUtils.isNotBlank(Application.preferences.getUserProfilePictureURL()) &&
                                    !AppUtils.isNotBlank(Application.preferences.getGoogleId())
                                    && !AppUtils.isNotBlank(Application.preferences.getFacebookId()))
                            {
                                Picasso.with(HomeActivity.this).load(Application.preferences.getUserProfilePictureURL()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(profileImage);
                                Picasso.with(HomeActivity.this).load(Application.preferences.getUserProfilePictureURL()).placeholder(R.drawable.ic_nav_header_bg).error(R.drawable.ic_nav_header_bg).transform(new BlurTransformation(HomeActivity.this, 25)).into(navHeaderImage);
                            } else
                            {
                                // With no usable source the default drawables are loaded; the
                                // header default is still blurred for a consistent look.
                                Picasso.with(HomeActivity.this).load(R.drawable.ic_no_image).into(profileImage);
                                Picasso.with(HomeActivity.this).load(R.drawable.ic_nav_header_bg).transform(new BlurTransformation(HomeActivity.this, 25)).into(navHeaderImage);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    try
                    {
                        // HomeFragment receives the drawer, toolbar, labels, client and tab titles
                        // built in onCreate. replace under HomeFragment.TAG keeps a single home
                        // fragment in frame_container.
                        HomeFragment fragHome = HomeFragment.newInstance(navigationView, userCoinText, userPointText,
                                pageType, drawerToggle, drawerLayout, googleApiClient, actionBarView, HomeActivity.this, HomeActivity.this, toolbar, getResources().getStringArray(R.array.home_tab_title_array));
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, fragHome, HomeFragment.TAG)
                                .commit();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // If the fragment cannot be built or committed, the activity closes rather
                        // than showing an empty home screen.
                        finish();
                    }

                } else if (errorCode == 1)
                {
                    // errorCode 1 shows the server message. On confirm it signs out of Facebook
                    // and Google, clears the signed-in flag and opens SignInActivity with
                    // page_type "page_type_home" before finishing.
                    new MessageDialog(HomeActivity.this, message, new MessageDialog.Callback()
                    {
                        @Override
                        public void onConfirm()
                        {
                            SignInActivity signInActivity = new SignInActivity();
                            signInActivity.logOutFacebook();
                            signInActivity.signOutGoogleClient();
                            Application.preferences.setIsSignedIn(false);
                            Intent signInActivityIntent = new Intent(HomeActivity.this, SignInActivity.class);
                            signInActivityIntent.putExtra("page_type", "page_type_home");
                            startActivity(signInActivityIntent);
                            finish();
                        }
                    });
                } else if (errorCode == 903)
                {
                    // 903 covers parse and other non-connection failures; the dialog does not
                    // close the activity.
                    new MessageDialog(HomeActivity.this, R.string.msg_try_again);
                } else if (errorCode == 902)
                {
                    // 902 comes only from a ConnectException in the worker thread.
                    new MessageDialog(HomeActivity.this, R.string.msg_time_out);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // Runs after every outcome, including when an exception was printed above.
            super.onPostExecute(result);
        }
    }
}
