/*
 * Shows one notification row about a liked reply and opens the liked item's source on tap.
 * bindView reads the nested likeable object for the nickname, the reply text and the source title,
 * and sets a fixed label between them. onClick reads likeable again from the stored data and
 * passes its source_hash_id, along with the whole object, to JumpUtil.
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

public class CzPraiseListDataView extends DataView<JSONObject> {


    @BindView(R.id.item_view)
    View itemV;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.reply_content_tv)
    TextView replyContentTv;
    @BindView(R.id.reply_tv)
    TextView replyTv;

    public CzPraiseListDataView(Context context) {
        super(context);
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // to this row.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.praise_list_item, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        JSONObject likeable = SafeJsonUtil.getJSONObject(jsonObject, "likeable");
        nicknameTv.setText(SafeJsonUtil.getString(likeable, "user_display_name"));
        replyTv.setText("点赞了您的回复");
        replyContentTv.setText(SafeJsonUtil.getString(likeable, "content"));
        contentTv.setText(SafeJsonUtil.getString(likeable, "source_title"));
    }

    @OnClick(R.id.item_view)
    public void onClick() {
        // Reads from getData() at click time rather than keeping a field, so the jump uses
        // whichever item is currently stored on this row.
        JSONObject likeable = SafeJsonUtil.getJSONObject(getData(), "likeable");
        JumpUtil.jumpToManuscriptDetatil(getContext(),SafeJsonUtil.getString(likeable, "source_hash_id"),likeable);
    }
}
