/*
 * Shows system notifications as a paged list. onCreate sets the layout, and initView builds a
 * DataPageAdapter for the notify endpoint with the system_message item key, starts loading,
 * attaches it to the bound list and sets the empty-state text.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;

import butterknife.BindView;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class SystemMessageActivity extends CzinfoBaseActivity {
    @BindView(R.id.listview)
    MagListView listV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        initView();
    }

    private void initView() {
        setTitle("系统消息");
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://news-api.example/api/v1/notify", "system_message");
        // Loading starts before the adapter is attached, so the first request goes out when the
        // screen opens.
        adapter.next();
        listV.setAdapter(adapter);
        // Replaces the list's empty-view text with a notification-specific message.
        listV.getEmptyView().setContentText("还没有任何通知哦\n先休息一下吧");
    }
}
