/*
 * Shows a league's detail screen as a tab strip over a ViewPager whose pages are child fragments
 * for the league, its teams, the user's team and its players. newInstance must run before the
 * fragment is created, because it stores every input in static fields that onViewCreated and the
 * inner adapter read instead of the arguments bundle. onViewCreated builds the tabs only when the
 * network is available. It then picks the starting page from the source string and writes that
 * page's title into a TextView found in the shared container. The static pager is reassigned on
 * each view creation and handed to the first page.
 */
package com.nt.ff.app.page_sliding_tab;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.LeaguePlayersFragment;
import com.nt.ff.app.fragment.LeagueTeamsFragment;
import com.nt.ff.app.fragment.MyTeamFragment;
import com.nt.ff.app.helper.AppUtils;
import com.nt.ff.app.setter_getter.LeagueUserFFScoreDataItem;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;

import java.util.ArrayList;

public class LeagueDetailFragment extends Fragment {

    public static final String TAG = LeagueDetailFragment.class.getSimpleName();
    /**
     * Page opened when source is FromMyLeague or ViaHomeMyLeague; it must be a valid index into
     * titles.
     */
    public static int tabIndex = 0;
    /**
     * Set in onViewCreated and passed to the first child page; it stays null until a view has been
     * created while the network was available.
     */
    public static ViewPager pager;
    public static ArrayList<LeagueUserFFScoreDataItem> userScores = new ArrayList<LeagueUserFFScoreDataItem>();
    public static MyLeagueData myLeagueData = new MyLeagueData();
    /**
     * Forwarded unchanged to every child page factory.
     */
    public static int startPosition;
    private static Context context;
    /**
     * Tab labels; their length sets the page count, and indices up to 3 are read by onViewCreated
     * and getItem, so the push-notification sources need at least four entries.
     */
    static String[] titles;
    /**
     * Parent view group supplied by the caller, searched for the page title and passed to the
     * child pages; it is separate from the container parameter of onCreateView.
     */
    static ViewGroup container;
    static OpenLeagueData openLeague;
    static Toolbar toolbar;
    /**
     * Name of the screen or notification that opened this fragment; it is compared
     * case-insensitively in onViewCreated, so it must not be null by then.
     */
    static String source;
    PagerSlidingTabStripForHome tabStrip;
    private static AppCompatActivity activity;
    TextView titleView;

    /**
     * Copies every argument into the static fields, so a second call replaces the state seen by
     * any instance already on screen; only titles is also put in the arguments bundle.
     */
    public static LeagueDetailFragment newInstance(int tabPage, OpenLeagueData leagueData, String fromScreen, ViewGroup container, Context context,
                                                   AppCompatActivity activity, Toolbar toolbar, String[] titles, MyLeagueData myLeagueData, int startPoitn,
                                                   ArrayList<LeagueUserFFScoreDataItem> userScores) {
        source = fromScreen;
        LeagueDetailFragment.context = context;
        LeagueDetailFragment.activity = activity;
        LeagueDetailFragment.toolbar = toolbar;
        LeagueDetailFragment.container = container;
        LeagueDetailFragment.titles = titles;
        LeagueDetailFragment.myLeagueData = myLeagueData;
        LeagueDetailFragment.openLeague = leagueData;
        LeagueDetailFragment.userScores = userScores;
        LeagueDetailFragment.tabIndex = tabPage;
        LeagueDetailFragment.startPosition = startPoitn;
        LeagueDetailFragment fragment = new LeagueDetailFragment();
        Bundle args = new Bundle();
        args.putStringArray("title", titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the soft keyboard when a view in the activity has focus; any exception from that
        // is ignored so inflation still proceeds.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        try {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        return inflater.inflate(R.layout.row_pager_league_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a connection the layout is still inflated, but no tabs, adapter or title are set
        // up.
        if (AppUtils.isNetworkAvailable(context)) {
            // The title TextView is looked up in the shared container, not in this fragment's own
            // view.
            titleView = (TextView) container.findViewById(R.id.tvPageTitle);
            tabStrip = (PagerSlidingTabStripForHome) view.findViewById(R.id.tabs_my_league);
            tabStrip.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.YELLOW);
            tabStrip.setDividerColor(Color.WHITE);
            tabStrip.setIndicatorHeight(6);
            tabStrip.setAllCaps(false);
            pager = (ViewPager) view.findViewById(R.id.viewpager_my_league);
            // The child fragment manager ties the pages to this fragment's lifecycle.
            LeaguePagerAdapter pagerAdapter = new LeaguePagerAdapter(getChildFragmentManager());
            pager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(pager);

            // Open the tab that matches the screen or notification this fragment was started from
            if (source.equalsIgnoreCase("FromMyLeague") || source.equalsIgnoreCase("ViaHomeMyLeague")) {
                pager.setCurrentItem(tabIndex);
                titleView.setText(titles[tabIndex]);
            } else if (source.equalsIgnoreCase("from_push_Notification_my_team")) {
                // Example: from_push_Notification_my_team opens page 2, which getItem maps to
                // MyTeamFragment.
                pager.setCurrentItem(2);
                titleView.setText(titles[2]);
            } else if (source.equalsIgnoreCase("from_push_Notification_players")) {
                // Both player push sources open page 3, which getItem maps to
                // LeaguePlayersFragment.
                pager.setCurrentItem(3);
                titleView.setText(titles[3]);
            } else if (source.equalsIgnoreCase("from_push_Notification_player_exchange")) {
                pager.setCurrentItem(3);
                titleView.setText(titles[3]);
            } else {
                // Any other source, including an unrecognised push type, opens the first page.
                pager.setCurrentItem(0);
                titleView.setText(titles[0]);
            }
        }
    }

    /**
     * Builds each page from the static fields; FragmentPagerAdapter calls getItem only when that
     * position's fragment is not already held by the child fragment manager.
     */
    public class LeaguePagerAdapter extends FragmentPagerAdapter {

        public LeaguePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment = null;
            // Only positions 0 to 3 have a page, and each one receives its own title from titles.
            switch (position) {

                case 0:
                    // Uses the fragment-package class with the same simple name and hands it the
                    // pager itself.
                    fragment = com.nt.ff.app.fragment.LeagueDetailFragment.newInstance(pager, openLeague, source, container, context, activity, toolbar, titles[position], myLeagueData, startPosition, userScores);
                    break;
                case 1:
                    fragment = LeagueTeamsFragment.newInstance(container, openLeague, source, context, activity, toolbar, titles[position], myLeagueData, startPosition);
                    break;
                case 2:
                    fragment = MyTeamFragment.newInstance(container, openLeague, source, context, activity, toolbar, titles[position], myLeagueData, startPosition);
                    break;
                case 3:
                    fragment = LeaguePlayersFragment.newInstance(source, openLeague, container, context, activity, titles[position], myLeagueData, startPosition);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, not the four cases in getItem.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
