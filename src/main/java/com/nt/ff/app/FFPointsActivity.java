/*
 * Shows the user's point history. onCreate builds a toolbar with the coin balance and, when
 * online, starts FFPointHistoryTask for the stored user ID; pull-to-refresh starts it again with
 * isRefresh set to true. The task's onStart callback switches between a full-screen progress bar
 * on first load and the swipe indicator on refresh. onResult maps the result code to the sorted
 * list with the total, a message, or a time-out text. Request code 0 refreshes the coin count
 * after GetCoinsActivity returns.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.adapter.PointHistoryAdapter;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.setter_getter.FFPointHistoryData;
import com.nt.ff.app.webservices.FFPointHistoryTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FFPointsActivity extends AppCompatActivity {
    /**
     * Shared static list. This class never adds to it; onResult with code 0 sorts it in place and
     * displays whatever it holds at that moment.
     */
    public static ArrayList<FFPointHistoryData> pointHistory = new ArrayList<>();
    private ListView listView;
    private TextView totalPointsText;
    private Toolbar toolbar;
    private ViewGroup actionBarView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noDataText;
    private LinearLayout currentUserLayout;
    private RelativeLayout horizontalRow;
    private ProgressBar progressBar;

    /**
     * Each call creates and executes a new task. isRefresh goes into the task and comes back in
     * onStart, where it picks the loading UI.
     */
    public void fetchPoints(boolean isRefresh) {
        FFPointHistoryTask ffPointHistory = new FFPointHistoryTask(isRefresh, this, Application.preferences.getUserID());
        ffPointHistory.setCallback(new FFPointHistoryTask.FFPointHistoryCallback() {
            @Override
            public void onStart(boolean isRefresh) {
                noDataText.setVisibility(View.GONE);
                // On refresh, the list stays visible under the swipe indicator, and the total
                // header appears only if pointHistory already holds entries.
                if (isRefresh) {
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    if (pointHistory.size() <= 0) {
                        currentUserLayout.setVisibility(View.INVISIBLE);
                        horizontalRow.setVisibility(View.INVISIBLE);
                    } else {
                        currentUserLayout.setVisibility(View.VISIBLE);
                        horizontalRow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On first load, the list and header are hidden behind the centered progress
                    // bar.
                    progressBar.setVisibility(View.VISIBLE);
                    currentUserLayout.setVisibility(View.INVISIBLE);
                    horizontalRow.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onResult(int code, String msg, int userFFPoint) {
                // Both loading indicators are cleared before the code is checked, so a code not
                // handled below leaves the other views as onStart set them.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Code 0 is success; 1 and 903 show the message passed back by the task; 902 shows
                // the local time-out string.
                if (code == 0) {
                    noDataText.setVisibility(View.GONE);
                    currentUserLayout.setVisibility(View.VISIBLE);
                    horizontalRow.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                    double dblPoints = Double.parseDouble(userFFPoint + "");
                    String pointsStr = myFormatter.format(dblPoints);
                    totalPointsText.setText(getResources().getString(R.string.user_ff_point) + " " + pointsStr + " P");
                    // The raw Comparator compares o2 to o1, giving descending order of the
                    // created-date strings, compared lexically and ignoring case. This gives
                    // newest-first order only when the strings sort lexically in date order, as
                    // year-first formats do.
                    Collections.sort(pointHistory, new Comparator() {
                        public int compareDates(FFPointHistoryData o1, FFPointHistoryData o2) {
                            return o2.getFFPointCreatedDate().compareToIgnoreCase(o1.getFFPointCreatedDate());
                        }

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareDates((FFPointHistoryData) o1, (FFPointHistoryData) o2);
                        }
                    });
                    // A new adapter is built on each success, replacing any earlier one.
                    listView.setAdapter(new PointHistoryAdapter(FFPointsActivity.this, pointHistory));
                } else if (code == 1) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(msg);
                    currentUserLayout.setVisibility(View.INVISIBLE);
                    horizontalRow.setVisibility(View.INVISIBLE);
                    // On a message code, the header is hidden and the text shown, while the list
                    // view itself is left visible.
                    listView.setVisibility(View.VISIBLE);
                } else if (code == 903) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(msg);
                    currentUserLayout.setVisibility(View.INVISIBLE);
                    horizontalRow.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                } else if (code == 902) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(R.string.msg_time_out);
                    currentUserLayout.setVisibility(View.INVISIBLE);
                    horizontalRow.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the GetCoinsActivity request started by tapping the coin count. No blank check
        // precedes the parse, so the stored coin value must be numeric here.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.e("RESULT_OK", "Coins Updated");
                TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
                DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                double dblCoins = Double.parseDouble(Application.preferences.getUserCoin());
                String output = myFormatter.format(dblCoins);
                tvCoin.setText(output);
            } else {
                Log.e("RESULT_CANCELED", "Coins Not Updated");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ff_points);

        Application application = (Application) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("FFPointsActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // Without a network at creation, no views are bound, and confirming the dialog leaves the
        // screen.
        if (AppUtils.isNetworkAvailable(FFPointsActivity.this)) {
            actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);
            TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
            DecimalFormat myFormatter;
            if (AppUtils.isNotBlank(Application.preferences.getUserCoin())) {
                myFormatter = new DecimalFormat("##,##,##0");
                double dblCoins = Double.parseDouble(Application.preferences.getUserCoin());
                String output = myFormatter.format(dblCoins);
                tvCoin.setText(output);
            } else {
                tvCoin.setText(null);
            }

            tvCoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("startActivityForResult", "FFPointsActivity.java to GetCoinsActivity.java");
                    Intent intentGetCoins = new Intent(FFPointsActivity.this, GetCoinsActivity.class);
                    startActivityForResult(intentGetCoins, 0);
                }
            });
            tvCoin.setVisibility(View.VISIBLE);
            TextView tvPageTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
            tvPageTitle.setText(getString(R.string.nav_menu_ff_points));
            toolbar = (Toolbar) findViewById(R.id.toolbarFFPoints);
            toolbar.setTitle("");
            toolbar.addView(actionBarView);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            horizontalRow = (RelativeLayout) findViewById(R.id.horizontalRow);
            currentUserLayout = (LinearLayout) findViewById(R.id.llCurrentUserFFPoint);
            totalPointsText = (TextView) findViewById(R.id.tvYourFFPoints);
            noDataText = (TextView) findViewById(R.id.tvNoDataFound);
            progressBar = (ProgressBar) findViewById(R.id.processFFPoint);
            listView = (ListView) findViewById(R.id.lvFFPoints);

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srlFFPoints);
            swipeRefresh.setColorSchemeResources(R.color.primary, R.color.orange, R.color.primaryDark, R.color.green, R.color.blue);
            // The indicator starts spinning before the first fetch; onResult or the offline branch
            // below turns it off.
            swipeRefresh.setRefreshing(true);
            // Each pull re-checks the network; when offline, it stops the indicator and shows a
            // dialog with no callback.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(FFPointsActivity.this)) {
                        fetchPoints(true);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        new MessageDialog(FFPointsActivity.this, R.string.no_internet);
                    }
                }
            });
            if (AppUtils.isNetworkAvailable(FFPointsActivity.this)) {
                // First load passes isRefresh false, so onStart shows the full-screen progress bar
                // in place of the list.
                fetchPoints(false);
            } else {
                swipeRefresh.setRefreshing(false);
                new MessageDialog(FFPointsActivity.this, R.string.no_internet);
            }
        } else {
            new MessageDialog(FFPointsActivity.this, R.string.no_internet, new MessageDialog.Callback() {
                @Override
                public void onConfirm() {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // This class's onTrimMemory only delegates to the superclass, so this passes UI_HIDDEN to
        // the framework handler before the activity is destroyed.
        onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item calls onBackPressed, which finishes the activity; the superclass still
            // receives the item afterwards.
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics records the period this screen is
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
