/*
 * Favorites screen with two tabs. initView creates one MyCollectListFragment for each tab title,
 * gives the fragments and titles to a BaseFragmentPageAdapter, and lets TabUtils connect the pager
 * to the indicator. Each tab string is also the argument that decides which endpoint its fragment
 * loads.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.BaseFragmentPageAdapter;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.czinfo.TabUtils;

public class MyCollectListActivity extends CzinfoBaseActivity {
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    BaseFragmentPageAdapter adapter;
    /**
     * The array order sets the tab order. fragmentList and titles are built in the same order, so
     * tab i shows fragment i.
     */
    String[] tabs = new String[]{"看常州", "常州号"};
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the comment-list screen, so that layout must provide
        // magicIndicator and view_pager.
        setContentView(R.layout.activity_get_praise_list);
        initView();
    }

    private void initView() {
        setTitle("我的收藏");
        List<String> titles = Arrays.asList(tabs);
        for (String s : tabs) {
            // The tab title passed here must match the fragment's string test exactly, or the tab
            // loads the channel endpoint.
            fragmentList.add(MyCollectListFragment.newInstance(s));
        }
        adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);
        TabUtils.initTabLayout(this, tabs, mViewPager, magicIndicator, adapter);
    }


}
