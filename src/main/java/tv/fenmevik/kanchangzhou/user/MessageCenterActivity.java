/*
 * Message centre screen that loads no data itself. It only routes to four sub-screens. onCreate
 * sets the layout and title, and one click handler, registered for all four row ids, starts the
 * system-message, replies-to-me, history-push or received-praise activity that matches the tapped
 * row.
 */
package tv.fenmevik.kanchangzhou.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;

public class MessageCenterActivity extends CzinfoBaseActivity {
    @BindView(R.id.system_message_view)
    RelativeLayout systemMessageView;
    @BindView(R.id.reply_my_view)
    RelativeLayout replyMyView;
    @BindView(R.id.get_praise_view)
    RelativeLayout getPraiseView;
    @BindView(R.id.history_message_view)
    RelativeLayout historyMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initView();
    }

    private void initView() {
        setTitle("消息");
    }

    /**
     * One handler serves all four rows and tells them apart by the clicked view's id.
     */
    @OnClick({R.id.get_praise_view, R.id.history_message_view, R.id.reply_my_view,R.id.system_message_view})
    public void onViewClicked(View view) {
        Intent it;
        // Only the four ids in the OnClick list reach this switch, so it has no default branch.
        // Each case opens a new screen with a fresh Intent and no extras.
        switch (view.getId()) {
            case R.id.system_message_view:
                it = new Intent(getActivity(), SystemMessageActivity.class);
                startActivity(it);
                break;
            case R.id.reply_my_view:
                it = new Intent(getActivity(), ReplyMyMessageActivity.class);
                startActivity(it);
                break;
            case R.id.history_message_view:
                it = new Intent(getActivity(), HistoryMessageActivity.class);
                startActivity(it);
                break;
            case R.id.get_praise_view:
                it = new Intent(getActivity(), GetPraiseListActivity.class);
                startActivity(it);
                break;
        }
    }
}
