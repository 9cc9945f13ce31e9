/*
 * Shows one comment, held as a JSON object, as a row in the black-themed comment popup. The row
 * has an avatar, a nickname, a like count and like state, a time, the comment text and an optional
 * official reply. bindView reads every value through SafeJsonUtil and gives the first position a
 * section header. Tapping the like icon sends a request through CommentPraisePresenter with type 0
 * and the current like flag. On success the JSON is updated in place and notifyChange redraws the
 * row from it.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.present.CommentPraisePresenter;
import tv.fenmevik.kanchangzhou.utils.CZUtil;

public class CommentDataView extends DataView<JSONObject> {

    @BindView(R.id.head)
    FrescoImageView mHead;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.praise_count)
    TextView mPraiseCount;

    @BindView(R.id.iv_praise)
    ImageView mIvPraise;

    @BindView(R.id.time)
    TextView mTime;

    @BindView(R.id.content)
    TextView mContent;

    @BindView(R.id.answer_content)
    TextView answer_contentT;

    @BindView(R.id.answer_layout)
    View answer_layoutV;

    @BindView(R.id.type)
    TextView typeV;


    public CommentDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_popup_view_item_black, null);
        this.setView(view);
    }

    @Override
    public void bindView(JSONObject data) {

        // Only position 0 shows the header text; every other position hides it. Both branches set
        // visibility so that a reused row never keeps a stale header.
        if(getPosition()==0){
            typeV.setText("热门评论");
            typeV.setVisibility(View.VISIBLE);
        }else{
            typeV.setVisibility(View.GONE);
        }

        String answer = SafeJsonUtil.getString(data,"official_reply_content");

        // A missing or empty official reply hides the whole reply block instead of showing an
        // empty box.
        if(TextUtils.isEmpty(answer)){
            answer_layoutV.setVisibility(View.GONE);
        }else{
            answer_contentT.setText(answer);
            answer_layoutV.setVisibility(View.VISIBLE);
        }

        mHead.loadView(SafeJsonUtil.getString(data,"avatar"), R.drawable.head_comment_default,true);


        mTitle.setText(SafeJsonUtil.getString(data,"nickname"));

        mPraiseCount.setText(SafeJsonUtil.getString(data,"likes_count"));
        // The raw count string is written first, and setCountView then works on the text already
        // in the view.
        CZUtil.setCountView(mPraiseCount);
        mIvPraise.setImageResource(SafeJsonUtil.getBoolean(data,"is_liked") ? R.drawable.icon_video_zan_f : R.drawable.icon_video_zan_n);
        mTime.setText(SafeJsonUtil.getString(data,"created_at_human"));
        mContent.setText(SafeJsonUtil.getString(data,"content"));
    }

    @OnClick(R.id.iv_praise)
    public void onViewClicked() {

        // The current liked flag goes to the presenter together with type 0, and the comment id is
        // passed to request.
        new CommentPraisePresenter(0, SafeJsonUtil.getBoolean(getData(),"is_liked"), new ISimpleCallBackView<Integer>() {
            @Override
            public void success(Integer data) {

                // A result of 0 counts as an unlike and lowers the count by one; any other value
                // raises it by one. For example, likes_count 5 becomes 4 for 0 and 6 for 1. A
                // missing count defaults to 0, which gives -1 or 1.
                int returnCount = -1;
                if (data == 0 ){
                    returnCount = -1;

                }else{
                    returnCount = 1;
                }

                // The integer result is stored as is_liked, and bindView reads it back as a
                // boolean through getBoolean.
                getData().put("is_liked",data);
                getData().put("likes_count",SafeJsonUtil.getInteger(getData(),"likes_count",0)+returnCount );
                notifyChange();
            }

            // On failure nothing is changed, so the icon and the count keep their previous values.
            @Override
            public void error(String message) {

            }
        }).request(SafeJsonUtil.getString(getData(),"id"));

    }
}
