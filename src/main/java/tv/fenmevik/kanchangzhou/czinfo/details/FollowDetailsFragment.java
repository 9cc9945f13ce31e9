/*
 * Shows one category tab of an account as a paged list. newInstance stores the hash id and
 * category id in the arguments, and onActivityCreated reads them back. initView then builds a
 * DataPageAdapter on the account's timeline URL, marks each returned item with a module name and a
 * display type taken from metas.list_template, and starts loading. The inflated view is kept in a
 * field and returned by later onCreateView calls, so inflation and binding happen once per
 * fragment instance.
 */
package tv.fenmevik.kanchangzhou.czinfo.details;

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
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class FollowDetailsFragment extends Fragment {

    @BindView(R.id.listview)
    MagListView listV;

    /**
     * Argument keys; newInstance writes with these constants and onActivityCreated reads with the
     * same ones.
     */
    private static final String ID_KEY = "id";
    private static final String HASH_ID_KEY = "hash_id";

    private String mId;
    private String mHashId;

    /**
     * Cached root view; later onCreateView calls return it instead of inflating and binding again.
     */
    private View view;

    /**
     * Note the parameter order: hash id first, then category id.
     */
    public static FollowDetailsFragment newInstance(String hashId, String id) {
        Bundle args = new Bundle();
        args.putString(ID_KEY, id);
        args.putString(HASH_ID_KEY, hashId);
        FollowDetailsFragment fragment = new FollowDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null parent, so the root's layout_ attributes are not resolved
            // against the container.
            view = inflater.inflate(R.layout.fragment_cz_follow_details, null);
            ButterKnife.bind(this, view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An instance created without newInstance would have no arguments here.
        mId = getArguments().getString(ID_KEY);
        mHashId = getArguments().getString(HASH_ID_KEY);

        initView();
    }

    private void initView() {

        DataPageAdapter adapter = new DataPageAdapter(getActivity(), String.format("https://api.newsapp.example/api/media_account/%s/timeline", mHashId), "single_pic_info");
        adapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                // A missing list gives an empty page rather than null.
                JSONArray array = result.getList();
                if (array == null) {
                    return new ArrayList();
                }
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(array, i);
                    // Every item gets the same _moduleName, czRecommend.
                    jo.put("_moduleName", "czRecommend");

                    // list_template chooses the display type: 1 and 2 give single_pic_info, 3
                    // gives big_pic_info, 4 gives three_pic_info, and any other value gives
                    // text_info.
                    int itemType = SafeJsonUtil.getInteger(SafeJsonUtil.getJSONObject(jo, "metas"), "list_template");

                    if (1 == itemType) {//单图、无图
                        jo.put("_type", "single_pic_info");
                    } else if (2 == itemType) {
                        jo.put("_type", "single_pic_info");
                    } else if (3 == itemType) {//大图
                        jo.put("_type", "big_pic_info");
                    } else if (4 == itemType) {//三图
                        jo.put("_type", "three_pic_info");
                    } else {
                        jo.put("_type", "text_info");
                    }
                }

                // The items were changed in place inside array, which is then serialized and
                // parsed back into a list of JSONObjects.
                return TypeBean.parseList(array.toJSONString(), JSONObject.class);
            }

        });

        adapter.param("hash_id", mHashId);
        adapter.param("category_id", mId);
        // The hash id and category id are set as parameters before next starts the load.
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();
    }
}
