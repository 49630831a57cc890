/*
 * Hosts a two-page ViewPager of invite screens under a styled tab strip. newInstance must run
 * before the fragment is shown: it copies the league data, the shared count view, the invite
 * button, the context and the activity into static fields, and only the titles travel in the
 * argument bundle. The pager adapter reads those static fields when it builds each page, so every
 * instance shares the values from the latest newInstance call, and selectedPosition is the one
 * counter both pages see.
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
import android.widget.Button;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.InviteFriendAllFragment;
import com.nt.ff.app.fragment.InviteFriendViaEmailFragment;

/**
 * Invite tabs of a league: app users (page 0) and invites by e-mail (page 1). selectedPosition is
 * the number of invites still allowed; both pages read it and count it down.
 */
public class InviteFriendFragment extends Fragment {

    public static final String TAG = InviteFriendFragment.class.getSimpleName();
    /**
     * Public and static so the child pages can read and lower it; each newInstance call resets it
     * to the allowed number of friends.
     */
    public static int selectedPosition;
    /**
     * Index of the page to open first, applied in onCreateView.
     */
    private static int tabPosition;
    private static String leagueId, leagueName, leagueType, source;
    private static TextView allowCountView;
    private static Button inviteButton;
    private static Context context;
    private static AppCompatActivity activity;
    private static String[] titles;

    /**
     * Sets the static state before creating the fragment, so a second call also changes what an
     * instance already on screen builds its pages from.
     */
    public static InviteFriendFragment newInstance(int allowFriends, int tabPosition, String leagueId, String leagueName, String leagueType,
                                                   String source, TextView allowCountView, Button inviteButton, Context context,
                                                   AppCompatActivity activity, String[] titles) {
        InviteFriendFragment.selectedPosition = allowFriends;
        InviteFriendFragment.tabPosition = tabPosition;
        InviteFriendFragment.leagueId = leagueId;
        InviteFriendFragment.leagueName = leagueName;
        InviteFriendFragment.leagueType = leagueType;
        InviteFriendFragment.source = source;
        InviteFriendFragment.allowCountView = allowCountView;
        InviteFriendFragment.inviteButton = inviteButton;
        InviteFriendFragment.context = context;
        InviteFriendFragment.activity = activity;
        InviteFriendFragment.titles = titles;
        InviteFriendFragment fragment = new InviteFriendFragment();
        Bundle args = new Bundle();
        args.putStringArray("title", titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, getCount and getPageTitle read this bundle copy; the rest of the state
        // lives only in the static fields.
        titles = getArguments().getStringArray("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);

        PagerSlidingTabStripForHome tabs = (PagerSlidingTabStripForHome) view.findViewById(R.id.tabs_invite_friend);
        // Alpha 0x1A over white gives a faint translucent band behind the tabs.
        tabs.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.YELLOW);
        tabs.setDividerColor(Color.WHITE);
        // TabLayout takes this height in pixels, not dp.
        tabs.setIndicatorHeight(6);
        tabs.setAllCaps(false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_invite_friend);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new InvitePagerAdapter(getChildFragmentManager()));
        // The pager is moved to tabPosition before the strip is bound, so the strip is built from
        // a pager already on that page.
        pager.setCurrentItem(tabPosition);
        tabs.setViewPager(pager);

        return view;
    }

    public class InvitePagerAdapter extends FragmentPagerAdapter {

        public InvitePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the app-user invite list and 1 the e-mail invite form; both receive
            // the same league data and the same shared count view and invite button.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = InviteFriendAllFragment.newInstance(leagueId, leagueName, leagueType, source, allowCountView, inviteButton, context, activity);
                    break;
                case 1:
                    fragment = InviteFriendViaEmailFragment.newInstance(leagueId, leagueName, leagueType, source, allowCountView, inviteButton, context, activity);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the titles array, so it has to match the two pages getItem
            // builds.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
