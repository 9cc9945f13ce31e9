/*
 * Shows one notification that someone liked the user's reply. bindView reads the nested "likeable"
 * object from the bound item and fills the nickname, the reply content and the source title. It
 * also sets a fixed Chinese caption. A click on item_view reads the same nested object again from
 * getData() and opens its "commentable_redirectable" target through JumpUtil.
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

public class PraiseListDataView extends DataView<JSONObject> {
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

    public PraiseListDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.praise_list_item, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject model) {
        // All three texts come from the nested "likeable" object, not the top level of the item;
        // SafeJsonUtil is used for each read here.
        JSONObject likeable = SafeJsonUtil.getJSONObject(model,"likeable");
        nicknameTv.setText(SafeJsonUtil.getString(likeable,"nickname"));
        replyTv.setText("点赞了您的回复");
        replyContentTv.setText(SafeJsonUtil.getString(likeable,"content"));
        contentTv.setText(SafeJsonUtil.getString(likeable,"source_title"));
    }


    @OnClick(R.id.item_view)
    public void onClick() {
        // The item is read back from getData() at click time instead of being cached during
        // bindView.
        JSONObject likeable = SafeJsonUtil.getJSONObject(getData(),"likeable");
        JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(likeable,"commentable_redirectable"));
    }
}
