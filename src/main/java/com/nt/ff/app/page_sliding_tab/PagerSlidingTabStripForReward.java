package com.nt.ff.app.page_sliding_tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip of the reward pager; it works as PagerSlidingTabStripForHome.
 */
public class PagerSlidingTabStripForReward extends PagerSlidingTabStripForHome {

    public PagerSlidingTabStripForReward(Context context) {
        super(context);
    }

    public PagerSlidingTabStripForReward(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
