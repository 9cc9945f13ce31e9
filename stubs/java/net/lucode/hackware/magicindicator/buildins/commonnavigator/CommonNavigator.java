// Stand-in for MagicIndicator's CommonNavigator: a horizontal strip of the adapter's title views with its indicator drawn over them; it selects titles and scrolls the current one to the pivot.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout mFrame;
    private final LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private float mScrollPivotX = 0.5f;
    private int mCurrent;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mFrame = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mFrame.addView(mTitleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * Builds the titles and indicator at once and keeps no reference to the adapter, so later
     * adapter changes are not picked up; the library's CommonNavigator registers for the adapter's
     * notifyDataSetChanged and builds its views when attached to a MagicIndicator.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) mFrame.removeView((View) mIndicator);
        mIndicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            mTitleContainer.addView((View) adapter.getTitleView(getContext(), i), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator instanceof View) mFrame.addView((View) mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onPageSelected(Math.max(0, Math.min(mCurrent, count - 1)));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        View from = mTitleContainer.getChildAt(position), to = mTitleContainer.getChildAt(position + 1);
        if (from == null) return;
        float center = center(from) + (to == null ? 0 : (center(to) - center(from)) * positionOffset);
        scrollTo((int) (center - getWidth() * mScrollPivotX), 0);
    }

    public void onPageSelected(int position) {
        mCurrent = position;
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mTitleContainer.getChildAt(i);
            if (!(v instanceof IPagerTitleView)) continue;
            if (i == position) ((IPagerTitleView) v).onSelected(i, count);
            else ((IPagerTitleView) v).onDeselected(i, count);
        }
        if (mIndicator != null) mIndicator.onPageSelected(position);
        View v = mTitleContainer.getChildAt(position);
        if (v != null) smoothScrollTo((int) (center(v) - getWidth() * mScrollPivotX), 0);
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIndicator == null) return;
        List<View> titles = new ArrayList<>();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) titles.add(mTitleContainer.getChildAt(i));
        // The library hands the indicator a list of PositionData measured from the titles; this
        // stub passes the title views themselves.
        mIndicator.onPositionDataProvide(titles);
        View v = mTitleContainer.getChildAt(mCurrent);
        if (v != null) scrollTo((int) (center(v) - getWidth() * mScrollPivotX), 0);
    }

    private static float center(View v) {
        return v.getLeft() + v.getWidth() / 2f;
    }
}
