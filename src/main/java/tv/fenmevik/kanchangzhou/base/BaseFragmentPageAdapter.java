/*
 * Backs a ViewPager with two parallel lists given at construction: the page count comes from the
 * fragments list alone, and titles are looked up by the same index.
 */
package tv.fenmevik.kanchangzhou.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, with one title per page.
 */
public class BaseFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public BaseFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title list, or one shorter than the fragments list, gives an empty title
        // instead of an index error.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : "";
    }
}
