/*
 * Shows a recommendation timeline that grows in two directions: timeline pages are appended at the
 * bottom and unread items are inserted at the top. One DataPageAdapter is overridden so next()
 * targets the timeline endpoint and refresh() the unread endpoint, both sending the next and
 * before cursors. A load-success callback reads meta.pagination.cursors from each response, tags
 * each item with a view type from metas.list_template, and adds the items at the end or the start
 * depending on which URL answered. A CzRecommendHeadView sits above the list as a header.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class CzRecommendFragment extends Fragment {

    private View view;

    @BindView(R.id.listview)
    MagListView listV;

    /**
     * Cursors from the most recent successful load (next from the latest timeline page). Both
     * stay empty until the first response arrives.
     */
    private String PARM_NEXT = "";
    private String PARM_BEFORE = "";

    /**
     * Shared by the anonymous next and refresh overrides and the success callback, which adds
     * items to it directly.
     */
    DataPageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and binds; later calls return the kept view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cz_recommend, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both overrides set the URL on every call because one adapter serves two endpoints. The
        // success callback uses the answered request's own URL to tell the two apart.
        mAdapter = new DataPageAdapter(getActivity(), "https://api.example/api/timeline", "text_info") {
            @Override
            public void next() {
                setUrl("https://api.example/api/timeline");
                param("next", PARM_NEXT);
                param("before", PARM_BEFORE);
                setMore();
                super.next();
            }

            @Override
            public void refresh() {
                setUrl("https://api.example/api/timeline/unread");
                param("before", PARM_BEFORE);
                param("next", PARM_NEXT);
                setMore();
                // Sends through super.next() with the unread URL and current cursors, so a refresh
                // takes the same request path as paging; the success callback then prepends the
                // answer.
                super.next();
            }
        };
        mAdapter.addOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int page) {
                Result result = task.getResult();
                JSONObject cursorsJo = SafeJsonUtil
                        .getJSONObject(SafeJsonUtil.getJSONObject
                                (SafeJsonUtil.getJSONObject(result.json(), "meta"), "pagination"), "cursors");
                // Each request sends both cursors. Only a timeline page moves next (the paging
                // cursor); before is taken from every response.
                if ("https://api.example/api/timeline".equals(task.getUrl())) {
                    PARM_NEXT = SafeJsonUtil.getString(cursorsJo, "next");
                }
                PARM_BEFORE = SafeJsonUtil.getString(cursorsJo, "before");
                JSONArray array = result.getList();
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(array, i);
                        jo.put("_moduleName", "czRecommend");
                        // Maps metas.list_template to a view type: 1 and 2 give single_pic_info, 3
                        // big_pic_info, 4 three_pic_info, 7 card_view, and any other value
                        // text_info; for example a list_template of 4 is shown as a three picture
                        // item.
                        int itemType = SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(jo, "metas"), "list_template");
                        if (1 == itemType) {
                            jo.put("_type", "single_pic_info");
                        } else if (2 == itemType) {
                            jo.put("_type", "single_pic_info");
                        } else if (3 == itemType) {
                            jo.put("_type", "big_pic_info");
                        } else if (4 == itemType) {
                            jo.put("_type", "three_pic_info");
                        } else if (7 == itemType) {
                            jo.put("_type", "card_view");
                        } else {
                            jo.put("_type", "text_info");
                        }
                    }
                }
                // A response without a list adds nothing.
                if (array == null) {
                    return;
                }
                // Timeline pages are appended at the end, while unread items go to index 0 so they
                // appear above what is already listed.
                if ("https://api.example/api/timeline".equals(task.getUrl())) {
                    mAdapter.addAll(TypeBean.parseList(array.toJSONString(), JSONObject.class));
                } else {
                    mAdapter.addAll(0, TypeBean.parseList(array.toJSONString(), JSONObject.class));
                }
            }
        });
        // Turns a response list into JSONObject items, giving an empty list when the response has
        // none.
        mAdapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                JSONArray array = result.getList();
                return array == null ? new ArrayList() : TypeBean.parseList(array.toJSONString(), JSONObject.class);
            }
        });
        // Automatic loading is turned off and the first timeline page is requested explicitly
        // here, with both cursors still empty.
        mAdapter.setIsNeedAutoLoadData(false);
        mAdapter.next();

        listV.setAdapter(mAdapter);
        listV.setAutoLoad();
        // The recommendation header starts its own two requests as soon as it is constructed here.
        listV.addHeaderFromBottom(new CzRecommendHeadView(getContext()));
    }
}
