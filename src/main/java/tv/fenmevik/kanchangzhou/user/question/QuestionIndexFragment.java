/*
 * Fragment form of the same list screen, with a clickable header row that opens an entry web page
 * in NormalWebActivity. newInstance stores an "id" string in the arguments bundle. onCreateView
 * inflates and binds the layout only once and then returns the cached view. onActivityCreated runs
 * later: it builds the header and an adapter whose DataBuilder tags each row with the same
 * image/no-image "_type" rule as the activity, then attaches both to the list.
 */
package tv.fenmevik.kanchangzhou.user.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

public class QuestionIndexFragment extends Fragment {

    @BindView(R.id.listview)
    MagListView listV;
    /**
     * Cached root view, so a second onCreateView returns the same tree and ButterKnife.bind is not
     * run again on it.
     */
    private View view;

    public static QuestionIndexFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        QuestionIndexFragment fragment = new QuestionIndexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_question_list, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new header view and a new adapter are made on every onActivityCreated call, even when
        // the cached list view from an earlier call is reused.
        final View headV = LayoutInflater.from(getContext()).inflate(R.layout.head_question, null);
        headV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header opens NormalWebActivity with a fixed page passed in the "url" extra.
                Intent it = new Intent(getActivity(), NormalWebActivity.class);
                it.putExtra("url", "http://h5.example/czinfo/#politics/entry");
                startActivity(it);
            }
        });
        DataPageAdapter adapter = new DataPageAdapter(getActivity(),
                "https://api.example/api/v1/list-policy",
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
                    // Only index 0 is read. For example, media_paths ["", "b.jpg"] still gives
                    // "wz_no_image", and ["a.jpg"] gives "wz_right_image".
                    JSONArray paths = SafeJsonUtil.getJSONArray(jo, "media_paths");
                    String url = "";
                    if (paths != null && paths.size() != 0) {
                        url = paths.getString(0);
                    }
                    if (TextUtils.isEmpty(url)) {
                        jo.put("_type", "wz_no_image");
                    } else {
                        jo.put("_type", "wz_right_image");
                    }
                }
                // Serializing after the loop carries the "_type" tags into the parsed list that
                // the adapter receives.
                return TypeBean.parseList(jsa.toJSONString(), JSONObject.class);
            }
        });
        adapter.next();
        // Because the list view is cached, onActivityCreated can add headers to a list that
        // already has some. A count of 3 or more skips adding this one, which limits how many
        // headers pile up.
        if (listV.getHeaderViewsCount() <= 2) {
            listV.addHeaderView(headV);
        }
        listV.setAdapter(adapter);
        listV.setAutoLoad();
    }
}
