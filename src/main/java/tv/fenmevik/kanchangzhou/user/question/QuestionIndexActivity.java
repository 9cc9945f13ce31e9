/*
 * Shows a paged list fetched from the list-policy endpoint and opens question entry from a
 * floating button. initView builds a DataPageAdapter and gives it a DataBuilder that tags each
 * JSON row with a "_type" of "wz_no_image" or "wz_right_image", which picks the row view. It then
 * calls next() and attaches the adapter to the bound MagListView. onCreate must set the layout
 * before initView, because initView reads the list view from that layout.
 */
package tv.fenmevik.kanchangzhou.user.question;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.net.Result;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class QuestionIndexActivity extends CzinfoBaseActivity {
    /**
     * Filled by ButterKnife from R.id.listview; initView dereferences it, so binding must be done
     * before initView runs.
     */
    @BindView(R.id.listview)
    MagListView listV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_index);
        initView();
    }

    private void initView() {
        setTitle("问政");

        // The format string has no specifier, so String.format ignores the "1" argument and the
        // URL stays unchanged. The third argument is the same type name the builder gives rows
        // without an image.
        DataPageAdapter adapter = new DataPageAdapter(getActivity(),
                String.format("https://api.example/api/v1/list-policy", "1"),
                "wz_no_image");
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result response, int page) {
                JSONArray jsa = response.getList();
                if (jsa == null) {
                    return new ArrayList();
                }
                for (int i = 0; i < jsa.size(); i++) {
                    JSONObject jo = jsa.getJSONObject(i);
                    // Only the first entry of media_paths decides the row type, the one
                    // QuestionRightImageView loads: a missing key, an empty array or an empty
                    // first URL give the no-image row.
                    JSONArray paths = SafeJsonUtil.getJSONArray(jo, "media_paths");
                    String url = paths != null && paths.size() != 0 ? paths.getString(0) : "";
                    if (TextUtils.isEmpty(url)) {
                        jo.put("_type", "wz_no_image");
                    } else {
                        jo.put("_type", "wz_right_image");
                    }
                }
                // The tagged array is turned back into text and parsed into a List of JSONObject,
                // so every "_type" put above must be set before this call to reach the adapter.
                return TypeBean.parseList(jsa.toJSONString(), JSONObject.class);
            }
        });
        adapter.next();
        listV.setAdapter(adapter);
        listV.setAutoLoad();
    }

    @OnClick(R.id.fab)
    public void onViewClicked() {
        JumpUtil.jumpToQuestion(mActivity);
    }
}
