/*
 * Hosts two tabs of received likes in a ViewPager with a MagicIndicator tab bar. The first tab
 * uses GetPraiseListFragment and the second uses GetCzPraiseListFragment. Tab titles and fragments
 * share one order, and TabUtils wires the pager, indicator and adapter together.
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

public class GetPraiseListActivity extends CzinfoBaseActivity {
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * The order decides which fragment each title labels, since titles and fragments are matched
     * by index.
     */
    String[] tabs = {"看常州","常州号"};
    List<Fragment> fragmentList = new ArrayList<>();
    BaseFragmentPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_praise_list);
        initView();
    }

    private void initView() {
        setTitle("获赞");
        List<String> titles = Arrays.asList(tabs);
        for (int i = 0; i < tabs.length; i++) {
            // Only index 0 gets a GetPraiseListFragment; every other index gets a
            // GetCzPraiseListFragment, so a third title would add a second one of those.
            if (i == 0 ){
                GetPraiseListFragment fragment = new GetPraiseListFragment();
                fragmentList.add(fragment);
            }else{
                GetCzPraiseListFragment fragment = new GetCzPraiseListFragment();
                fragmentList.add(fragment);
            }
        }
        adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);
        TabUtils.initTabLayout(this, tabs, mViewPager, magicIndicator, adapter);
    }

}
