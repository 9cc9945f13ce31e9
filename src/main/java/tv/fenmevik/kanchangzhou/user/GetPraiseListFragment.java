/*
 * Shows a paged list of received likes, with a header that shows their total. The layout and
 * bindings are inflated once and kept in view. onActivityCreated creates the header and a
 * DataPageAdapter only on its first call, requests the first page and attaches both to the list.
 * Each successful page rewrites the header count, so the count reflects the latest response.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class GetPraiseListFragment extends Fragment {
    @BindView(R.id.listview)
    MagListView listV;
    /**
     * Kept across onCreateView calls so the list, header and adapter survive view recreation.
     */
    private View view;
    private View mHeadView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cz_follow_list, null);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds the header and adapter and requests the first page once: a recreated view is the
        // kept one, which already holds them.
        if (mHeadView != null) {
            return;
        }
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.view_my_praise_head, null);
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://news-api.example/api/v1/user/received-likes", "praise_list");
        adapter.addOnLoadSuccessCallBack(new DataPage.OnLoadSuccessCallBack() {
            @Override
            public void onLoadSuccess(Task task, int page) {
                Result result = task.getResult();
                // The total is read from data.meta.total here, unlike GetCzPraiseListFragment,
                // which uses meta.pagination.total.
                String total = SafeJsonUtil.getString(result.json(), "data.meta.total");
                TextView tv = (TextView) mHeadView.findViewById(R.id.praise_count);
                tv.setText(total);
            }
        });
        // The request starts before the adapter is set; the header that its callback updates is
        // attached just after.
        adapter.next();
        listV.setAdapter(adapter);
        listV.addHeaderFromBottom(mHeadView);
    }

}
