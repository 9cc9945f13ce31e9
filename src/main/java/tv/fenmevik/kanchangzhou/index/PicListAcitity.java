/*
 * Shows an album's pictures two per row in a list. A DataPageAdapter loads pages from the album
 * endpoint with album_id 10, and its DataBuilder splits each page's flat JSON array into two-item
 * JSONArrays, one per row, which PicDataView renders. onCreate sets the layout, the black status
 * strip and the title, then requests the first page with next() before attaching the adapter to
 * the list.
 */
package tv.fenmevik.kanchangzhou.index;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.net.Result;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.index.dataview.PicDataView;

/**
 * 图片箱
 */
public class PicListAcitity extends CzinfoBaseActivity {
    @BindView(R.id.listview)
    MagListView listV;

    DataPageAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_list_activity);
        findViewById(R.id.blank_for_statue).setBackgroundColor(Color.BLACK);
        // From API level M, the decor view is laid out fullscreen and stable, so the content can
        // extend beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        findViewById(R.id.blank_for_statue).setBackgroundColor(Color.BLACK);
        getNavigator().setTitle("新闻/标题");
        adapter = new DataPageAdapter(getActivity(), "http://demo.picapi.example/mag/info/v1/pics/albumDetail", JSONArray.class, PicDataView.class);
        adapter.param("album_id", "10");
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                List list = new ArrayList();
                // A failed result yields an empty list, so that page adds no rows.
                if (result.success()) {
                    JSONArray array = result.getList();
                    //Group the items into pairs, one sub JSONArray per row
                    int size = array.size() / 2 + array.size() % 2;
                    for (int i = 0; i < size; i++) {
                        JSONArray ziArray = new JSONArray();
                        ziArray.add(SafeJsonUtil.getJSONObjectFromArray(array, i * 2));
                        // This guard lets the last row hold one item when the count is odd; with 5
                        // items, row 2 takes index 4 and skips index 5.
                        if ((i * 2 + 1) < array.size()) {
                            ziArray.add(SafeJsonUtil.getJSONObjectFromArray(array, i * 2 + 1));
                        }
                        list.add(ziArray);
                    }

                }
                return list;
            }
        });
        adapter.next();
        listV.setAdapter(adapter);
    }
}
