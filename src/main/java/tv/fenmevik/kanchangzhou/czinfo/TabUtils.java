/*
 * Connects a ViewPager to a MagicIndicator through a CommonNavigator. The pager gets the fragment
 * adapter, and the navigator builds one scaling title per tab string plus a short rounded line
 * under the selected title. ViewPagerHelper then forwards pager events to the indicator. Titles
 * map to pages by index, so tabs should have as many entries as the adapter has pages.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.BaseFragmentPageAdapter;

/**
 * Shared set-up of a title indicator over a pager of fragments.
 */
public class TabUtils {

    /**
     * Sets the adapter on the pager and one title per entry of tabs on the indicator; tapping a
     * title pages, paging moves the indicator.
     */
    public static void initTabLayout(final Activity activity, final String[] tabs, final ViewPager viewPager,
                                     MagicIndicator magicIndicator, BaseFragmentPageAdapter adapter) {
        viewPager.setAdapter(adapter);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null tabs array yields no titles instead of an exception.
                return tabs == null ? 0 : tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title scales its text as the selection moves, while its colour shifts
                // between the normal and selected colours set below.
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(tabs[index]);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.grey_shallow));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.grey_dark));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping the second title moves to page
                        // 1.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below instead of the title's
                // width. The line is 13dp wide, 3dp tall and has a 1dp corner radius, which at
                // density 3 is 39 by 9 pixels.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 13));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                // Separate interpolators for the line's start and end let its two edges move at
                // different speeds during a swipe, so the line stretches and then shrinks between
                // titles.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(context, R.color.tab_line));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so swipes as
        // well as taps move the line and recolour the titles.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
