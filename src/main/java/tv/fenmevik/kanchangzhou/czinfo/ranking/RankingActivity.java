/*
 * Shows ranking lists in swipeable tabs. onCreate sets the layout, the title and the visible rule
 * action text, then fetches the sections list. When it arrives, addTabList builds one overall tab
 * plus one tab per section flagged is_show, each backed by a CzRankingFragment, and hands titles,
 * pager, indicator and adapter to TabUtils. Tapping the action text opens the rules pop-up.
 */
package tv.fenmevik.kanchangzhou.czinfo.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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

public class RankingActivity extends CzinfoBaseActivity {
    @BindView(R.id.navi_action_text)
    TextView mNaviActionText;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Filled only by addTabList, in the same order as the tab titles, so index i of both lists
     * refers to the same tab.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    BaseFragmentPageAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        initView();

        getData();
    }

    private void initView() {
        setTitle("排行榜人气榜");
        mNaviActionText.setText("规则");
        mNaviActionText.setVisibility(View.VISIBLE);
    }

    private void getData() {
        Net net = new Net();
        net.setUrl("https://api.example/api/media_account/sections");

        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                JSONArray jsa = result.getList();
                addTabList(jsa);
            }
        });
    }

    private void addTabList(JSONArray jsa) {
        // A null or empty sections list leaves the screen with no tabs and no fragments.
        if (jsa == null || jsa.isEmpty()){
            return;
        }

        List<String> titles = new ArrayList<>();
        titles.add("总榜");
        // The overall tab always comes first and gives its fragment an empty id. Example: sections
        // A (shown), B (hidden), C (shown) give tabs overall, A, C and three fragments.
        fragmentList.add(CzRankingFragment.newInstance(""));
        for (int i = 0; i < jsa.size(); i++) {
            JSONObject jo = jsa.getJSONObject(i);
            if (jo.getBoolean("is_show")){
                titles.add(jo.getString("title"));
                fragmentList.add(CzRankingFragment.newInstance(jo.getString("id")));
            }
        }
        String[] tabs =  titles.toArray(new String[titles.size()]);

        adapter = new BaseFragmentPageAdapter(getSupportFragmentManager(),fragmentList,titles);

        TabUtils.initTabLayout(mActivity, tabs, mViewPager, magicIndicator, adapter);
    }


    @OnClick(R.id.navi_action_text)
    public void onViewClicked() {
        RankingRulePop pop = new RankingRulePop(mActivity);
        pop.show();
    }
}
