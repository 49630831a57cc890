/*
 * Runs the home screen: a tabbed pager of TournamentFragment, OpenLeagueFragment, MyLeagueFragment
 * and NotificationFragment pages, plus the navigation drawer, the coin and points labels, and menu
 * actions such as logout, sharing, Facebook invites and a help dialog. newInstance must run first,
 * because it stores every view, context and client in static fields that the lifecycle callbacks,
 * the drawer toggle, the menu listener and the pager adapter all read later. onViewCreated wires
 * everything together. It formats the stored coin and point balances, attaches the pager to the
 * tab strip, picks the start page from the page-type string, and registers drawer, menu and
 * page-change listeners that each recompute which header controls the current page shows. Coin
 * purchases come back through onActivityResult with request code 0, Facebook invite results pass
 * through the saved CallbackManager, and the phone-state permission needed for logout comes back
 * through onRequestPermissionsResult with code 100.
 */
package com.nt.ff.app.page_sliding_tab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.nt.ff.app.Application;
import com.nt.ff.app.ContactUsActivity;
import com.nt.ff.app.FFPointsActivity;
import com.nt.ff.app.GcmMessageHandler;
import com.nt.ff.app.GetCoinsActivity;
import com.nt.ff.app.LeaderBoardActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.RewardActivity;
import com.nt.ff.app.fragment.MyLeagueFragment;
import com.nt.ff.app.fragment.NotificationFragment;
import com.nt.ff.app.fragment.OpenLeagueFragment;
import com.nt.ff.app.fragment.TournamentFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.NotificationDbHelper;
import com.nt.ff.app.helper.ShareAppDialog;
import com.nt.ff.app.setter_getter.Contact;
import com.nt.ff.app.webservices.LogoutTask;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Almost all references are static, so every instance of this fragment, and its inner adapter,
 * share the values passed to the most recent newInstance call.
 */
public class HomeFragment extends Fragment {
    public static final String TAG = HomeFragment.class.getSimpleName();
    ArrayList<Contact.UserContact> userContacts = new ArrayList<>();
    /**
     * Public and static, so other classes can reach the tab strip that onViewCreated assigns; it
     * stays null until that method runs.
     */
    public static PagerSlidingTabStripForHome homeTabs;
    private static Context appContext;
    private static ViewGroup rootView;
    private static String[] pageTitles;
    /**
     * Assigned in onViewCreated and handed to the first and last page fragments by the adapter, so
     * those pages can work with the same pager.
     */
    public static ViewPager homeViewPager;
    private static Toolbar toolbar;
    private static ActionBarDrawerToggle drawerToggle;
    private static DrawerLayout drawerLayout;
    private static android.support.v7.app.AppCompatActivity activity;
    private static NavigationView navigationView;
    private static GoogleApiClient googleApiClient;
    /**
     * Read once in onViewCreated to choose the start page; the empty default matches none of the
     * known values, so it leads to page 0.
     */
    private static String pageType = "";
    private static TextView totalCoinsText;
    private static TextView ffPointsText;
    private TextView pageTitle;
    /**
     * Null until inviteFriends creates it; kept in a field so onActivityResult can pass activity
     * results back to the Facebook SDK.
     */
    private CallbackManager callbackManager;


    /**
     * The framework needs a public no-argument constructor to re-create a fragment; no arguments
     * bundle is used, because all setup data lives in the static fields.
     */
    public HomeFragment() {
    }

