/*
 * Hosts the detail page for one league. onCreate reads the league, list positions and users'
 * scores from the launching intent, builds a toolbar showing the coin balance, and adds
 * LeagueDetailFragment to the container with all of it. Tapping the coin label opens
 * GetCoinsActivity, and onActivityResult redraws the balance. Leaving through back, the toolbar or
 * the home menu item always opens HomeActivity on its my-team page.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.helper.MessageDialog;
import com.nt.ff.app.page_sliding_tab.LeagueDetailFragment;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyLeagueActivity extends AppCompatActivity {

    /**
     * Public and static, so it can be reached through the class without an instance. It holds the
     * label of the most recently created instance.
     */
    public static TextView coinsText;

    /**
     * The data fields below are set only from the intent extras in onCreate and passed on to the
     * fragment.
     */
    public MyLeagueData leagueData;
    public OpenLeagueData openLeagueData;
    public int itemPosition;
    public int tabPosition;
    /**
     * Stays an empty list unless page_type is FromMyLeague or FromDrafting.
     */
    public ArrayList<LeagueUserFFScoreDataItem> userFFScores = new ArrayList<>();

    private ViewGroup actionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The league pages keep their state in static fields that only their newInstance sets, so
        // the system does not restore them: they are built again from this activity's intent below.
        super.onCreate(null);
        setContentView(R.layout.activity_my_league);

        Tracker t = ((Application) getApplication()).getTracker();// Obtain the tracker
        t.setScreenName("MyLeagueActivity");// Set screen name.
        t.send(new HitBuilders.ScreenViewBuilder().build());// Send a screen view.

        // With no network the layout is shown empty: no toolbar content, no fragment and no
        // dialog.
        if (AppUtils.isNetworkAvailable(MyLeagueActivity.this)) {
            String pageType = getIntent().getStringExtra("page_type");

            leagueData = (MyLeagueData) getIntent().getSerializableExtra("LeagueArray");
            openLeagueData = (OpenLeagueData) getIntent().getSerializableExtra("OpenLeagueData");
            // Both positions default to 0 when the extra is absent.
            tabPosition = getIntent().getIntExtra("TabPositionForMyLeagueDetail", 0);
            itemPosition = getIntent().getIntExtra("ItemPosition", 0);

            // Both page types read the same extra, so they differ only in the pageType string
            // handed to the fragment.
            if (pageType.equalsIgnoreCase("FromMyLeague")) {
                userFFScores = (ArrayList<LeagueUserFFScoreDataItem>)
                        getIntent().getSerializableExtra("MyLeagueUserFFScore");
            } else if (pageType.equalsIgnoreCase("FromDrafting")) {
                userFFScores = (ArrayList<LeagueUserFFScoreDataItem>)
                        getIntent().getSerializableExtra("MyLeagueUserFFScore");
            }

            actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);
            coinsText = (TextView) actionBarView.findViewById(R.id.tvCoin);
            // Same pattern as elsewhere: the last group sets the grouping to three digits, so
            // 1234567 shows as 1,234,567.
            DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
            String coinText = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
            coinsText.setText(coinText);
            coinsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("startActivityForResult", "MyLeagueActivity.java to GetCoinsActivity.java");
                    // Unlike the leaderboard screen, the network is checked again on each tap
                    // before GetCoinsActivity is opened.
                    if (AppUtils.isNetworkAvailable(MyLeagueActivity.this)) {
                        Intent intent = new Intent(MyLeagueActivity.this, GetCoinsActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        new MessageDialog(MyLeagueActivity.this, R.string.no_internet);
                    }
                }
            });
            coinsText.setVisibility(View.VISIBLE);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_my_league);
            toolbar.addView(actionBarView);

            setSupportActionBar(toolbar);

            // The fragment receives the toolbar, the action bar view, this activity twice and the
            // title array, along with the league data. It is added under its TAG into
            // frame_container.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container,
                    LeagueDetailFragment.newInstance(tabPosition, openLeagueData, pageType,
                            actionBarView, MyLeagueActivity.this, MyLeagueActivity.this,
                            toolbar, getResources().getStringArray(R.array.my_league_title_array), leagueData, itemPosition, userFFScores), LeagueDetailFragment.TAG).commit();

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLeagueActivity.this.onBackPressed();
                }
            });

            // Opening this screen clears the unread-notification flag kept by GcmMessageHandler.
            if (GcmMessageHandler.isNotRead(MyLeagueActivity.this)) {
                GcmMessageHandler.resetNotRead(MyLeagueActivity.this);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 matches the coin tap; on RESULT_OK the stored balance is reformatted into
        // the label.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                Log.e("RESULT_OK", "Coins Updated");
                TextView coinTextView = (TextView) actionBarView.findViewById(R.id.tvCoin);
                //Update Coin Text
                DecimalFormat myFormatter = new DecimalFormat("##,##,##0");
                String coinText = myFormatter.format(Double.parseDouble(Application.preferences.getUserCoin()));
                coinTextView.setText(coinText);
            } else {
                Log.e("RESULT_CANCELED", "Coins Not Updated");
            }
        }
    }

    /**
     * Returns to HomeActivity on its my-team page instead of only closing. The same intent is set
     * as this activity's result and also started as a new screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(MyLeagueActivity.this, HomeActivity.class);
        intent.putExtra("page_type", "page_type_my_team");
        setResult(RESULT_OK, intent);
        startActivity(intent);
        finish();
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
}
