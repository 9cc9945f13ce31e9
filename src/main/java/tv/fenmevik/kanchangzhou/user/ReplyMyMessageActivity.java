/*
 * Shows the comments other users left in reply to the current user as a paged list. onCreate sets
 * the layout, and initView creates a DataPageAdapter for the received-comments endpoint with the
 * reply_my_message item key, starts loading and attaches it to the bound list.
 */
package tv.fenmevik.kanchangzhou.user;

import android.os.Bundle;

import butterknife.BindView;

import net.duohuo.core.adapter.DataPageAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class ReplyMyMessageActivity extends CzinfoBaseActivity {
    @BindView(R.id.listview)
    MagListView listV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_my_message);
        initView();
    }

    private void initView() {
        setTitle("回复我的");
        DataPageAdapter adapter = new DataPageAdapter(getActivity(), "https://news-api.example/api/v1/user/received-comments", "reply_my_message");
        // The first request is started before the adapter is attached, so loading begins as soon
        // as the screen opens.
        adapter.next();
        listV.setAdapter(adapter);
    }
}