    /**
     * Copies every argument into the shared static fields and returns a bare fragment. The titles
     * array must cover every page: the start-page logic reads indices up to 2, and the adapter's
     * page count is the array's length.
     */
    public static HomeFragment newInstance(NavigationView nView, TextView tvTcoin, TextView tvFFPoints
            , String startPageType, ActionBarDrawerToggle aDrawerToggle, DrawerLayout aDrawerLayout,
                                           GoogleApiClient client, ViewGroup container, Context context,
                                           android.support.v7.app.AppCompatActivity aActivity, Toolbar aToolbar, String[] titles) {
        appContext = context;
        activity = aActivity;
        navigationView = nView;
        toolbar = aToolbar;
        // This is the caller's container, not this fragment's layout; onViewCreated and
        // onActivityResult look up the coin label, the create-league button, the remove-all button
        // and the page title inside it.
        rootView = container;
        drawerToggle = aDrawerToggle;
        drawerLayout = aDrawerLayout;
        googleApiClient = client;
        pageType = startPageType;
        totalCoinsText = tvTcoin;
        ffPointsText = tvFFPoints;
        pageTitles = titles;

        HomeFragment dashFragment = new HomeFragment();
        return dashFragment;
    }


    /**
     * Does nothing unless the Google client is connected. Otherwise it marks the user signed out
     * in preferences first, then clears the default account and disconnects, so later account
     * calls see a signed-out state.
     */
    public static void signOut() {
        if (googleApiClient.isConnected()) {
            Application.preferences.setIsSignedIn(false);
            Plus.AccountApi.clearDefaultAccount(googleApiClient);
            googleApiClient.disconnect();
        }
    }

    /**
     * Shows a confirmation dialog; only the positive button acts, and cancel just dismisses the
     * dialog.
     */
    public void showLogoutDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(getResources().getString(R.string.log_out_title));
        builder.setMessage(R.string.log_out_confirmation_message);

