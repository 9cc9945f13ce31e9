/*
 * Shows one home-page video column as rows of two videos. The column id from the arguments picks
 * the endpoint, and the data builder groups the returned items in pairs, each pair a JSONArray
 * drawn by VideosDataView. The view is inflated and bound once and reused when the fragment's view
 * is recreated, and the list is loaded as a single page.
 */
package tv.fenmevik.kanchangzhou.index.fragment;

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

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.net.Result;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.index.dataview.VideosDataView;
import tv.fenmevik.kanchangzhou.listener.HomeScrollListener;

/**
 * 首页---视频栏目fragment
 */
public class VideoFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    private View view;
    DataPageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.index_video_fragment, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment needs arguments holding "id", which fills the %s in the column URL.
        String id = getArguments().getString("id");
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), String.format("https://portal.example/api/v1/homepage/column/%s", id), JSONArray.class, VideosDataView.class);
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                List list = new ArrayList();
                // On a failed result the builder returns an empty list instead of reading the
                // array.
                if (result.success()) {
                    JSONArray array = result.getList();

                    // 每行两个视频，奇数个时最后一行只有一个
                    int count = array.size() / 2 + array.size() % 2;

                    for (int i = 0; i < count; i++) {
                        JSONArray ziArray = new JSONArray();
                        ziArray.add(SafeJsonUtil.getJSONObjectFromArray(array, i * 2));
                        // The second slot is filled only when that index exists, so with 5 items
                        // the last row, i = 2, holds only item 4.
                        if (i * 2 + 1 < array.size()) {
                            ziArray.add(SafeJsonUtil.getJSONObjectFromArray(array, i * 2 + 1));

                        }
                        list.add(ziArray);
                    }
                }
                return list;
            }
        });
        adapter.singlePage();
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();

        listV.setOnScrollListener(new HomeScrollListener());


    }

}
