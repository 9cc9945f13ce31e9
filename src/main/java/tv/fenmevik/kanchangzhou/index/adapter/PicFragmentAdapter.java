package tv.fenmevik.kanchangzhou.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages the photo fragments of a gallery; pages far from the current one are released.
 */
public class PicFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;

    public PicFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
