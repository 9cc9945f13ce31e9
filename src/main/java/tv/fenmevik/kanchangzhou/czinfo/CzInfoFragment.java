/*
 * Inflates the tab layout once, creates the two page fragments and hands them, together with the
 * tab titles, to TabUtils, which wires the pager and the indicator together. Titles and fragments
 * are matched by index, so tabs and the fragment list must keep the same length and order.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.BaseFragmentPageAdapter;

/**
 * 常州号 tab: a title indicator over the 推荐 (timeline) and 关注 (my subscriptions) pages.
 */
public class CzInfoFragment extends Fragment {

    /**
     * Order decides page order: index 0 names the first fragment added below.
     */
    String[] tabs = new String[]{"推荐", "关注"};

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept, so the pages are built only once per fragment instance.
        if (view == null) {
            // With a null root, the root's layout attributes are not resolved against the
            // container.
            view = inflater.inflate(R.layout.fragment_cz_info, null);
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new CzRecommendFragment());
            fragments.add(new CzFollowIndexFragment());
            // The child fragment manager makes the pages nested fragments of this one, tied to its
            // lifecycle.
            BaseFragmentPageAdapter adapter = new BaseFragmentPageAdapter(getChildFragmentManager(), fragments, Arrays.asList(tabs));
            TabUtils.initTabLayout(getActivity(), tabs, (ViewPager) view.findViewById(R.id.view_pager),
                    (MagicIndicator) view.findViewById(R.id.magicIndicator), adapter);
        }
        return view;
    }
}
