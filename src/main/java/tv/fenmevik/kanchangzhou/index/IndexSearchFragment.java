/*
 * Shows one tab of keyword search results in a list, fetched from one of two endpoints and opened
 * with a tab-specific jump. The host calls search with a keyword and a type, and the reply fills
 * the adapter that onActivityCreated set up. An empty view covers the list while it has no rows.
 * The tab title stored in the arguments decides both how the reply is parsed and where a tapped
 * row leads.
 */
package tv.fenmevik.kanchangzhou.index;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.adapter.ServiceSearchAdapter;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.views.EmptyListView;

public class IndexSearchFragment extends Fragment {
    @BindView(R.id.listview)
    ListView listV;
    private View view;
    String tab;

    ServiceSearchAdapter adapter;

    /**
     * Keeps the tab title in the argument bundle, so onActivityCreated reads it back from there
     * rather than from a field set here.
     */
    public static IndexSearchFragment newInstance(String tab) {
        Bundle args = new Bundle();
        args.putString("tab",tab);
        IndexSearchFragment fragment = new IndexSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in the fragment, so when onCreateView runs again, inflation
        // and binding are skipped and the same view is returned.
        if(view ==null){
            view = inflater.inflate(R.layout.fragment_search_result, null);
            ButterKnife.bind(this,view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tab = getArguments().getString("tab");

        adapter = new ServiceSearchAdapter(getActivity());
        adapter.setOnItemClickListener(new ServiceSearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(JSONObject jo) {
                // The first tab opens a row through its redirectable object; every other tab opens
                // a manuscript detail by the row's hash_id.
                if ("综合".equals(tab)) {
                    JumpUtil.go(getActivity(), SafeJsonUtil.getJSONObject(jo, "redirectable"));
                } else {
                    JumpUtil.jumpToManuscriptDetatil(getActivity(), SafeJsonUtil.getString(jo, "hash_id"), jo);
                }
            }
        });
        listV.setAdapter(adapter);
        addEmptyView();
    }

    private void addEmptyView() {
        EmptyListView mEmptyView = new EmptyListView(getContext());
        mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyView.setViewType(4);
        mEmptyView.setCallBack(new EmptyListView.ICallBack() {
            @Override
            public void onClick(int code) {
                // Tapping the empty view's action closes the hosting activity.
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).finish();
            }
        });
        ((ViewGroup) listV.getParent()).addView(mEmptyView);
        listV.setEmptyView(mEmptyView);
    }

    //1 常州号  0综合
    public void search(String keywords,int type) {
        Net net = new Net();
        // A type of 0 queries the news search address; any other value queries the media search
        // address.
        if(type==0) {
            net.setUrl("https://news.example/api/v1/search");
        }else{
            net.setUrl("https://media.example/api/search");
        }
        net.showProgress(true);
        net.param("keywords",keywords);
        net.get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if(result.success()){
                    JSONArray dataArray;
                    // Parsing follows the tab title, not the type argument: the first tab reads
                    // the array under data in the reply, and the others read the reply's list.
                    if("综合".equals(tab)){
                         dataArray = SafeJsonUtil.getJSONArray(result.getData(),"data");
                    }else{
                         dataArray = result.getList();
                    }
                    // A missing or empty array clears the previous keyword's results, so the
                    // empty view shows.
                    adapter.setData(dataArray);
                }
            }
        });
    }
}
