/*
 * Searches services by keyword and shows saved search history while the box is empty. Text changes
 * are debounced through mHandler and mRunnable. When input settles, the handler either restores
 * the history header and adapter or calls search. A search result swaps the same ListView to the
 * result adapter and drops the header. The list therefore alternates between two adapters and one
 * header view, and each swap must add or remove headV to match. Tapping a result opens its target
 * and leaves the screen; tapping a history entry refills the box, which starts a new debounced
 * search.
 */
package tv.fenmevik.kanchangzhou.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.duohuo.core.db.DhDB;
import net.duohuo.core.ioc.IocContainer;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.ServiceSearchAdapter;
import tv.fenmevik.kanchangzhou.adapter.ServiceSearchHistoryAdapter;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.bean.SearchHistory;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.ShareUtils;

public class ServiceSearchActivity extends CzinfoBaseActivity {

    @BindView(R.id.search)
    LinearLayout search;
    @BindView(R.id.content)
    EditText contentE;
    @BindView(R.id.listview)
    ListView listview;
    /**
     * The what code of the debounced message; handleMessage ignores any other value.
     */
    final int EDIT_OK = 100;
    //输入停顿后根据内容显示历史或执行搜索
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                if (TextUtils.isEmpty(contentE.getText().toString())) {
                    // Removing before adding keeps headV attached exactly once, even when it is
                    // already there, for example when the box is cleared while history is still
                    // shown.
                    listview.removeHeaderView(headV);
                    listview.addHeaderView(headV);
                    listview.setAdapter(serviceSearchHistoryAdapter);
                } else {
                    search(contentE.getText().toString());
                }
            }
        }

        ;
    };
    /**
     * Posted with a delay by the TextWatcher; running it enqueues EDIT_OK, so the empty-or-search
     * check happens in handleMessage.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(EDIT_OK);
        }
    };
    ServiceSearchAdapter serviceSearchAdapter;
    ServiceSearchHistoryAdapter serviceSearchHistoryAdapter;
    View headV;
    ImageView deleteI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_search_activity);
        initView();
    }

    private void initView() {
        serviceSearchAdapter = new ServiceSearchAdapter(mActivity);
        serviceSearchAdapter.setOnItemClickListener(new ServiceSearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(JSONObject jo) {

                Integer link_type = SafeJsonUtil.getInteger(jo, "link_type");

                // A link_type of 2 opens a mini program by its miniapp_origin_id; any other value
                // is handed to JumpUtil with the item's "redirectable" object. Either way the
                // search screen finishes afterwards.
                if (link_type == 2) {
                    ShareUtils.openSmallProgram(SafeJsonUtil.getString(jo, "miniapp_origin_id"));
                } else {
                    JumpUtil.go(mActivity, SafeJsonUtil.getJSONObject(jo, "redirectable"), jo);
                }

                finish();
            }
        });
        serviceSearchHistoryAdapter = new ServiceSearchHistoryAdapter(mActivity);
        serviceSearchHistoryAdapter.setOnItemClickListener(new ServiceSearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(String title) {
                // Setting the text fires onTextChanged, so the chosen title is searched 500 ms
                // later through the same debounce.
                contentE.setText(title);
            }
        });

        headV = LayoutInflater.from(mActivity).inflate(R.layout.head_service_search_history, null);
        deleteI = (ImageView) headV.findViewById(R.id.delete);
        deleteI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every stored SearchHistory row, then reloads so the list shows the now
                // empty history.
                DhDB db = IocContainer.getShare().get(DhDB.class);
                db.deleteAll(SearchHistory.class);
                loadHistoryData();
            }
        });
        listview.addHeaderView(headV);
        listview.setAdapter(serviceSearchHistoryAdapter);
        contentE.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {

                        // Each change cancels the pending run and posts a new one, so keys typed
                        // at 0 ms and 300 ms yield a single check at 800 ms.
                        mHandler.removeCallbacks(mRunnable);
                        // 避免输入频繁，设置延时器
                        mHandler.postDelayed(mRunnable, 500);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
        loadHistoryData();
    }

    private void loadHistoryData() {
        DhDB db = IocContainer.getShare().get(DhDB.class);
        List<SearchHistory> histories = db.queryAll(SearchHistory.class);
        serviceSearchHistoryAdapter.setData(histories);
    }

    private void search(String keywords) {
        Net net = new Net();
        net.setUrl("https://news-api.example/api/v1/services/search");
        net.param("keywords", keywords);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    // An empty or missing array still switches to the result adapter but leaves
                    // its earlier rows in place; a failed request changes nothing on screen.
                    listview.removeHeaderView(headV);
                    listview.setAdapter(serviceSearchAdapter);
                    JSONArray data = SafeJsonUtil.getJSONArray(result.getData(),"data");
                    if (data != null && data.size() != 0) {
                        serviceSearchAdapter.setData(data);
                    }
                }
            }
        });
    }

    @OnClick(R.id.cancle)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.cancle) {
            finish();
        }
    }


}
