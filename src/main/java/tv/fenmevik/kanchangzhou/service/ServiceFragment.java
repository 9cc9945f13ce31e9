/*
 * Shows the list of services in a pull-to-refresh MagListView and opens the service search screen
 * from the search bar. The inflated view is cached in a field, so a recreated fragment view reuses
 * the same layout and bindings. initView still runs on every onCreateView and builds a fresh
 * adapter and request. getData is the only load path: it sends a GET, puts the response's "data"
 * array into the adapter's rows, then ends the list's refresh state.
 */
package tv.fenmevik.kanchangzhou.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.ServiceIndexAdapter;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class ServiceFragment extends Fragment {
    @BindView(R.id.search)
    LinearLayout search;
    @BindView(R.id.listview)
    MagListView listview;
    /**
     * Kept across onCreateView calls; a non-null value means the layout is already inflated and
     * bound.
     */
    private View view;
    ServiceIndexAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.service_fragment, null);
            ButterKnife.bind(this, view);
        }
        initView();
        return view;
    }

    private void initView() {
        adapter = new ServiceIndexAdapter(getActivity());
        listview.setAdapter(adapter);
        // Refresh and load-more both call getData, which sends the same unpaged request, so either
        // gesture reloads the whole list instead of appending to it.
        listview.setRefreshAndLoadCallback(new MagListView.RefreshAndLoadCallback() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoad() {
                getData();
            }
        });
        getData();
    }

    public void getData() {
        Net net = new Net();
        net.setUrl("https://news-api.example/api/v1/services");
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // On failure nothing runs, not even stopRefreshAndRefresh. A null or empty array
                // still stops the refresh but keeps the previous rows.
                if (result.success()) {
                    JSONArray data = SafeJsonUtil.getJSONArray(result.getData(), "data");
                    if (data != null && data.size() != 0) {
                        adapter.setData(data);
                    }
                    listview.stopRefreshAndRefresh("刷新完成");
                }
            }
        });

    }


    @OnClick(R.id.search)
    public void onViewClicked(View view) {
        if (view.getId()==R.id.search){
            Intent it = new Intent(getActivity(),ServiceSearchActivity.class);
            startActivity(it);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
