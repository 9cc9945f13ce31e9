/*
 * Shows a topic page for the "id" intent extra. initView builds the paged article adapter, whose
 * builder maps each article's list_template to a row type, and attaches it to the list. initData
 * then fetches the topic itself and, on success, adds a header holding a cover image scaled to the
 * display width, the title and an optional category selector. Picking a category sets category_id
 * on the same adapter and refreshes it, so initView must run first.
 */
package tv.fenmevik.kanchangzhou.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.index.dataview.TypeSelectDataView;
import tv.fenmevik.kanchangzhou.index.model.IndexColumnBean;

public class SpecialActivity extends CzinfoBaseActivity {
    @BindView(R.id.listview)
    MagListView listV;
    DataPageAdapter adapter;
    /**
     * A missing extra makes this null, which String.format writes as the text "null" in both URLs.
     */
    String mId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        mId = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        Net net = new Net();
        net.setUrl(String.format("https://api.newsapp.example/api/v1/special/%s", mId));
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONObject jo = result.getRData();
                    LinearLayout view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_special_head, null);
                    final FrescoImageView headV =  view.findViewById(R.id.logo_img);
                    headV.loadView(SafeJsonUtil.getString(jo, "thumbnails.0.src"), R.color.image_def);
                    // Both this width and getImageHeight compute the header width the same way, so
                    // the image keeps the thumbnail's aspect ratio.
                    int width = IUtil.getDisplayWidth() - IUtil.dip2px(mActivity, 0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headV
                            .getLayoutParams();
                    layoutParams.height = getImageHeight(SafeJsonUtil.getInteger(jo, "thumbnails.0.width"),SafeJsonUtil.getInteger(jo, "thumbnails.0.height"));
                    layoutParams.width = width;
                    headV.setLayoutParams(layoutParams);
                    TextView tv = view.findViewById(R.id.content);
                    tv.setText(SafeJsonUtil.getString(jo, "title"));

                    List<IndexColumnBean.CategoriesBean>list = SafeJsonUtil.parseList(SafeJsonUtil.getString(jo, "categories"), IndexColumnBean.CategoriesBean.class);
                    // The selector appears only when at least one category exists.
                    if (list.size() > 0) {
                        IndexColumnBean.CategoriesBean categoriesBean = new IndexColumnBean.CategoriesBean();
                        categoriesBean.setTitle("全部");
                        categoriesBean.setId("");
                        // The prepended entry has an empty id, so choosing it sends an empty
                        // category_id on refresh.
                        list.add(0, categoriesBean);
                        TypeSelectDataView typeSelectDataView =  new TypeSelectDataView(mActivity);
                        typeSelectDataView.setData(list);
                        view.addView(typeSelectDataView.getRootView());
                        typeSelectDataView.setOnSelectCallback(new TypeSelectDataView.OnSelectCallback() {
                            @Override
                            public void onSelect(IndexColumnBean.CategoriesBean bean) {
                                adapter.param("category_id", bean.getId());
                                // refresh reloads the list with the new category_id param.
                                adapter.refresh();
                            }
                        });
                    }
                    // The header is added even without categories, but only when the request
                    // succeeds; a failed request leaves the list without a header.
                    listV.addHeaderFromBottom(view);

                }
            }
        });

    }

    private void initView() {
        setTitle("专题");
        adapter = new DataPageAdapter(getActivity(),String.format("https://api.newsapp.example/api/v1/special/%s/articles", mId), "text_info");
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                JSONArray array = result.getList();
                // Every item gets _moduleName "recommend"; templates 1 to 5 choose _type, and any
                // other value leaves _type unset.
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    int template = SafeJsonUtil.getInteger(jo, "list_template");
                    jo.put("_moduleName", "recommend");
                    if (template == 1) {
                        jo.put("_type", "text_info");
                    } else if (template == 2) {
                        jo.put("_type", "big_pic_info");
                    } else if (template == 3) {
                        jo.put("_type", "single_pic_info");
                    } else if (template == 4) {
                        jo.put("_type", "three_pic_info");
                    } else if (template == 5) {
                        jo.put("_type", "icons");
                    }
                }

                // The array, now carrying the added keys, is serialized and parsed again into the
                // list the adapter shows.
                return TypeBean.parseList(array.toJSONString(), JSONObject.class);
            }
        });
        adapter.next();
        listV.setAdapter(adapter);
    }

    /**
     * Returns the header height for a thumbnail of w by h pixels. The default is width * 422 /
     * 750, so 1080 gives 607. Nonzero sizes scale by h / w instead, so a 600 by 400 thumbnail at
     * width 1080 gives 720.
     */
    private int getImageHeight(int w, int h) {
        int width = IUtil.getDisplayWidth() - IUtil.dip2px(mActivity, 0);
        int height = (int) (width * 1.0 * 422 / 750);
        if (w == 0 || h == 0) {

        } else {
            float rate = 1.0f * h / w;
            if (rate == 0) {
            } else {
                height = (int) (width * rate);
            }

        }
        return height;
    }
}
