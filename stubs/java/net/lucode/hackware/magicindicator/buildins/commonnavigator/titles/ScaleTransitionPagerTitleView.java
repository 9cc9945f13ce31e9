// Stand-in for MagicIndicator's ScaleTransitionPagerTitleView: a SimplePagerTitleView shown smaller (0.75) when not selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScaleX(1f);
        setScaleY(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Scale snaps here on selection; the library scales gradually while the pager scrolls.
        setScaleX(MIN_SCALE);
        setScaleY(MIN_SCALE);
    }
}
