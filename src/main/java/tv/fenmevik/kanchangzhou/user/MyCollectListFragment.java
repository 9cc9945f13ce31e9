/*
 * Lists the user's favorites for one tab. newInstance stores the tab title in the arguments.
 * onCreateView inflates and binds the view once and then keeps returning it. onActivityCreated
 * reads the tab back and picks the endpoint and item key: the first tab title selects the news
 * favorites API, and any other value selects the channel collections API. It then starts loading,
 * attaches the adapter, hides the list's more view and sets the empty-state text.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class MyCollectListFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    String tab;
    /**
     * Caches the inflated root so later onCreateView calls return the same view and bindings.
     */
    private View view;

    public static MyCollectListFragment newInstance(String tab) {
        Bundle args = new Bundle();
        args.putString("tab", tab);
        MyCollectListFragment fragment = new MyCollectListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // The view is inflated without a parent, so it takes no layout params from the
            // container.
            view = inflater.inflate(R.layout.fragment_cz_follow_list, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab is read from the arguments that newInstance sets, so the fragment is meant to be
        // created through newInstance.
        tab = getArguments().getString("tab");
        DataPageAdapter adapter;
        // The test uses the exact tab string. Any other value, including a null argument, takes
        // the channel branch because equals on a literal returns false for null.
        if ("看常州".equals(tab)) {
            adapter = new DataPageAdapter(getActivity(), "https://news-api.example/api/v1/user/favs", "my_collect_item");
        } else {
            adapter = new DataPageAdapter(getActivity(), "https://channel-api.example/api/user/collections", "my_czcollect_item");
        }
        // A new adapter is built and loaded every time this runs, even when the cached view is
        // reused.
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();
        listV.getEmptyView().setContentText("没有收藏的你，\n拿什么回忆过去？");
    }
}
