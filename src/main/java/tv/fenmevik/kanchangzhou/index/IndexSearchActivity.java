/*
 * Builds a search screen that shows a hot-search list until the user types, then switches to two
 * tabbed result pages that search the same keyword. Each edit restarts a 500 ms delay. When the
 * delay runs out, a message goes to the handler, which either restores the hot list for empty text
 * or asks both fragments to search. The handler, runnable, fragments and views are shared fields,
 * so the fragments must be created in onCreate before the first delayed search fires.
 */
package tv.fenmevik.kanchangzhou.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.util.SafeJsonUtil;
import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.ServiceSearchAdapter;
import tv.fenmevik.kanchangzhou.base.BaseFragmentPageAdapter;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.czinfo.TabUtils;
import tv.fenmevik.kanchangzhou.index.dataview.SearchResultDataView;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class IndexSearchActivity extends CzinfoBaseActivity {
    @BindView(R.id.listview)
    MagListView listV;
    @BindView(R.id.content)
    EditText contentE;
    @BindView(R.id.recommend_des)
    TextView recommend_desT;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    DataPageAdapter adapter;

    /**
     * Message code that the delayed runnable sends; the handler acts only on messages carrying it.
     */
    final int EDIT_OK = 100;
    private Handler mHandler;
    private Runnable mRunnable;
    String[] tabs = {"综合", "常州号"};
    List<Fragment> fragmentList = new ArrayList<>();
    BaseFragmentPageAdapter pageAdapter;
    IndexSearchFragment kczFragment;
    IndexSearchFragment czFragment;

    public IndexSearchActivity() {
        // Created in the constructor so the handler and runnable exist before the text watcher can
        // post to them. The text is read when the delay ends, not when it was typed, so the search
        // always uses the latest input.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (EDIT_OK == msg.what) {
                    if (TextUtils.isEmpty(contentE.getText().toString())) {
                        listV.setAdapter(adapter);
                        changeView(0);
                    } else {
                        changeView(1);
                        // The first fragment queries with type 0 and the second with type 1, and
                        // that value picks each fragment's request address.
                        kczFragment.search(contentE.getText().toString(), 0);
                        czFragment.search(contentE.getText().toString(), 1);
                    }
                }

            }
        };

        mRunnable = new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(EDIT_OK);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.index_search_activity);

        adapter = new DataPageAdapter(getActivity(), "https://news.example/api/v1/hot-search", JSONObject.class,
                SearchResultDataView.class);
        // Loads the hot list as a single page and requests it once here; hideMoreView then drops
        // the footer used for loading more.
        adapter.singlePage();
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();


        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Result lists use their own adapter and click handling, so only taps on the hot
                // list act here.
                if (listV.getAdapter() instanceof ServiceSearchAdapter) {
                    //search result
                } else {
                    //hot
                    TypeBean typeBean = (TypeBean) adapter.getItem(position - listV.getHeaderViewsCount());
                    JSONObject jo = (JSONObject) typeBean.data;

                    JumpUtil.go(mActivity, SafeJsonUtil.getJSONObject(jo, "redirectable"));
                }
            }
        });
        contentE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each change cancels the pending search and schedules a new one, so
                // typing at 0 ms and again at 300 ms runs a single search at 800 ms.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 500);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        List<String> titles = Arrays.asList(tabs);

        // Each fragment takes its tab title as its argument; the fragment compares it with the
        // first title to decide how results are parsed and opened.
        kczFragment = IndexSearchFragment.newInstance(tabs[0]);
        czFragment = IndexSearchFragment.newInstance(tabs[1]);

        fragmentList.add(kczFragment);
        fragmentList.add(czFragment);

        pageAdapter = new BaseFragmentPageAdapter(getSupportFragmentManager(), fragmentList, titles);

        TabUtils.initTabLayout(this, tabs, mViewPager, magicIndicator, pageAdapter);
    }

    /**
     * A type of 0 shows the hot list and its caption; any other value hides them and shows the tab
     * strip and result pages.
     */
    private void changeView(int type) {
        if (type == 0) {
            listV.setVisibility(View.VISIBLE);
            recommend_desT.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.GONE);
        } else {
            listV.setVisibility(View.GONE);
            recommend_desT.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            magicIndicator.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.cancle)
    public void onCancel(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still waiting for typing to stop is dropped with the screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