        builder.setPositiveButton(R.string.log_out_btn_logout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //------------------ Log Out Action -------------------------//
                GcmMessageHandler.clearNotRead(appContext);

                // Unread notification state is cleared before the logout task starts; the task
                // gets the stored user ID and the push key from GcmMessageHandler.
                new LogoutTask(activity, appContext,
                        Application.preferences.getUserID(), GcmMessageHandler.getPushKey(appContext)).execute();
            }
        });
        builder.setNegativeButton(R.string.log_out_btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is built from the static appContext, so that context must be able to host a
        // dialog when this runs.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The share text is the share_app_content string filled with two values: the Play Store URL,
     * turned back into text by concatenating the parsed Uri with an empty string, and the user's
     * referral code. Offline, only a no-internet message is shown.
     */
    public void shareApp() {
        Resources resources = getResources();
        if (AppUtils.isNetworkAvailable(appContext)) {

            ShareAppDialog shareAppDialog = new ShareAppDialog(appContext, activity,
                    resources.getString(R.string.share_app_content,
                            "" + Uri.parse(activity.getString(R.string.app_playstore_url)), Application.preferences.getUserReferCode()));
            shareAppDialog.show();
        } else new MessageDialog(appContext, R.string.no_internet);
    }

    /**
     * Each call makes a new dialog and a new CallbackManager and replaces the field, so only the
     * latest invite's results reach onActivityResult.
     */
    public void inviteFriends() {
        AppInviteDialog appInviteDialog = new AppInviteDialog(this);
        callbackManager = CallbackManager.Factory.create();
        try {
            // When canShow reports false, no dialog appears, but the callback below is still
            // registered; any exception while building or showing the content is printed, and
            // registration still runs.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                        .setPreviewImageUrl("http://promo.example/delivery/app/promotional.jpg")
                        .build();
                appInviteDialog.show(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        appInviteDialog.registerCallback(callbackManager,
                new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        // Only a successful invite produces output, a debug log entry; cancel and
                        // error results do nothing.
                        Log.d("Invitation", "Invitation Sent Successfully");
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                    }
                });
    }

    /**
     * Request code 0 is the code used by every startActivityForResult call to GetCoinsActivity in
     * this class. Other codes go to the invite's callback manager.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the Facebook callback manager first, whatever its code,
        // once inviteFriends has created it.
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Only request code 0 has a case; any other code gets no further handling here.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("RESULT_OK", "Coins Updated");
                    // The coin label is looked up again in the caller's container on each result,
                    // instead of being kept from onViewCreated.
                    TextView tvTcoin = (TextView) rootView.findViewById(R.id.tvCoin);
                    // DecimalFormat uses the group size between the last separator and the end of
                    // the pattern, three digits here, and rounds half-even to no decimals: a
                    // stored "1234567.6" becomes "1,234,568". A blank or non-numeric stored value
                    // makes parseDouble throw at this point.
                    String userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                    tvTcoin.setText(userCoin);
                    // The drawer header label is built from the total_coins text, the formatted
                    // number and a trailing C; points follow the same pattern with ff_points and a
                    // trailing P.
                    totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                    // Points are refreshed only when a non-blank value is stored; otherwise the
                    // old text stays.
                    if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                        String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                        ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
                    }
                } else {
                    // Any other result code, including a cancelled purchase, leaves every label
                    // unchanged.
                    Log.e("RESULT_CANCELED", "Coins Not Updated");
                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Initialises the Facebook SDK with the static appContext, so newInstance must have
            // run before this fragment is created; any failure is printed and creation continues.
            FacebookSdk.sdkInitialize(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Hides the soft keyboard whenever some view in the activity has focus; any exception
            // is swallowed.
            InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; this local rootView is separate from the static field of the same
        // name.
        View rootView = inflater.inflate(R.layout.row_pager_home, container, false);
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 100 is the READ_PHONE_STATE request made by the logout menu item and by the
            // retry button below; other codes are ignored.
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted, so logout goes ahead to its confirmation dialog.
                    showLogoutDialog();
                } else {
                    // On denial a retry dialog appears. Its button checks the permission again: if
                    // it is still missing, it requests it with the same code, which comes back to
                    // this method; if it was granted in the meantime, it opens the logout dialog.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                    builder.setMessage(R.string.msg_permission_get_account_rejected);
                    builder.setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //---- Check Phone State Permission -------//
                            if (android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                HomeFragment.this.requestPermissions(
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        100);
                            } else {
                                showLogoutDialog();
                            }
                        }
                    });
                    builder.show();

                }
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // These three views come from the caller's container, while the tab strip and pager
            // below come from this fragment's view; they are final so the listeners created below
            // can capture them.
            final TextView tvTcoin = (TextView) rootView.findViewById(R.id.tvCoin);
            final Button createLeagueButton = (Button) rootView.findViewById(R.id.btnCreateLeagueHome);
            final Button btnRemoveAllNotification = (Button) rootView.findViewById(R.id.btnRemoveAllNotification);

            // The coin label gets its text, click handler and visibility only when a coin value is
            // stored; otherwise it keeps its layout state and has no handler yet.
            if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                String userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                tvTcoin.setText(userCoin);
                totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                tvTcoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            Intent aIntent = new Intent(appContext, GetCoinsActivity.class);
                            // Request code 0 sends the GetCoinsActivity result to
                            // onActivityResult, which refreshes both coin labels.
                            startActivityForResult(aIntent, 0);
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    }
                });
                tvTcoin.setVisibility(View.VISIBLE);
            }

            // Points are written only to the drawer header label passed to newInstance.
            if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
            }

            // Unlike the views above, the tab strip and pager are found in the view inflated by
            // onCreateView.
            homeTabs = (PagerSlidingTabStripForHome) view.findViewById(R.id.tabs_home);
            pageTitle = (TextView) rootView.findViewById(R.id.tvPageTitle);

            homeTabs.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
            homeTabs.setTextColor(Color.WHITE);
            homeTabs.setIndicatorColor(Color.YELLOW);
            homeTabs.setDividerColor(Color.WHITE);
            homeTabs.setIndicatorHeight(6);
            homeTabs.setAllCaps(false);

            // The adapter uses the child fragment manager, so the page fragments belong to this
            // fragment. A failure here is printed and setup carries on with choosing the start
            // page.
            try {
                // Attach the page adapter to the viewPager widget
                homeViewPager = (ViewPager) view.findViewById(R.id.viewpager_home);
                HomePagerAdapter homePagerAdapter = new HomePagerAdapter(this.getChildFragmentManager());
                homeViewPager.setAdapter(homePagerAdapter);
                // The strip is linked only after the adapter is set on the pager.
                homeTabs.setViewPager(homeViewPager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Maps the start-page string, ignoring case, to a pager index: invite-friend, my-team,
            // FromDrafting and create-my-league open page 2; join-league opens page 1;
            // push-notification, create-league and any other value open page 0. The title shown is
            // the matching pageTitles entry.
            if (pageType.equalsIgnoreCase("page_type_invite_friend")) {
                homeViewPager.setCurrentItem(2);
                pageTitle.setText(pageTitles[2]);
            } else if (pageType.equalsIgnoreCase("page_type_my_team")) {
                homeViewPager.setCurrentItem(2);
                pageTitle.setText(pageTitles[2]);
            } else if (pageType.equalsIgnoreCase("from_push_Notification")) {
                homeViewPager.setCurrentItem(0);
                pageTitle.setText(pageTitles[0]);
            } else if (pageType.equalsIgnoreCase("FromDrafting")) {
                homeViewPager.setCurrentItem(2);
                pageTitle.setText(pageTitles[2]);
            } else if (pageType.equalsIgnoreCase("page_type_create_league")) {
                homeViewPager.setCurrentItem(0);
                pageTitle.setText(pageTitles[0]);
            } else if (pageType.equalsIgnoreCase("page_type_create_my_league")) {
                homeViewPager.setCurrentItem(2);
                pageTitle.setText(pageTitles[2]);
            } else if (pageType.equalsIgnoreCase("page_type_join_league")) {
                homeViewPager.setCurrentItem(1);
                pageTitle.setText(pageTitles[1]);
            } else {
                //else If start page not found according to value, just show first page
                homeViewPager.setCurrentItem(0);
                pageTitle.setText(pageTitles[0]);
            }
            // Sets the header controls for the start page. Page 2 swaps the coin label for the
            // create-league button, and page 3 shows the remove-all button only when the user has
            // stored notifications. Pages 0 and 1 keep the state set above.
            if (homeViewPager.getCurrentItem() == 2) {
                tvTcoin.setVisibility(View.GONE);
                createLeagueButton.setVisibility(View.VISIBLE);
                btnRemoveAllNotification.setVisibility(View.GONE);
            } else if (homeViewPager.getCurrentItem() == 3) {
                createLeagueButton.setVisibility(View.GONE);
                // Notification Tab
                NotificationDbHelper helper = new NotificationDbHelper(appContext);
                // The user ID preference is parsed as an int, and the count is the number of
                // tbl_notification rows for that user; a non-numeric ID throws and stops the rest
                // of the setup.
                int count = helper.countByUser("tbl_notification", Integer.parseInt(Application.preferences.getUserID()));
                if (count > 0) {
                    tvTcoin.setVisibility(View.GONE);
                    btnRemoveAllNotification.setVisibility(View.VISIBLE);
                } else {
                    tvTcoin.setVisibility(View.VISIBLE);
                    btnRemoveAllNotification.setVisibility(View.GONE);
                }
                // The helper is closed right after the count, so no database handle outlives this
                // check.
                helper.closeDb();
            }

            // Slide Menu
            // Set behavior of Navigation drawer
            drawerToggle = new ActionBarDrawerToggle(activity, this.drawerLayout, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                // This toggle replaces the one passed to newInstance and works on the shared
                // drawer layout and toolbar. On opening, it hides the keyboard, rebuilds the
                // options menu, and recomputes the header controls from the latest stored balances
                // for the current page.
                public void onDrawerOpened(View drawerView) {
                    InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    try {
                        View v = activity.getCurrentFocus();
                        if (v != null)
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    super.onDrawerOpened(drawerView);
                    activity.supportInvalidateOptionsMenu();
                    // Page 2: the drawer total is refreshed and the create-league button shown
                    // only when a coin value exists; if the coin value is blank, visibility is
                    // left as it was.
                    if (homeViewPager.getCurrentItem() == 2) {
                        if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                            String userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                            totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                            tvTcoin.setVisibility(View.GONE);
                            createLeagueButton.setVisibility(View.VISIBLE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                        if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                            String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                            ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
                        }
                    } else if (homeViewPager.getCurrentItem() == 3) {
                        createLeagueButton.setVisibility(View.GONE);
                        // Notification Tab
                        NotificationDbHelper helper = new NotificationDbHelper(appContext);
                        // Same per-user notification count rule as during setup: with any rows,
                        // the remove-all button replaces the coin label.
                        int count = helper.countByUser("tbl_notification", Integer.parseInt(Application.preferences.getUserID()));
                        if (count > 0) {
                            tvTcoin.setVisibility(View.GONE);
                            btnRemoveAllNotification.setVisibility(View.VISIBLE);
                        } else {
                            tvTcoin.setVisibility(View.VISIBLE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                        helper.closeDb();
                    } else {
                        // Pages 0 and 1: the coin label text and its click handler are set again,
                        // and this handler starts GetCoinsActivity with code 0 directly.
                        if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                            String userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                            tvTcoin.setText(userCoin);
                            //Start Child Activity -"GetCoinsActivity" Result Area
                            totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                            tvTcoin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("startActivityForResult", "HomeActivity.java to GetCoinsActivity.java");
                                    Intent aIntent = new Intent(appContext, GetCoinsActivity.class);
                                    startActivityForResult(aIntent, 0);
                                }
                            });
                            tvTcoin.setVisibility(View.VISIBLE);
                            createLeagueButton.setVisibility(View.GONE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                        if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                            String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                            ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
                        }
                    }
                }

                // Runs the same keyboard, menu and header refresh as onDrawerOpened, so the page
                // controls match the current page whichever way the drawer moves.
                public void onDrawerClosed(View drawerView) {
                    InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    try {
                        View v = activity.getCurrentFocus();
                        if (v != null)
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    super.onDrawerClosed(drawerView);
                    activity.supportInvalidateOptionsMenu();
                    // Same page-2 rule as on opening: the create-league button shows only when a
                    // coin value is stored.
                    if (homeViewPager.getCurrentItem() == 2) {
                        if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                            String userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                            totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                            tvTcoin.setVisibility(View.GONE);
                            createLeagueButton.setVisibility(View.VISIBLE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }

                        if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                            String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                            ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
                        }
                    } else if (homeViewPager.getCurrentItem() == 3) {
                        createLeagueButton.setVisibility(View.GONE);
                        // Notification Tab
                        NotificationDbHelper helper = new NotificationDbHelper(appContext);
                        // Notification page check, identical to the one run when the drawer opens.
                        int count = helper.countByUser("tbl_notification", Integer.parseInt(Application.preferences.getUserID()));
                        if (count > 0) {
                            tvTcoin.setVisibility(View.GONE);
                            btnRemoveAllNotification.setVisibility(View.VISIBLE);
                        } else {
                            tvTcoin.setVisibility(View.VISIBLE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                        helper.closeDb();
                    } else {
                        // Pages 0 and 1 again re-register the coin click handler, with request
                        // code 0 routing the result to onActivityResult.
                        if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                            String userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                            tvTcoin.setText(userCoin);
                            //Start Child Activity -"GetCoinsActivity" Result Area
                            totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                            tvTcoin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("startActivityForResult", "HomeActivity.java to GetCoinsActivity.java");
                                    Intent aIntent = new Intent(appContext, GetCoinsActivity.class);
                                    startActivityForResult(aIntent, 0);
                                }
                            });
                            tvTcoin.setVisibility(View.VISIBLE);
                            createLeagueButton.setVisibility(View.GONE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                        if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                            String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                            ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
                        }
                    }
                }
            };

            // Its onDrawerOpened and onDrawerClosed overrides run only because the toggle is
            // registered as the drawer listener; syncState then makes the toolbar icon match the
            // drawer's current open or closed state.
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();

            // Set Navigation Menu Item click listener
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    // Each menu choice runs its action, then the drawer closes and true is
                    // returned, so NavigationView shows the item as selected.
                    int id = menuItem.getItemId();
                    // The my-league item only switches the pager to page 2, and only when online.
                    if (id == R.id.nav_my_league) {
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            // My League Tab
                            homeViewPager.setCurrentItem(2);
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    } else if (id == R.id.nav_get_coins) {
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            // Get Coins Page
                            Intent aIntent = new Intent(appContext, GetCoinsActivity.class);
                            // Started without a request code, so a purchase made from this entry
                            // does not trigger the coin refresh in onActivityResult.
                            startActivity(aIntent);
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    } else if (id == R.id.nav_reward_center) {
                        // Reward, leaderboard and points screens open without a network check.
                        Intent aIntent = new Intent(appContext, RewardActivity.class);
                        startActivity(aIntent);
                    } else if (id == R.id.nav_leader_board) {
                        Intent aIntent = new Intent(appContext, LeaderBoardActivity.class);
                        startActivity(aIntent);
                    } else if (id == R.id.nav_ff_points) {
                        Intent aIntent = new Intent(appContext, FFPointsActivity.class);
                        startActivity(aIntent);
                    } else if (id == R.id.nav_how_to_play) {
                        // Builds the how-to-play dialog from the static appContext, with a
                        // scrollable, clickable help text.
                        final AlertDialog.Builder beforeAuctionBuilder = new AlertDialog.Builder(
                                appContext);
                        beforeAuctionBuilder.setTitle(appContext.getResources().getString(R.string.how_fantasyfist_works_title));

                        // SpannableString wraps the Spanned result of Html.fromHtml so that
                        // Linkify below can add spans to it.
                        SpannableString helpTextSpan = new SpannableString(Html.fromHtml(
                                "FF Cricket League allows you to play auction based fantasy sports for real prizes." +
                                        "<br />" +
                                        "<b>Create League:</b>" +
                                        "<br />" +
                                        "1. Under \"Tournament\" page, expand the menu \"Cricket - Matches\" " +
                                        "or \"Cricket - Tournament\" and click on \"Create\" button of selected Daily Match or Tournament." +
                                        "<br />" +
                                        "2. On \"Create League\" page, enter league details and draft/bidding date/time." +
                                        "<br />" +
                                        "3. On \"Invite players\" page, select the players to invite. Invitees will receive invitation code in the email." +
                                        "<br />" +
                                        "<b>Join League:</b>" +
                                        "<br />" +
                                        "1. To join \"Public league\", click on the \"Open League\" tab." +
                                        "<br />" +
                                        "2. To join \"Private league\", enter the code (received in the email) in the text box" +
                                        " under \"Tournament\" tab." +
                                        "<br />" +
                                        "<b>Create/Draft Team:</b>" +
                                        "<br />" +
                                        "1. On Draft day/time, login to the app, and go to \"My league\" tab." +
                                        "<br />" +
                                        "2. Click on the \"Click to Draft\" button of your league to enter on draft page." +
                                        "<br />" +
                                        "3. On draft page, top row shows the bidding order and highlighted blue " +
                                        "shows the current user who is bidding." +
                                        "<br />" +
                                        "4. When your order comes, your name will be highlighted in Blue." +
                                        "<br />" +
                                        "5. Players will be displayed one by one in middle section." +
                                        "<br />" +
                                        "6. If you want the player, enter your bid higher than last bid " +
                                        "and click on the \u201cBid\u201d button within specified time." +
                                        "<br />" +
                                        "7. If you don\u2019t want the player, click on \u201cPass\u201d button." +
                                        "<br />" +
                                        "8. If you bid highest and all other pass, player will be added to your team." +
                                        "<br />" +
                                        "<b>Manage Your Team:\u00a0</b>" +
                                        "<br />" +
                                        "i) Under \u201cMy league\u201d tab, click on the league to view your and your opponents live scores and positions." +
                                        "<br />" +
                                        "ii) Before start of each match, use \u201cPlayer\u201d tab to exchange bad players. <br/>" +
                                        "<b>Add \u201cWin Coins\u201d</b>" +
                                        "<br/>" +
                                        "Under left user menu, click on the \u201cReward Center\u201d to claim your prizes." +
                                        "<br/>" +
                                        "<b>For additional FAQ, visit our website at: <a " +
                                        "href=\"www.league-app.example\"> www.league-app.example " +
                                        "</a> " +
                                        "</b>"
                        ));
                        // Adds link spans to plain web addresses, next to the anchor already
                        // created by the HTML.
                        Linkify.addLinks(helpTextSpan, Linkify.WEB_URLS);
                        ScrollView scrollView = new ScrollView(HomeFragment.this.getContext());
                        TextView helpText = new TextView(HomeFragment.this.getContext());
                        helpText.setTextSize(18);
                        helpText.setPadding(10, 10, 10, 10);
                        helpText.setText(helpTextSpan);
                        // LinkMovementMethod makes link spans respond to taps; without it the
                        // links would show but do nothing.
                        helpText.setMovementMethod(LinkMovementMethod.getInstance());

                        // The ScrollView lets help text longer than the dialog be scrolled.
                        scrollView.addView(helpText);

                        // The scroll view is set with 10 units of spacing on each side;
                        // setCancelable(false) means only the OK button closes the dialog.
                        beforeAuctionBuilder.setView(scrollView, 10, 10, 10, 10);
                        beforeAuctionBuilder.setCancelable(false);
                        beforeAuctionBuilder.setPositiveButton(appContext.getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog beforeAuctionDialog = beforeAuctionBuilder.create();
                        beforeAuctionDialog.show();

                    } else if (id == R.id.nav_contact_us) {
                        // Contact Us Page
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            // The contact screen gets its title through the PageTitle extra, taken
                            // from nav_menu_contact_us.
                            Intent i = new Intent(appContext, ContactUsActivity.class);
                            i.putExtra("PageTitle", appContext.getResources().getString(R.string.nav_menu_contact_us));
                            activity.startActivity(i);
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    } else if (id == R.id.nav_rate_us) {
                        // Rate Us Page
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            // Rate-us opens the store listing through AppUtils, and only when
                            // online.
                            AppUtils.openPlayStoreListing(activity);
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    } else if (id == R.id.nav_refer_friend) {
                        // Refer a Friend
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            // shareApp checks the network again itself before showing its dialog.
                            shareApp();
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    } else if (id == R.id.nav_invite_friend) {
                        // Invite Your Facebook Friend Page
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            // inviteFriends replaces the CallbackManager each time it runs.
                            inviteFriends();
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    } else if (id == R.id.nav_log_out) {
                        // Logout needs network and the READ_PHONE_STATE permission. When the
                        // permission is missing, the request uses code 100, and
                        // onRequestPermissionsResult opens the logout dialog once it is granted.
                        if (AppUtils.isNetworkAvailable(appContext)) {
                            if (android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_PHONE_STATE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                HomeFragment.this.requestPermissions(
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        100);
                            } else {
                                showLogoutDialog();
                            }
                        } else {
                            new MessageDialog(appContext, R.string.no_internet);
                        }
                    }
                    // The drawer closes after every item, including ones that only showed an error
                    // message.
                    drawerLayout.closeDrawer(GravityCompat.START);
                    return true;
                }
            });

            // Registered on the tab strip. On each page selection it sets the title from
            // pageTitles and rebuilds the header controls with the same page rules as the drawer
            // callbacks.
            homeTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    pageTitle.setText(pageTitles[position]);
                    // Page 2 swaps the coin label for the create-league button and hides the
                    // remove-all button.
                    if (position == 2) {
                        tvTcoin.setVisibility(View.GONE);
                        createLeagueButton.setVisibility(View.VISIBLE);
                        btnRemoveAllNotification.setVisibility(View.GONE);
                    } else if (homeViewPager.getCurrentItem() == 3) {
                        createLeagueButton.setVisibility(View.GONE);
                        // Notification Tab
                        NotificationDbHelper helper = new NotificationDbHelper(appContext);
                        // The notification page shows the remove-all button only while the user
                        // has stored notifications, counted afresh on each selection.
                        int count = helper.countByUser("tbl_notification", Integer.parseInt(Application.preferences.getUserID()));
                        if (count > 0) {
                            tvTcoin.setVisibility(View.GONE);
                            btnRemoveAllNotification.setVisibility(View.VISIBLE);
                        } else {
                            tvTcoin.setVisibility(View.VISIBLE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                        helper.closeDb();
                    } else {
                        // userCoin stays null when no coin value is stored; setText(null) then
                        // shows an empty label, and the drawer total is left unchanged.
                        String userCoin = null;
                        if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                            userCoin = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserCoin()));
                        }
                        tvTcoin.setText(userCoin);
                        //Start Child Activity -"GetCoinsActivity" Result Area
                        tvTcoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AppUtils.isNetworkAvailable(appContext)) {
                                    Intent aIntent = new Intent(appContext, GetCoinsActivity.class);
                                    // Code 0 sends the purchase result to onActivityResult, which
                                    // refreshes both coin labels.
                                    startActivityForResult(aIntent, 0);
                                } else {
                                    new MessageDialog(appContext, R.string.no_internet);
                                }
                            }
                        });
                        // getString needs the fragment to be attached to its activity, so the
                        // drawer labels and the visibility changes are applied only while it is
                        // added.
                        if (activity != null && isAdded()) {
                            if (userCoin != null) {
                                totalCoinsText.setText(String.format("%s %s C", getString(R.string.total_coins), userCoin));
                            }
                            if (AppUtils.isNotBlank(Application.preferences.getUserPoint())) {
                                String ffPoints = new DecimalFormat("##,##,##0").format(Double.parseDouble(Application.preferences.getUserPoint()));
                                ffPointsText.setText(String.format("%s %s P", getString(R.string.ff_points), ffPoints));
                            }
                            tvTcoin.setVisibility(View.VISIBLE);
                            createLeagueButton.setVisibility(View.GONE);
                            btnRemoveAllNotification.setVisibility(View.GONE);
                        }
                    }
                }
            });

        } catch (Exception y) {
            // Any exception during setup, such as an unparsable stored balance or ID, is printed,
            // and every step after it is skipped.
            y.printStackTrace();

        }

    }

    /**
     * Builds the page fragments on demand; FragmentPagerAdapter keeps each created fragment in the
     * child manager and calls getItem only for positions it has not built yet.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the titles array supplied to newInstance.
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page 3's label ignores its pageTitles entry and shows the unread count from the
            // notification database, read again on every call: five unread gives
            // "Notification(5)", zero gives "Notification".
            if (position == 3) {
                NotificationDbHelper helper = new NotificationDbHelper(appContext);

                // The stored user ID is parsed as an int to select that user's rows, and the
                // helper is closed before the label is built.
                int count = helper.countUnread(Integer.parseInt(Application.preferences.getUserID()));
                helper.closeDb();
                return count > 0 ? "Notification(" + count + ")" : "Notification";
            } else {
                return pageTitles[position];
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to TournamentFragment, OpenLeagueFragment, MyLeagueFragment and
            // NotificationFragment. Each gets the shared container, context, activity and its own
            // title, and the first and last also get the pager.
            Fragment frag = null;
            switch (position) {
                case 0:
                    frag = TournamentFragment.newInstance(rootView, appContext, activity,
                            pageTitles[position], homeViewPager);
                    break;
                case 1:
                    frag = OpenLeagueFragment.newInstance(rootView, appContext, activity,
                            pageTitles[position]);
                    break;
                case 2:
                    frag = MyLeagueFragment.newInstance(rootView, appContext, activity,
                            pageTitles[position]);
                    break;
                case 3:
                    frag = NotificationFragment.newInstance(rootView, homeViewPager, appContext, activity,
                            pageTitles[position]);
                    break;
            }
            // A position outside 0 to 3 matches no case, so frag is returned as null.
            return frag;
        }
    }

}
