/*
 * Shows one ranking list. newInstance stores the section id in the arguments, and onCreateView
 * inflates and binds the list once. onActivityCreated then builds a DataPageAdapter against the
 * ranking endpoint, filtered by that section, starts loading and attaches it to the list.
 */
package tv.fenmevik.kanchangzhou.czinfo.ranking;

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
 * 人气榜 of one section ("" for 总榜): ranked accounts drawn by RankingItemView, the top three
 * marked.
 */
public class CzRankingFragment extends Fragment {
    /**
     * This key must match between newInstance and onActivityCreated.
     */
    private static final String SECTION_KEY = "section_id";

    @BindView(R.id.listview)
    MagListView listV;
    private View view;

    /**
     * Arguments are kept when the system re-creates the fragment, which a constructor field would
     * not survive.
     */
    public static Fragment newInstance(String sectionId) {
        Bundle args = new Bundle();
        args.putString(SECTION_KEY, sectionId);
        CzRankingFragment fragment = new CzRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the cached view keeps listV bound, because ButterKnife binds only on the first
        // inflate.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cz_follow_list, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each run of onActivityCreated builds a new adapter, so returning to this fragment loads
        // again from the start.
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://api.example/api/media_account/ranking", JSONObject.class, RankingItemView.class);
        // The section id from the arguments is sent as it is, including an empty one.
        adapter.param("section_id", getArguments().getString(SECTION_KEY));
        // Loading starts before the list receives the adapter.
        adapter.next();
        listV.setAdapter(adapter);
    }
}
