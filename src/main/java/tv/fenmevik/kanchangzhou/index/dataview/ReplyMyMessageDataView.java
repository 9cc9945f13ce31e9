/*
 * Shows one notification that an official account replied to the user. bindView fills the
 * nickname, the user's content, the official reply and the source title straight from top-level
 * keys of the bound item. It also sets a fixed Chinese caption. Clicking item_view opens the
 * item's "commentable_redirectable" target through JumpUtil, read from getData() at click time.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class ReplyMyMessageDataView extends DataView<JSONObject> {
    @BindView(R.id.nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.reply_tv)
    TextView replyTv;
    @BindView(R.id.reply_content_tv)
    TextView replyContentTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.item_view)
    View itemV;
    @BindView(R.id.title_tv)
    TextView titleTv;

    public ReplyMyMessageDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.reply_my_message_list_item, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject model) {
        // Unlike the praise row, every field here is read from the top level of the model; the
        // nickname shown is the official replier's.
        nicknameTv.setText(SafeJsonUtil.getString(model,"official_nickname"));
        replyTv.setText("回复了您");
        replyContentTv.setText(SafeJsonUtil.getString(model,"content"));
        // contentTv receives the official reply while replyContentTv holds the user's own content.
        contentTv.setText(SafeJsonUtil.getString(model,"official_reply_content"));
        titleTv.setText(SafeJsonUtil.getString(model,"source_title"));
    }


    @OnClick(R.id.item_view)
    public void onClick() {
        // The jump target is the bound item's top-level "commentable_redirectable" object.
        JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(getData(),"commentable_redirectable"));
    }
}
