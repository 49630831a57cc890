/*
 * Hosts a two-page tab pager for a tour. newInstance packs the tour name, starting tab and tab
 * titles into the fragment arguments, onCreate unpacks them into fields, and onCreateView wires a
 * styled tab strip to a ViewPager whose adapter builds the pages from those fields. Because the
 * values travel in the arguments Bundle and not only in fields, they come back when the system
 * recreates the fragment.
 */
package com.nt.ff.app.page_sliding_tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.DraftedPlayersFragment;
import com.nt.ff.app.fragment.NextPlayersFragment;

/**
 * Next and drafted players tabs of the live draft. The pages read DraftingPlayerActivity's
 * player lists themselves; this fragment only hosts them.
 */
public class BiddingPlayerFragment extends Fragment {

    public static final String TAG = BiddingPlayerFragment.class.getSimpleName();
    private String tourName;
    private int startTab;
    private String[] titles;

    /**
     * The Bundle keys written here must match the ones read in onCreate; the titles go under
     * "title", singular.
     */
    public static BiddingPlayerFragment newInstance(String tourName, int startTab, String[] titles) {
        BiddingPlayerFragment fragment = new BiddingPlayerFragment();
        Bundle args = new Bundle();
        args.putString("tourName", tourName);
        args.putInt("startTab", startTab);
        args.putStringArray("title", titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getArguments().getStringArray("title");
        tourName = getArguments().getString("tourName");
        startTab = getArguments().getInt("startTab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bidding_player, container, false);

        PagerSlidingTabStripForHome tabs = (PagerSlidingTabStripForHome) view.findViewById(R.id.tabs_bidding_player);
        // The colour is ARGB: alpha 0x1A (26 of 255, about 10%) over white, so the strip is a
        // faint white tint over whatever lies beneath it.
        tabs.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.YELLOW);
        tabs.setDividerColor(Color.WHITE);
        tabs.setIndicatorHeight(6);
        tabs.setAllCaps(false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_bidding_player);
        // Pages come from getChildFragmentManager, so they are child fragments of this one and are
        // saved and restored along with it.
        pager.setAdapter(new BiddingPagerAdapter(getChildFragmentManager()));
        // ViewPager clamps the index into 0..count-1, so a startTab of 5 with two titles opens
        // page 1.
        pager.setCurrentItem(startTab);
        tabs.setViewPager(pager);

        return view;
    }

    public class BiddingPagerAdapter extends FragmentPagerAdapter {

        public BiddingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Page 0 lists the next players and page 1 the drafted ones, both built for the same
            // tourName; FragmentPagerAdapter calls this only when it holds no fragment for that
            // position yet.
            switch (position) {
                case 0:
                    fragment = NextPlayersFragment.newInstance(tourName);
                    break;
                case 1:
                    fragment = DraftedPlayersFragment.newInstance(tourName);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so titles and the cases in getItem must
            // stay the same length.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
