package com.nt.ff.app.page_sliding_tab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip bound to a ViewPager: one tab per page, titled by the adapter's getPageTitle. The
 * design library's TabLayout does the drawing and the paging.
 */
public class PagerSlidingTabStripForHome extends TabLayout {

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private boolean allCaps = true;

    public PagerSlidingTabStripForHome(Context context) {
        super(context);
    }

    public PagerSlidingTabStripForHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** (Re)builds the tabs from the pager's adapter. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        setupWithViewPager(pager);
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.addOnPageChangeListener(pageListener);
        }
    }

    /** Page changes of the bound pager are also passed to this listener. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pager != null && pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pageListener = listener;
        if (pager != null) {
            pager.addOnPageChangeListener(listener);
        }
    }

    /** Re-reads the tab titles from the bound pager's adapter. */
    public void refreshTabs() {
        if (pager != null) {
            setupWithViewPager(pager);
        }
    }

    public void setTextColor(int color) {
        setTabTextColors(color, color);
    }

    public void setIndicatorColor(int color) {
        setSelectedTabIndicatorColor(color);
    }

    public void setIndicatorHeight(int height) {
        setSelectedTabIndicatorHeight(height);
    }

    /** A one-pixel line of this colour between the tabs. */
    public void setDividerColor(int color) {
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(1, 1);
        LinearLayout tabRow = (LinearLayout) getChildAt(0);
        tabRow.setDividerDrawable(divider);
        tabRow.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabRow.setDividerPadding(12);
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        for (int i = 0; i < getTabCount(); i++) {
            applyAllCaps(getTabAt(i).view);
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyAllCaps(tab.view);
    }

    private void applyAllCaps(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setAllCaps(allCaps);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyAllCaps(group.getChildAt(i));
            }
        }
    }
}
