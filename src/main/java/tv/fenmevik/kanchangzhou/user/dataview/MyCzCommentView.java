/*
 * Shows one of the user's comments in the shared item_my_comment_list row. It works like
 * MyCommentView, but for a JSON shape keyed by "user_display_name", "like_count" and
 * "source_hash_id". bindView fills the avatar, name, like badge, content and source title. A tap
 * on base_l opens the commented manuscript through JumpUtil.jumpToManuscriptDetatil, with
 * "source_hash_id" and the whole entry.
 */
package tv.fenmevik.kanchangzhou.user.dataview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class MyCzCommentView extends DataView<JSONObject> {

    @BindView(R.id.nickname_tv)
    TextView nicknameTv;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.head_iv)
    FrescoImageView headI;
    public MyCzCommentView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_my_comment_list, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        headI.loadView(SafeJsonUtil.getString(jsonObject, "avatar"), R.drawable.icon_user_logo,true);
        nicknameTv.setText(SafeJsonUtil.getString(jsonObject, "user_display_name"));

        // The key is "like_count", not the "likes_count" that MyCommentView reads. Zero hides the
        // badge; any other count shows the string value with 赞 appended, so 12 becomes "12赞". The
        // else branch restores visibility in case an earlier bind on this view had hidden the
        // badge.
        Integer like_count = SafeJsonUtil.getInteger(jsonObject, "like_count");
        if (like_count == 0) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(SafeJsonUtil.getString(jsonObject, "like_count")+"赞");
        }

        contentTv.setText(SafeJsonUtil.getString(jsonObject, "content"));
        titleTv.setText(SafeJsonUtil.getString(jsonObject, "source_title"));
        Log.e("aa",jsonObject.toJSONString());
    }



    @OnClick(R.id.base_l)
    public void onClick() {
        JumpUtil.jumpToManuscriptDetatil(getContext(), SafeJsonUtil.getString(getData(), "source_hash_id"),getData());

    }
}
