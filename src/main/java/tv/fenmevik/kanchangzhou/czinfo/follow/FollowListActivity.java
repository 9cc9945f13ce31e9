/*
 * Builds a tabbed pager of CzFollowFragment lists. onCreate sets the layout and title, then
 * requests the section list. When the response arrives, addTabList makes two fixed tabs, the
 * user's subscriptions and the recommendations. It follows them with one tab per section whose
 * is_show is true. It then hands the titles and fragments to TabUtils, which wires the ViewPager
 * and MagicIndicator. No tabs exist until that response is handled.
 */
package tv.fenmevik.kanchangzhou.czinfo.follow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.BaseFragmentPageAdapter;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.czinfo.TabUtils;

public class FollowListActivity extends CzinfoBaseActivity {
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    BaseFragmentPageAdapter adapter;
    /**
     * Fragments in tab order, and each index matches the same index in the titles list built in
     * addTabList.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        initView();
        getData();
    }

    private void initView() {
        setTitle("关注列表");
    }

    private void getData(){
        Net net = new Net();
        net.setUrl("https://api.newsportal.example/api/media_account/sections");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                JSONArray jsa = result.getList();
                addTabList(jsa);
            }
        });
    }

    private void addTabList(JSONArray jsa){
        // A null or empty section list returns here, so even the two fixed tabs are not created.
        if (jsa == null || jsa.isEmpty()){
            return;
        }
        List<String> titles = new ArrayList<>();
        titles.add("我的");
        titles.add("推荐");
        fragmentList.add(CzFollowFragment.newInstance(CzFollowFragment.ID_TYPE_USER));
        fragmentList.add(CzFollowFragment.newInstance(CzFollowFragment.ID_TYPE_RECOMMEND));
        // Example: sections [{id "5", title "A", is_show true}, {id "6", is_show false}] give
        // three tabs, the two fixed ones and "A", backed by fragments for "user", "recommend" and
        // "5".
        for (int i = 0; i < jsa.size(); i++) {
            JSONObject jo = jsa.getJSONObject(i);
            if (jo.getBoolean("is_show")){
                titles.add(jo.getString("title"));
                fragmentList.add(CzFollowFragment.newInstance(jo.getString("id")));
            }
        }

        // The same titles go out twice: as an array to TabUtils for the indicator and as the list
        // to the page adapter.
        String[] tabs = titles.toArray(new String[titles.size()]);
        adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);
        TabUtils.initTabLayout(mActivity, tabs, mViewPager, magicIndicator,adapter);
    }

}
