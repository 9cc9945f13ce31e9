// Stand-in for ConsecutiveScroller's ConsecutiveViewPager: a plain ViewPager.
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Unlike the library's class, this one implements no IConsecutiveScroller and has no adjustHeight
 * setting.
 */
public class ConsecutiveViewPager extends ViewPager {
    public ConsecutiveViewPager(Context context) {
        super(context);
    }

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
