package com.nt.ff.app.page_sliding_tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab strip of the register pager; it works as PagerSlidingTabStripForHome.
 */
public class PagerSlidingTabStripForRegister extends PagerSlidingTabStripForHome {

    public PagerSlidingTabStripForRegister(Context context) {
        super(context);
    }

    public PagerSlidingTabStripForRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
