/*
 * Shows one home-page column as a paged list. The column id from the fragment arguments picks the
 * endpoint, and a data builder tags each raw JSON item with a view type before turning the page
 * into CircleItem rows. When the arguments also carry a non-empty category list, a selector header
 * goes on the list, and picking a category sets a category_id request parameter and refreshes the
 * adapter. onCreateView must run first, since it binds listV, which onActivityCreated then fills.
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
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Result;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.index.dataview.TypeSelectDataView;
import tv.fenmevik.kanchangzhou.index.model.CircleItem;
import tv.fenmevik.kanchangzhou.index.model.IndexColumnBean;
import tv.fenmevik.kanchangzhou.listener.HomeScrollListener;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;

public class RecommendFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    private View view;
    DataPageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The view is inflated anew on each call with no parent, and ButterKnife rebinds listV to
        // that new view each time.
        view = inflater.inflate(R.layout.index_recommend_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments bundle. Its "id" fills the %s in the
        // column URL below, and "categories" holds a JSON list of categories.
        String id = getArguments().getString("id");
        String categories = getArguments().getString("categories");

        // This local adapter, not the field of the same name, is the one that the data builder,
        // the category callback and listV use.
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), String.format("https://portal.example/api/v1/homepage/column/%s", id), "circle_item");

        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                JSONArray array = result.getList();
                // Items are copied into a new array so that ad slots with no ad data can be
                // dropped by skipping them. Every other item is kept, even one with no
                // item_template, which then gets no _type.
                JSONArray availableArray = new JSONArray();
                //这里替换数据
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    SafeJsonUtil.getString(jo, "item_template");
                    // Every kept item is tagged with _moduleName "recommend", whether or not it
                    // has a template.
                    jo.put("_moduleName", "recommend");
                    // Each listed template maps to a _type. Any other template falls back to
                    // text_info, so a template such as "video" would also become text_info.
                    if (jo.containsKey("item_template")) {
                        //大图
                        if ("big_img".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "big_pic_info");
                            //纯文字
                        } else if ("no_img".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "text_info");
                            //icon列表
                        } else if ("icon_list".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "icons");
                            //只有一张右侧图
                        } else if ("right_img".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "single_pic_info");
                            //三张图
                        } else if ("three_imgs".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "three_pic_info");
                            //轮播图
                        } else if ("carousel".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "pic_slide");
                            //圆形列表
                        } else if ("people_list".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "people_list");
                            //卡片列表
                        } else if ("card_list".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            jo.put("_type", "card_list");
                            //广告，没有广告数据时跳过
                        } else if ("ad_position".equals(SafeJsonUtil.getString(jo, "item_template"))) {
                            // The ad key is read from the path ad_config.ad_position_key. The
                            // first advInfo entry of the ad data that AdverteUtils returns for
                            // that key decides whether the slot is shown.
                            String key = SafeJsonUtil.getString(jo, "ad_config.ad_position_key");
                            JSONObject infoJo = SafeJsonUtil.getJSONObjectFromArray(SafeJsonUtil.getJSONArray(AdverteUtils.getInstance().getAdData(key), "advInfo"), 0);
                            if (infoJo == null || infoJo.isEmpty()) {
                                // With no ad info the item is left out, so a page of 10 items with
                                // one empty ad slot yields 9 rows.
                                continue;
                            }
                            jo.put("_type", "ad");

                        } else {
                            jo.put("_type", "text_info");
                        }
                    }
                    availableArray.add(jo);
                }
                // The filtered array is serialized back to a JSON string and parsed into
                // CircleItem objects for the adapter.
                List list = TypeBean.parseList(availableArray.toJSONString(), CircleItem.class);
                return list;
            }
        });

        // Requests the first page. The builder must be set before this call so that this page goes
        // through it.
        adapter.next();

        List<IndexColumnBean.CategoriesBean> list = SafeJsonUtil.parseList(categories, IndexColumnBean.CategoriesBean.class);
        // The selector appears only when there is at least one category. An "All" entry with an
        // empty id is put first, so choosing it sends an empty category_id.
        if (list.size() > 0) {
            IndexColumnBean.CategoriesBean categoriesBean = new IndexColumnBean.CategoriesBean();
            categoriesBean.setTitle("全部");
            categoriesBean.setId("");
            list.add(0, categoriesBean);
            TypeSelectDataView typeSelectDataView = new TypeSelectDataView(getContext());
            typeSelectDataView.setData(list);
            // The header is added to listV before setAdapter is called below.
            listV.addHeaderView(typeSelectDataView.getRootView());
            typeSelectDataView.setOnSelectCallback(new TypeSelectDataView.OnSelectCallback() {
                @Override
                public void onSelect(IndexColumnBean.CategoriesBean bean) {
                    // The chosen category is stored as a request parameter, and refresh reloads
                    // the list with it.
                    adapter.param("category_id", bean.getId());
                    adapter.refresh();
                }
            });
        }
        listV.setAdapter(adapter);
        listV.hideMoreView();


        listV.setOnScrollListener(new HomeScrollListener());


    }

}
