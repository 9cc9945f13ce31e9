/*
 * Lists live items from a paged endpoint, two per row, under a header that shows live data and pre
 * data fetched separately. onActivityCreated sets up the paging adapter and its row builder,
 * attaches the header once, then fetches both header lists; any later page-1 load fetches them
 * again. headV is shared by the two fetch callbacks and is created before either request is sent.
 */
package tv.fenmevik.kanchangzhou.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.index.dataview.YiLiveHeaderDataView;

public class YiLiveFragment extends Fragment {
    private View view;

    @BindView(R.id.listview)
    MagListView listV;

    YiLiveHeaderDataView headV;
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a re-created view returns the same list with its header
        // already attached.
        if (view == null) {
            view = inflater.inflate(R.layout.yi_live_fragment, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Item rows are requested with status 3, and loading starts with next() before the header
        // is attached.
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://api.tvstation.example/api/v1/live/index", "yi_live_item");
        adapter.setDataBuilder(new DataPage.DataBuilder() {

            @Override
            public List buildList(Result result, int page) {
                // Pairs consecutive items into row objects: even indices open a new row as "left"
                // and odd indices fill "right". Example: 5 items give 3 rows, the last holding
                // only "left"; 0 items give an empty list.
                JSONArray array = result.getList();

                // 每两个条目合并为一行(left/right)
                JSONArray jsa = new JSONArray();
                JSONObject jo = null;
                for (int i = 0; i < array.size(); i++) {
                    if (i % 2 == 0) {
                        jo = new JSONObject();
                        jsa.add(jo);
                        jo.put("left", array.getJSONObject(i));
                    } else {
                        jo.put("right", array.getJSONObject(i));
                    }
                }
                // The rows are serialised and parsed back into a list of JSONObject for the
                // adapter.
                return TypeBean.parseList(jsa.toJSONString(), JSONObject.class);
            }
        });
        adapter.param("status", 3);
        adapter.next();


        // One header per cached view: a reused view keeps the header it shows.
        if (headV == null) {
            headV = new YiLiveHeaderDataView(getContext());
        }
        // The header is added only while exactly two headers are present; once it is added the
        // count is three, so reusing the cached view does not add it twice.
        if (listV.getHeaderViewsCount() == 2) {
            listV.addHeaderView(headV);
        }
        listV.setAdapter(adapter);

        listV.hideMoreView();
        adapter.addOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int page) {
                // The first successful load is skipped because onActivityCreated already fetches
                // the header data; any later page-1 load refreshes it. isFirst turns false after
                // the first successful load of any page.
                if (page == 1 && !isFirst) {
                    getLiveData();
                    getPreData();
                }
                isFirst = false;
            }
        });
        getLiveData();
        getPreData();
    }

    private void getPreData() {
        Net net = new Net();
        net.setUrl("https://api.tvstation.example/api/v1/live/index");
        // The header's pre data is requested with status 2, while the paged rows use 3.
        net.param("status", "2");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray jsa = result.getRDataArray();
                    // A failed response leaves the header unchanged; on success the array is
                    // passed on as returned.
                    headV.setPreData(jsa);
                }
            }
        });
    }

    private void getLiveData() {
        Net net = new Net();
        net.setUrl("https://api.tvstation.example/api/v1/live/list");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONArray jsa = result.getRDataArray();
                    headV.setLiveData(jsa);
                }
            }
        });
    }
}
