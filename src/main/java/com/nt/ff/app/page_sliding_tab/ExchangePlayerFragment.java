/*
 * Builds a two-page tab strip and pager for a league's exchange transactions. newInstance copies
 * the context, activity, tab index, league index, league objects and source-screen tag into static
 * fields, and puts only the titles into the arguments. onCreate reloads the titles from there, and
 * onCreateView styles the tab strip and opens the pager at tabIndex. The adapter then hands the
 * static values to the page factories, so newInstance must run before the pager asks for pages.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.ExchangePlayerAllTransactionFragment;
import com.nt.ff.app.fragment.ExchangePlayerOpenTransactionFragment;
import com.nt.ff.app.setter_getter.MyLeagueData;
import com.nt.ff.app.setter_getter.OpenLeagueData;

/**
 * Exchange transactions of a league in two tabs: the open bids (page 0) and all transactions
 * (page 1). The pages show the lists filled by the two exchange tasks. Like the other hosts here,
 * the inputs are static and come only from newInstance.
 */
public class ExchangePlayerFragment extends Fragment {

    public static final String TAG = ExchangePlayerFragment.class.getSimpleName();
    /**
     * These fields are static, so every instance reads whichever values the most recent
     * newInstance call stored.
     */
    private static Context context;
    private static AppCompatActivity activity;
    private static int tabIndex;
    private static String[] titles;
    private static int leagueIndex;
    private static MyLeagueData myLeague;
    private static OpenLeagueData openLeague;
    private static String fromScreen;

    public static ExchangePlayerFragment newInstance(Context context, AppCompatActivity activity, int tabIndex, String[] titles,
                                                     int leagueIndex, MyLeagueData myLeague, OpenLeagueData openLeague, String fromScreen) {
        ExchangePlayerFragment.context = context;
        ExchangePlayerFragment.activity = activity;
        ExchangePlayerFragment.tabIndex = tabIndex;
        ExchangePlayerFragment.titles = titles;
        ExchangePlayerFragment.leagueIndex = leagueIndex;
        ExchangePlayerFragment.myLeague = myLeague;
        ExchangePlayerFragment.openLeague = openLeague;
        ExchangePlayerFragment.fromScreen = fromScreen;
        ExchangePlayerFragment fragment = new ExchangePlayerFragment();
        Bundle args = new Bundle();
        // Only the titles go into the arguments, so after recreation the titles come back from the
        // Bundle while the other fields keep whatever is still in the static state.
        args.putStringArray("title", titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getArguments().getStringArray("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_player, container, false);

        PagerSlidingTabStripForHome tabs = (PagerSlidingTabStripForHome) view.findViewById(R.id.tabs_exchange_player);
        // The styling matches the bidding tabs: the background is white at alpha 0x1A, roughly 10%
        // opaque.
        tabs.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.YELLOW);
        tabs.setDividerColor(Color.WHITE);
        tabs.setIndicatorHeight(6);
        tabs.setAllCaps(false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_exchange_player);
        pager.setAdapter(new ExchangePagerAdapter(getChildFragmentManager()));
        // tabIndex selects the first page shown, and ViewPager clamps it into the page range.
        pager.setCurrentItem(tabIndex);
        tabs.setViewPager(pager);

        return view;
    }

    public class ExchangePagerAdapter extends FragmentPagerAdapter {

        public ExchangePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // The open-transactions page needs the league selection and the screen the
                    // user came from; the all-transactions page below gets only the context and
                    // the activity.
                    fragment = ExchangePlayerOpenTransactionFragment.newInstance(context, activity, leagueIndex, myLeague, openLeague, fromScreen);
                    break;
                case 1:
                    fragment = ExchangePlayerAllTransactionFragment.newInstance(context, activity);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The count comes from titles, and the switch in getItem must cover each position that
            // count allows.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
