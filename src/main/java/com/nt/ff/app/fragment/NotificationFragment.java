/*
 * Shows the signed-in user's stored notifications in a pull-to-refresh list backed by a local
 * notification database, keyed by the numeric user ID from Application.preferences. newInstance
 * puts the host context, activity, view pager and activity root view into static fields, and
 * onCreate and onCreateView read them, so it has to run first. onCreateView checks the network
 * once. Online, it loads rows, wires a remove-all confirmation, a refresh handler and a tap
 * handler. The tap handler marks the item seen and opens a screen chosen by matching the message
 * text. Offline, it only shows a no-internet dialog and a refresh that rebuilds the view. After
 * each list change it rebuilds the home tab strip so the tabs follow the stored data.
 */
package com.nt.ff.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nt.ff.app.Application;
import com.nt.ff.app.DraftingPlayerActivity;
import com.nt.ff.app.GetCoinsActivity;
import com.nt.ff.app.GetLeagueDetailActivity;
import com.nt.ff.app.InviteFriendLeagueDetailActivity;
import com.nt.ff.app.R;
import com.nt.ff.app.SplashActivity;
import com.nt.ff.app.adapter.NotificationAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.helper.NotificationDbHelper;
import com.nt.ff.app.page_sliding_tab.HomeFragment;
import com.nt.ff.app.page_sliding_tab.PagerSlidingTabStripForHome;
import com.nt.ff.app.setter_getter.NotificationData;

import java.util.ArrayList;

