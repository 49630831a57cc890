/*
 * Supplies the pages of a sign-up/sign-in pager as plain inflated views, not fragments. Even
 * positions get the sign-up layout and odd positions the sign-in layout, and one shared
 * RegisterFragment helper wires up each page's views. The length of the titles array sets how many
 * pages alternate this way.
 */
package com.nt.ff.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nt.ff.app.R;
import com.nt.ff.app.page_sliding_tab.RegisterFragment;

public class AuthPagerAdapter extends PagerAdapter {

    private android.support.v7.app.AppCompatActivity activity;
    private String[] titles;
    RegisterFragment tabHelper;

    public AuthPagerAdapter(android.support.v7.app.AppCompatActivity activity, String[] titles){
        this.activity=activity;
        this.titles=titles;
        this.tabHelper= new RegisterFragment();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view;

        // Parity picks the layout, so with three titles, positions 0 and 2 both show sign-up and
        // position 1 shows sign-in.
        if (position % 2 == 0) {
                view = activity.getLayoutInflater().inflate(R.layout.fragment_signup, container, false);
                tabHelper.initRegisterViews(view);

        }
        else {
                view = activity.getLayoutInflater().inflate(R.layout.fragment_signin, container, false);
                tabHelper.initLoginViews(view);

        }
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough
        // here.
        return object==v;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
