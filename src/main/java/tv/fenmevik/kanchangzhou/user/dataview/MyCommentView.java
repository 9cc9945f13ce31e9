/*
 * Shows one of the user's comments as a row from the item_my_comment_list layout. bindView fills
 * the avatar, nickname, like badge, comment text and source title from the comment's JSON. A tap
 * on base_l passes the entry's "commentable_redirectable" object to JumpUtil.go.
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

public class MyCommentView extends DataView<JSONObject> {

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
    public MyCommentView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_my_comment_list, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        headI.loadView(SafeJsonUtil.getString(jsonObject, "avatar"), R.drawable.icon_user_logo,true);
        nicknameTv.setText(SafeJsonUtil.getString(jsonObject, "nickname"));

        Integer like_count = SafeJsonUtil.getInteger(jsonObject, "likes_count");
        // A count of zero hides the badge. Any other count shows the string value of "likes_count"
        // with 赞 appended, so 3 becomes "3赞". The else branch sets VISIBLE again because this view
        // may have been bound before to an entry with zero likes.
        if (like_count == 0) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            count.setText(SafeJsonUtil.getString(jsonObject, "likes_count")+"赞");
        }

        contentTv.setText(SafeJsonUtil.getString(jsonObject, "content"));
        titleTv.setText(SafeJsonUtil.getString(jsonObject, "source_title"));
        Log.e("aa",jsonObject.toJSONString());
    }



    @OnClick(R.id.base_l)
    public void onClick() {
        JumpUtil.go(getContext(),SafeJsonUtil.getJSONObject(getData(),"commentable_redirectable"));
    }
}