/**
 * Turns off lint's API-level warnings for the whole class, so calls above the minimum SDK are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class NotificationFragment extends Fragment {

    /**
     * Context shared by every instance, set only in newInstance. The database helpers, dialogs,
     * adapters and intents all use it, so it must be set before the fragment is created.
     */
    private static Context context;
    /**
     * Host activity, also set only by newInstance. It is used to hide the keyboard and to start
     * every target screen from the tap handler.
     */
    private static android.support.v7.app.AppCompatActivity activity;
    private ListView listView;
    /**
     * Public and static, so it is shared across instances. Each load assigns a new list instead of
     * changing the old one, and the tap handler reads by position from whatever list is here when
     * the tap happens.
     */
    public static ArrayList<NotificationData> notifications = new ArrayList<>();
    /**
     * Helper opened in onCreate and closed at the end of onCreateView in both branches. It is used
     * for the row count and the first read.
     */
    private NotificationDbHelper dbHelper;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Pager of the host screen. Tapping a match-start notification, or one with no league data,
     * moves it to page 0 instead of opening an activity.
     */
    private static ViewPager viewPager;
    /**
     * Root view of the host activity. The remove-all button and the coin view live there, not in
     * this fragment's own layout.
     */
    private static ViewGroup activityView;

    /**
     * Stores all four host references in the statics, then builds the fragment with the given text
     * in its arguments under the key "title". The statics hold only the most recent call's values.
     */
    public static Fragment newInstance(ViewGroup viewActivity, ViewPager vp, Context _context, android.support.v7.app.AppCompatActivity _activity, String text) {
        context = _context;
        activity = _activity;
        viewPager = vp;
        activityView = viewActivity;
        Fragment fragment = new NotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the static context, so newInstance must already have run. If context is still
        // unset, this helper gets nothing to open with.
        dbHelper = new NotificationDbHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Hides the soft keyboard left open by the previous screen before this list appears.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any exception while finding the focused view or hiding the keyboard is swallowed, so a
        // failure here never stops the view from being built.
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception exp) {

        }
        // The network check picks one of two different wirings. It runs only when the view is
        // created, so a later change in connectivity has no effect until the view is rebuilt.
        if (AppUtils.isNetworkAvailable(context)) {
            View view = inflater.inflate(R.layout.fragment_notification, container, false);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notificationSwipeRefreshLayout);
            refreshLayout.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            // Shows the spinner at the start. The load steps below turn it off once they know
            // whether rows exist.
            refreshLayout.setRefreshing(true);
            listView = (ListView) view.findViewById(R.id.notificationList);
            emptyView = (TextView) view.findViewById(R.id.tvNoDataFound);
            ProgressBar processBar = (ProgressBar) view.findViewById(R.id.processNotification);
            // The layout's own progress bar is hidden, so the swipe layout's spinner is the only
            // loading indicator.
            processBar.setVisibility(View.GONE);
            // Declared final so the dialog and refresh listeners below can capture them. Both
            // lookups go through activityView because these views belong to the host activity.
            final Button removeAllButton = (Button) activityView.findViewById(R.id.btnRemoveAllNotification);
            final TextView coinView = (TextView) activityView.findViewById(R.id.tvCoin);

            // Remove-all asks for confirmation first. Only the positive button changes any data.
            removeAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** Show dialog with two buttons yes/no */
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle(getResources().getString(R.string.remove_notification_title));
                    builder.setMessage(R.string.remove_notification_confirmation_msg);
                    builder.setPositiveButton(R.string.remove_notification_btn_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletes the rows of tbl_notification through a short-lived helper
                            // and closes it before the data is read again.
                            NotificationDbHelper dbb = new NotificationDbHelper(context);
                            dbb.deleteAll("tbl_notification");
                            dbb.closeDb();
                            // Reads the user's rows again after the delete, through a new helper,
                            // so the list and the shared field match what is now stored.
                            NotificationDbHelper db1 = new NotificationDbHelper(context);
                            notifications = db1.getNotifications(Integer.parseInt(Application.preferences.getUserID()));
                            listView.setAdapter(new NotificationAdapter(context, notifications));
                            new NotificationAdapter(notifications).notifyDataSetChanged();
                            db1.closeDb();
                            // Rebuilding the tab strip and binding it to the home pager again
                            // makes the home tabs reflect the changed notification data.
                            new PagerSlidingTabStripForHome(context).refreshTabs();
                            HomeFragment.homeTabs.setViewPager(HomeFragment.homeViewPager);
                            // Switches the screen to its empty state: the message is shown,
                            // remove-all is hidden and the coin view is shown.
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.notification_msg);
                            removeAllButton.setVisibility(View.GONE);
                            coinView.setVisibility(View.VISIBLE);
                        }
                    });
                    builder.setNegativeButton(R.string.remove_notification_btn_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Declining only dismisses the dialog. The table and the list stay as
                            // they were.
                            dialog.dismiss();
                        }
                    });
                    android.support.v7.app.AlertDialog b = builder.create();
                    b.show();
                }
            });

            // Pull-to-refresh repeats the same count-then-load sequence as the first load at the
            // end of onCreateView. Any change to that sequence should be made in both places.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(true);

                    // Integer.parseInt throws NumberFormatException if the stored user ID is not
                    // plain decimal text. For example, "17" passes, but an empty or non-numeric ID
                    // would crash the refresh. The count decides between loading rows and showing
                    // the empty state.
                    if (dbHelper.countByUser("tbl_notification", Integer.parseInt(Application.preferences.getUserID())) > 0) {
                        notifications = dbHelper.getNotifications(Integer.parseInt(Application.preferences.getUserID()));
                        if (notifications.size() < 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.notification_msg);
                            removeAllButton.setVisibility(View.GONE);
                            coinView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no rows, the shared list becomes empty, the spinner stops and the
                        // no-data message is shown. The list view stays visible.
                        notifications = new ArrayList<>();
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(R.string.notification_msg);
                        listView.setVisibility(View.VISIBLE);
                    }
                    // The spinner is turned off here for the branch that found rows. The rows are
                    // then read again through a fresh helper, and a new adapter is set, so the
                    // ListView shows the latest stored order.
                    if (notifications != null && notifications.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        NotificationDbHelper db1 = new NotificationDbHelper(context);
                        notifications = db1.getNotifications(Integer.parseInt(Application.preferences.getUserID()));
                        listView.setAdapter(new NotificationAdapter(context, notifications));
                        new NotificationAdapter(notifications).notifyDataSetChanged();
                        db1.closeDb();
                        // Keeps the home tab strip in step with the refreshed data, as after
                        // remove-all.
                        new PagerSlidingTabStripForHome(context).refreshTabs();
                        HomeFragment.homeTabs.setViewPager(HomeFragment.homeViewPager);
                        if (notifications.size() < 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.notification_msg);
                            removeAllButton.setVisibility(View.GONE);
                            coinView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // Tapping a row marks it seen, reloads the list, and opens a screen based on the
            // message text and the row's fields.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Every field is copied out of the tapped row before the reload below, because
                    // the reload replaces the shared list. After that, position would refer to the
                    // new list.
                    String s = notifications.get(position).getMessage();
                    String leagueName = notifications.get(position).getLeagueName();
                    String leagueId = notifications.get(position).getLeagueID();
                    String tourId = notifications.get(position).getTournamentID();
                    String tourName = notifications.get(position).getTournamentName();
                    String tourStartDate = notifications.get(position).getTournamentStartDate();
                    String ffScore = notifications.get(position).getFFScore();
                    String leagueWinningCoin = notifications.get(position).getLeagueWinningCoin();
                    String teamName = notifications.get(position).getTeamName();
                    String matchFormat = notifications.get(position).getMatchFormat();
                    String invite_friend = notifications.get(position).getInviteFriend();
                    String matchName = notifications.get(position).getMatchName();
                    String matchSeries = notifications.get(position).getMatchSeries();

                    // Update Seen status
                    NotificationDbHelper db4 = new NotificationDbHelper(context);
                    // Stores the seen flag as the string "true" for this notification ID and user.
                    // The reload right after makes the adapter draw the row in its updated state.
                    db4.updateViewStatus(notifications.get(position).getID(), Integer.parseInt(Application.preferences.getUserID()), "true");   // [true/false]

                    notifications = db4.getNotifications(Integer.parseInt(Application.preferences.getUserID()));
                    listView.setAdapter(new NotificationAdapter(context, notifications));
                    new NotificationAdapter(notifications).notifyDataSetChanged();
                    db4.closeDb();
                    // The tabs are rebuilt on every tap, so anything the tab strip shows from the
                    // stored seen state updates at once.
                    new PagerSlidingTabStripForHome(context).refreshTabs();
                    HomeFragment.homeTabs.setViewPager(HomeFragment.homeViewPager);

                    // Routing checks the branches top to bottom and takes the first message
                    // template the text contains. Most templates include the row's own fields. For
                    // example, with leagueName "Alpha", the second check looks for "Draft for
                    // league Alpha started. Join now!". In every branch, a user who is not signed
                    // in goes to SplashActivity with page_type "from_push_Notification".
                    if (s.contains("Your coins below 15000, Purchase more to join more leagues.")) {

                        Log.e("Notification", "Your coins below 15000, Purchase more to join more leagues.");
                        if (Application.preferences.getIsSignedIn()) {
                            Intent in1 = new Intent(context, GetCoinsActivity.class);
                            in1.putExtra("page_type", "from_push_Notification");
                            // CLEAR_TOP with SINGLE_TOP reuses a target activity already in the
                            // task. The activities above it are removed, and the existing instance
                            // gets the intent through onNewIntent instead of a new instance being
                            // created.
                            in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in1);


                        } else {
                            Intent in2 = new Intent(context, SplashActivity.class);
                            in2.putExtra("page_type", "from_push_Notification");
                            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in2);

                        }
                    } else if (s.contains("Draft for league " + leagueName + " started. Join now!")) {

                        Log.e("Notification", "Draft for league " + leagueName + " started. Join now!");
                        if (Application.preferences.getIsSignedIn()) {
                            Intent in1 = new Intent(context, DraftingPlayerActivity.class);
                            in1.putExtra("page_type", "from_push_Notification");
                            in1.putExtra("LeagueID", leagueId);
                            in1.putExtra("TourID", tourId);
                            in1.putExtra("LeagueName", leagueName);
                            in1.putExtra("TourName", tourName);
                            in1.putExtra("TourStartDate", tourStartDate);
                            in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in1);

                        } else {
                            Intent in2 = new Intent(context, SplashActivity.class);
                            in2.putExtra("page_type", "from_push_Notification");
                            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in2);

                        }
                    } else if (s.contains("For league " + leagueName + ", your FF Score: " + ffScore)) {

                        Log.e("Notification", "For league " + leagueName + ", your FF Score: " + ffScore);
                        if (Application.preferences.getIsSignedIn()) {
                            Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                            in1.putExtra("page_type", "from_push_Notification_my_team");
                            in1.putExtra("LeagueId", leagueId);
                            in1.putExtra("NotificationMessage", s);
                            in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in1);

                        } else {
                            Intent in2 = new Intent(context, SplashActivity.class);
                            in2.putExtra("page_type", "from_push_Notification");
                            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in2);

                        }
                    } else if (s.contains("Reminder - 12 hr left to pick remaining players for league " + leagueName)) {

                        Log.e("Notification", "Reminder - 12 hr left to pick remaining players for league " + leagueName);
                        if (Application.preferences.getIsSignedIn()) {
                            Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                            in1.putExtra("page_type", "from_push_Notification_players");
                            in1.putExtra("LeagueId", leagueId);
                            in1.putExtra("NotificationMessage", s);
                            in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in1);

                        } else {
                            Intent in2 = new Intent(context, SplashActivity.class);
                            in2.putExtra("page_type", "from_push_Notification");
                            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in2);

                        }
                    } else if (s.contains("Congrts, you have won the league" + leagueName + " and " + leagueWinningCoin)) {

                        Log.e("Notification", "Congrts, you have won the league" + leagueName + " and " + leagueWinningCoin);
                        if (Application.preferences.getIsSignedIn()) {
                            Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                            in1.putExtra("page_type", "from_push_Notification");
                            in1.putExtra("LeagueId", leagueId);
                            in1.putExtra("NotificationMessage", s);
                            in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in1);

                        } else {
                            Intent in2 = new Intent(context, SplashActivity.class);
                            in2.putExtra("page_type", "from_push_Notification");
                            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in2);

                        }
                    } else if (s.contains(teamName + ", " + matchFormat + ", started Now")) {

                        Log.e("Notification", teamName + ", " + matchFormat + ", started Now");
                        if (Application.preferences.getIsSignedIn()) {
                            viewPager.setCurrentItem(0);
                        } else {
                            Intent in2 = new Intent(context, SplashActivity.class);
                            in2.putExtra("page_type", "from_push_Notification");
                            in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(in2);

                        }
                    } else {
                        // When no template matched, the row's fields decide. A league ID together
                        // with a non-blank invite value opens the invite-friend league detail,
                        // with the invite value passed as "IsCodeAvail".
                        if (AppUtils.isNotBlank(leagueId) && AppUtils.isNotBlank(invite_friend)) {

                            Log.e("Notification", "league_id and invite_friend is not null");
                            if (Application.preferences.getIsSignedIn()) {
                                Intent in1 = new Intent(context, InviteFriendLeagueDetailActivity.class);
                                in1.putExtra("page_type", "from_push_Notification");
                                in1.putExtra("LeagueId", leagueId);
                                in1.putExtra("IsCodeAvail", invite_friend);
                                in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(in1);
                            } else {
                                Intent in2 = new Intent(context, SplashActivity.class);
                                in2.putExtra("page_type", "from_push_Notification");
                                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(in2);

                            }
                        } else if (AppUtils.isNotBlank(leagueId) && !AppUtils.isNotBlank(invite_friend)) {

                            Log.e("Notification", "league_id is not null and invite_friend null");
                            if (s.contains("Reminder - 12 hr left to pick remaining players")) {

                                Log.e("Notification", "Reminder - 12 hr left to pick remaining players for league " + leagueName);
                                if (Application.preferences.getIsSignedIn()) {
                                    Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                                    in1.putExtra("page_type", "from_push_Notification_players");
                                    in1.putExtra("LeagueId", leagueId);
                                    in1.putExtra("NotificationMessage", s);
                                    in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in1);
                                } else {
                                    Intent in2 = new Intent(context, SplashActivity.class);
                                    in2.putExtra("page_type", "from_push_Notification");
                                    in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in2);
                                }
                            } else if (s.contains(matchName + " - " + matchSeries + " will start in 2 hr,")) {

                                Log.e("Notification", matchName + " - " + matchSeries + " will start in 2 hr, Initiate \"Player Exchange\" if you want.");
                                if (Application.preferences.getIsSignedIn()) {
                                    Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                                    in1.putExtra("page_type", "from_push_Notification_player_exchange");
                                    in1.putExtra("LeagueId", leagueId);
                                    in1.putExtra("NotificationMessage", s);
                                    in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in1);
                                } else {
                                    Intent in2 = new Intent(context, SplashActivity.class);
                                    in2.putExtra("page_type", "from_push_Notification");
                                    in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in2);
                                }
                            } else if (s.contains("starts in 30 min. Select the players you like to bid!")) {

                                Log.e("Notification", "Draft for league <league_name> starts in 30 min. Select the players you like to bid!");
                                if (Application.preferences.getIsSignedIn()) {
                                    Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                                    in1.putExtra("page_type", "from_push_Notification_pre_draft");
                                    in1.putExtra("LeagueId", leagueId);
                                    in1.putExtra("NotificationMessage", s);
                                    in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in1);
                                } else {
                                    Intent in2 = new Intent(context, SplashActivity.class);
                                    in2.putExtra("page_type", "from_push_Notification");
                                    in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in2);
                                }
                            } else {

                                Log.e("Notification", "league_id is null and invite_friend is not null");
                                // Any other league message with no invite value opens league
                                // detail with the default page_type and the message attached.
                                if (Application.preferences.getIsSignedIn()) {
                                    Intent in1 = new Intent(context, GetLeagueDetailActivity.class);
                                    in1.putExtra("page_type", "from_push_Notification");
                                    in1.putExtra("LeagueId", leagueId);
                                    in1.putExtra("NotificationMessage", s);
                                    in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in1);
                                } else {
                                    Intent in2 = new Intent(context, SplashActivity.class);
                                    in2.putExtra("page_type", "from_push_Notification");
                                    in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(in2);
                                }
                            }
                        } else {
                            // With no league ID, the tap only moves signed-in users to the pager's
                            // first page.
                            Log.e("Notification", "else part");
                            if (Application.preferences.getIsSignedIn()) {
                                viewPager.setCurrentItem(0);
                            } else {
                                Intent in2 = new Intent(context, SplashActivity.class);
                                in2.putExtra("page_type", "from_push_Notification");
                                in2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(in2);
                            }
                        }
                    }
                }
            });

            // First load, in the same order as the refresh handler: count the user's rows, read
            // them if there are any, or show the empty state if not.
            if (dbHelper.countByUser("tbl_notification", Integer.parseInt(Application.preferences.getUserID())) > 0) {
                refreshLayout.setRefreshing(true);
                notifications = dbHelper.getNotifications(Integer.parseInt(Application.preferences.getUserID()));
                if (notifications.size() < 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.notification_msg);
                    removeAllButton.setVisibility(View.GONE);
                    coinView.setVisibility(View.VISIBLE);
                }
            } else {
                notifications = new ArrayList<>();
                refreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.notification_msg);
                listView.setVisibility(View.VISIBLE);
            }

            // If rows were found, the list is made visible and the spinner stops. The rows are
            // then read again through a separate helper, which becomes the adapter's data and the
            // list the tap handler indexes into.
            if (notifications != null && notifications.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                NotificationDbHelper db1 = new NotificationDbHelper(context);
                notifications = db1.getNotifications(Integer.parseInt(Application.preferences.getUserID()));
                listView.setAdapter(new NotificationAdapter(context, notifications));
                new NotificationAdapter(notifications).notifyDataSetChanged();
                db1.closeDb();
                // The tabs are rebuilt on every online view creation, so the home strip matches
                // the stored data when this page appears.
                new PagerSlidingTabStripForHome(context).refreshTabs();
                HomeFragment.homeTabs.setViewPager(HomeFragment.homeViewPager);
                if (notifications.size() < 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.notification_msg);
                    removeAllButton.setVisibility(View.GONE);
                    coinView.setVisibility(View.VISIBLE);
                }
            }
            // Closes the helper opened in onCreate once the first load is done, pairing each
            // onCreate with one close per view creation.
            dbHelper.closeDb();
            return view;
        } else {

            // Offline, only the refresh colours are set and the spinner is turned off. No list,
            // empty view or click handler is attached; pulling down rebuilds the view once the
            // network is back.
            View view = inflater.inflate(R.layout.fragment_notification, container, false);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.notificationSwipeRefreshLayout);
            refreshLayout.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            refreshLayout.setRefreshing(false);
            // When the network is back, detaching and then attaching this fragment runs
            // onCreateView again, which this time takes the online branch and wires the list. The
            // return skips the dialog below.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(context)) {
                        getFragmentManager().beginTransaction().detach(NotificationFragment.this).attach(NotificationFragment.this).commit();
                        return;
                    }
                    // Still offline: the spinner stops so it does not keep turning, and the
                    // no-internet message is shown again.
                    refreshLayout.setRefreshing(false);
                    new MessageDialog(context, R.string.no_internet);
                }
            });
            // The confirm callback is empty, so confirming the no-internet dialog triggers nothing
            // in this fragment.
            MessageDialog.Callback callback = new MessageDialog.Callback() {
                @Override
                public void onConfirm() {

                }
            };
            // Building the view offline always creates the no-internet dialog right away, before
            // the user does anything.
            MessageDialog alertDialog = new MessageDialog(context, R.string.no_internet, callback);
            // Closed here too, so the helper opened in onCreate is closed whichever branch runs.
            dbHelper.closeDb();
            return view;
        }
    }


    /**
     * All views and listeners are set up in onCreateView, so this only passes the call to the
     * superclass.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
