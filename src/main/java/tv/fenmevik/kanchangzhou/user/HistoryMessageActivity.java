/*
 * Shows past push notifications as a paged list. onCreate sets the layout, and initView then
 * builds a DataPageAdapter for the old-push endpoint with the history_message item key, starts
 * loading and hands the adapter to the bound list view.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;

import butterknife.BindView;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class HistoryMessageActivity extends CzinfoBaseActivity {
    @BindView(R.id.listview)
    MagListView listV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_message);
        // initView runs after setContentView because it uses the bound list view.
        initView();
    }

    private void initView() {
        setTitle("历史推送");
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://news-api.example/api/v1/notify/old-push", "history_message");
        // Loading starts before the list gets the adapter, so the first request goes out when the
        // screen opens.
        adapter.next();
        listV.setAdapter(adapter);
    }
}
