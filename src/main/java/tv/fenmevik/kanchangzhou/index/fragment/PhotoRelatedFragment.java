/*
 * Lists the pictures related to an article, two per row. onCreateView inflates and binds the list
 * once. onActivityCreated builds a paging adapter for the article id given in the arguments. Its
 * data builder takes the gallery of the first returned item and groups the gallery into pairs, one
 * PicDataView row per pair.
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
import tv.fenmevik.kanchangzhou.index.dataview.PicDataView;

public class PhotoRelatedFragment extends Fragment {

    /**
     * Cached root view, so the same bound list is returned if the view is created again.
     */
    private View view;
    @BindView(R.id.listview)
    MagListView listV;
    DataPageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.include_listview, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String id = getArguments().getString("id");
        // The article id from the arguments is put into the URL, and each row item is a JSONArray.
        adapter = new DataPageAdapter(getActivity(), String.format("https://news.example/api/v1/article/%s/related", id), JSONArray.class, PicDataView.class);
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                List list = new ArrayList();
                if (result.success()) {
                    // Only the gallery at data.data[0].materials.gallery is used; a failed result
                    // gives an empty list.
                    JSONArray all = SafeJsonUtil.getJSONArray(SafeJsonUtil.getJSONObject(result.jo, "data"), "data");
                    JSONArray images = SafeJsonUtil.getJSONArray(SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObjectFromArray(all, 0), "materials"), "gallery");
                    // group the gallery images in pairs, one row per pair
                    int size = images.size() / 2 + images.size() % 2;
                    // size is half the count rounded up: 5 images give 2 + 1 = 3 rows, holding
                    // images 0 and 1, 2 and 3, and 4 alone.
                    for (int i = 0; i < size; i++) {
                        JSONArray zi = new JSONArray();
                        zi.add(SafeJsonUtil.getJSONObjectFromArray(images, i * 2));
                        // The second slot is filled only if that image exists, so an odd count
                        // leaves one image in the last row.
                        if (i * 2 + 1 < images.size()) {
                            zi.add(SafeJsonUtil.getJSONObjectFromArray(images, i * 2 + 1));
                        }
                        list.add(zi);
                    }
                }
                return list;
            }
        });
        // listV is already bound here, because onCreateView runs before onActivityCreated.
        adapter.next();
        listV.setAdapter(adapter);
    }
}
