/*
 * Shows one paged list of followable accounts in a MagListView, with the endpoint chosen from the
 * id given to newInstance. The id travels in the arguments bundle and is read back in
 * onActivityCreated. There it maps to one of three endpoints: the two reserved ids pick the user's
 * subscriptions or the recommendations, and any other id is put into a section list path. A
 * DataPageAdapter loads JSONObject rows and renders each with FollowItemView. The root view is
 * inflated and bound once and then reused on later onCreateView calls.
 */
package tv.fenmevik.kanchangzhou.czinfo.follow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

/**
 * /api/media_account/lists/{id}
 * /api/user/subscriptions
 * /api/timeline/recommend_accounts
 */
public class CzFollowFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onActivityCreated reads.
     */
    private static final String ID_KEY = "id";
    /**
     * Reserved id values, and every other string is treated as a section id.
     */
    public static final String ID_TYPE_USER = "user";
    public static final String ID_TYPE_RECOMMEND = "recommend";
    @BindView(R.id.listview)
    MagListView listV;
    private View view;

    private String mId;

    /**
     * Putting the id in the arguments rather than a field lets Android restore it when it
     * recreates the fragment.
     */
    public static CzFollowFragment newInstance(String id){
        Bundle args = new Bundle();
        args.putString(ID_KEY, id);
        CzFollowFragment fragment = new CzFollowFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because the view is cached, ButterKnife binds listV only on the first call, and later
        // calls return the same already bound view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cz_follow_list, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so listV is already bound when setAdapter is
        // reached below.
        mId = getArguments().getString(ID_KEY);
        // Default section URL. For example, id "12" gives the lists path ending in /12, and this
        // is replaced by one of the branches below if the id is reserved.
        String url = String.format("https://api.newsportal.example/api/media_account/lists/%s", mId);
        if (ID_TYPE_USER.equals(mId)){// 我的关注
            url = "https://api.newsportal.example/api/user/subscriptions";
        }else if (ID_TYPE_RECOMMEND.equals(mId)){// 推荐关注
            url = "https://api.newsportal.example/api/timeline/recommend_accounts";
        }
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), url, JSONObject.class, FollowItemView.class);
        adapter.next();
        listV.setAdapter(adapter);
    }
}
