/*
 * Shows a rewards screen of two pages under a styled tab strip. onCreateView hides the keyboard,
 * inflates the layout and attaches a ViewPager. Its adapter builds each page from the values that
 * newInstance stored on the instance.
 */
package com.nt.ff.app.page_sliding_tab;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nt.ff.app.R;
import com.nt.ff.app.fragment.RedeemTransactionFragment;

/**
 * Tabbed rewards screen. context, activity and the two labels are held by the instance and come
 * only from newInstance; only titles is also kept in the arguments.
 */
public class RewardFragment extends Fragment {

    public static final String TAG = RewardFragment.class.getSimpleName();
    private Context context;
    /**
     * Static, so the latest newInstance or onCreate call sets the labels for every instance; its
     * length is the page count.
     */
    private static String[] titles;
    private AppCompatActivity activity;
    private TextView primaryLabel, secondaryLabel;

    /**
     * Stores the context, activity and labels on the new fragment itself, but writes titles to the
     * shared static field.
     */
    public static RewardFragment newInstance(Context context, AppCompatActivity activity, TextView primaryLabel, TextView secondaryLabel, String[] titles) {
        RewardFragment fragment = new RewardFragment();
        fragment.context = context;
        fragment.activity = activity;
        RewardFragment.titles = titles;
        fragment.primaryLabel = primaryLabel;
        fragment.secondaryLabel = secondaryLabel;
        Bundle args = new Bundle();
        args.putStringArray("title", RewardFragment.titles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloads titles from the arguments, which overwrites the static value for all instances.
        titles = getArguments().getStringArray("title");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_pager_reward, container, false);

        // Reaches the input manager through the hosting activity from getActivity, not through the
        // stored one.
        FragmentActivity activity = getActivity();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        // Styles the tab strip, then binds it after the pager's adapter and first page are set.
        PagerSlidingTabStripForReward tabs = (PagerSlidingTabStripForReward) view.findViewById(R.id.tabs_reward);
        tabs.setBackgroundColor(Color.parseColor("#1AFFFFFF"));
        tabs.setTextColor(Color.WHITE);
        tabs.setIndicatorColor(Color.YELLOW);
        tabs.setDividerColor(Color.WHITE);
        tabs.setIndicatorHeight(6);
        tabs.setAllCaps(false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager_reward);
        RewardPagerAdapter pagerAdapter = new RewardPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only positions 0 and 1 map to a page: the fragment-package reward page gets both labels, and
     * the transaction page gets only the context and activity.
     */
    public class RewardPagerAdapter extends FragmentPagerAdapter {

        public RewardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = com.nt.ff.app.fragment.RewardFragment.newInstance(context, activity, primaryLabel, secondaryLabel);
                    break;
                case 1:
                    fragment = RedeemTransactionFragment.newInstance(context, activity);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // getItem covers two positions, so any title past the second has no page.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
