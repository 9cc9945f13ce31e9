/*
 * Lists the comments a user has written, for one tab. newInstance stores the tab title as an
 * argument. onCreateView inflates and binds the layout only the first time and then returns the
 * cached view. onActivityCreated picks an endpoint and item key from the tab: the first tab title
 * selects the news comments API, and every other value selects the channel comments API. It then
 * starts loading, attaches the adapter, hides the more view and sets the empty-state text.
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

public class MyCommentListFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    String tab;
    /**
     * Keeps the inflated root so repeated onCreateView calls reuse one view and one set of
     * bindings.
     */
    private View view;

    public static MyCommentListFragment newInstance(String tab) {
        Bundle args = new Bundle();
        args.putString("tab", tab);
        MyCommentListFragment fragment = new MyCommentListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Inflated with a null parent, so no layout params come from the container.
            view = inflater.inflate(R.layout.fragment_cz_follow_list, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the argument bundle from newInstance. A fragment made another way has no tab
        // here.
        tab = getArguments().getString("tab");
        DataPageAdapter adapter;
        // The match is on the exact string. A null or unknown tab falls through to the channel
        // branch.
        if ("看常州".equals(tab)) {
            adapter = new DataPageAdapter(getActivity(), "https://news-api.example/api/v1/user/comments", "my_comment_item");
        } else {
            adapter = new DataPageAdapter(getActivity(), "https://channel-api.example/api/user/comments", "my_cz_comment_item");
        }

        // A fresh adapter is created and loaded each time this runs, even if the cached view is
        // reused.
        adapter.next();
        listV.setAdapter(adapter);
        listV.hideMoreView();
        listV.getEmptyView().setContentText("先去看看文章，发点评论吧");
    }
}
