/*
 * Builds the reward screen in one pass of onCreate: it reports a screen view, puts a custom row
 * with a coin counter and page title into the toolbar, then hands the points view and the coin
 * counter to a new RewardFragment that fills frame_container. The public static tvUserPoint is
 * state that other classes write to, and it has to be assigned before the fragment is created
 * because the fragment is given the view itself. onStart and onStop pair the activity with Google
 * Analytics reporting.
 */
package com.nt.ff.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nt.ff.app.page_sliding_tab.RewardFragment;

/**
 * Reward centre: hosts the reward tabs (page_sliding_tab.RewardFragment) below a toolbar with the
 * coin counter. tvUserPoint shows the user's points; the reward tab and the claim dialog
 * (GetUserDetailDialog) write to it, so it points at the view of the latest instance.
 */
public class RewardActivity extends AppCompatActivity {

    /**
     * Overwritten by every onCreate, so it holds the view of the newest instance; it is null until
     * the first onCreate runs.
     */
    public static TextView tvUserPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        Tracker tracker = ((Application) getApplication()).getTracker();
        tracker.setScreenName("RewardActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The coin counter opens the coin screen; the reward tab refreshes it in onResume.
        ViewGroup actionBarView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_custom_actionbar_home, null);
        TextView tvCoin = (TextView) actionBarView.findViewById(R.id.tvCoin);
        tvCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the only code this screen starts another activity with.
                startActivityForResult(new Intent(RewardActivity.this, GetCoinsActivity.class), 0);
            }
        });
        tvCoin.setVisibility(View.VISIBLE);
        TextView tvPageTitle = (TextView) actionBarView.findViewById(R.id.tvPageTitle);
        tvPageTitle.setText(getString(R.string.nav_menu_reward_center));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarReward);
        // Empty title so that only tvPageTitle in the inflated row shows text in the toolbar.
        toolbar.setTitle("");
        toolbar.addView(actionBarView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvUserPoint = (TextView) findViewById(R.id.tvUserPoint);
        // replace rather than add: when the activity is recreated, a restored fragment in
        // frame_container is swapped for one bound to this instance's views.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, RewardFragment.newInstance(RewardActivity.this, RewardActivity.this,
                        tvUserPoint, tvCoin, getResources().getStringArray(R.array.reward_title_array)), RewardFragment.TAG)
                .commit();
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
