/*
 * Comment-history screen with two tabs. initView builds one MyCommentListFragment for each tab
 * title, gives the fragments and titles to a BaseFragmentPageAdapter, and has TabUtils connect the
 * pager with the indicator. Each tab string also tells its fragment which comment endpoint to
 * load.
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

/**
 * 我的评论
 */
public class MyCommentListActivity extends CzinfoBaseActivity {
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    BaseFragmentPageAdapter adapter;
    /**
     * The order of this array gives the tab order, and fragmentList and titles are filled in the
     * same order, so tab i shows fragment i.
     */
    String[] tabs = new String[]{"看常州", "常州号"};
    List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the favorites screen, so that layout must contain magicIndicator
        // and view_pager.
        setContentView(R.layout.activity_get_praise_list);
        initView();
    }

    private void initView() {
        setTitle("我的评论");
        List<String> titles = Arrays.asList(tabs);
        for (String s : tabs) {
            // The title passed here must equal the fragment's literal test exactly, or the tab
            // loads the channel endpoint.
            fragmentList.add(MyCommentListFragment.newInstance(s));
        }
        adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);
        TabUtils.initTabLayout(this, tabs, mViewPager, magicIndicator, adapter);
    }


}
