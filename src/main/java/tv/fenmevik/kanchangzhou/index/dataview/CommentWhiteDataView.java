/*
 * Shows one comment, held as a JSON object, as a row in the white-themed comment popup. The row
 * has an avatar, a nickname, a like count and like state, a time, the comment text and an optional
 * official reply. bindView reads every value through SafeJsonUtil and gives the row at position 0
 * a section header. Tapping the like icon sends a request through CommentPraisePresenter with type
 * 0 and the current like flag. A successful response updates the JSON in place, and notifyChange
 * then rebinds the row.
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

public class CommentWhiteDataView extends DataView<JSONObject> {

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

    public CommentWhiteDataView(Context context) {
        super(context);
        // This inflates the white item layout, which must contain the same ids as the fields bound
        // above.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_popup_view_item_white, null);
        this.setView(view);
    }

    @Override
    public void bindView(JSONObject data) {

        // The header is shown only for the first position and hidden everywhere else. Both
        // branches set visibility because rows may be rebound at another position.
        if(getPosition()==0){
            typeV.setText("热门评论");
            typeV.setVisibility(View.VISIBLE);
        }else{
            typeV.setVisibility(View.GONE);
        }

        String answer = SafeJsonUtil.getString(data,"official_reply_content");

        // If official_reply_content is missing or empty, the reply area is hidden entirely.
        if(TextUtils.isEmpty(answer)){
            answer_layoutV.setVisibility(View.GONE);
        }else{
            answer_contentT.setText(answer);
            answer_layoutV.setVisibility(View.VISIBLE);
        }

        mHead.loadView(SafeJsonUtil.getString(data,"avatar"), R.drawable.head_comment_default,true);

        mTitle.setText(SafeJsonUtil.getString(data,"nickname"));
        mPraiseCount.setText(SafeJsonUtil.getString(data,"likes_count"));
        // setCountView is applied after the raw likes_count text has been written into the view.
        CZUtil.setCountView(mPraiseCount);

        mIvPraise.setImageResource(SafeJsonUtil.getBoolean(data,"is_liked") ? R.drawable.icon_video_zan_f : R.drawable.icon_video_zan_n);
        mTime.setText(SafeJsonUtil.getString(data,"created_at_human"));
        mContent.setText(SafeJsonUtil.getString(data,"content"));
    }

    @OnClick(R.id.iv_praise)
    public void onViewClicked() {
        // The current is_liked value and type 0 are given to the presenter, and the request
        // carries the comment id as a string.
        new CommentPraisePresenter(0, SafeJsonUtil.getBoolean(getData(),"is_liked"), new ISimpleCallBackView<Integer>() {
            @Override
            public void success(Integer data) {

                // A result of 0 takes one like away and any other value adds one. For example, 10
                // likes and a result of 1 gives 11, and a result of 0 gives 9. A missing count
                // starts from 0.
                int returnCount = -1;
                if (data == 0 ){
                    returnCount = -1;

                }else{
                    returnCount = 1;
                }

                // is_liked stores the integer result, and bindView later reads that value back as
                // a boolean.
                getData().put("is_liked",data);
                getData().put("likes_count",SafeJsonUtil.getInteger(getData(),"likes_count",0)+returnCount );
                notifyChange();
            }

            // A failed request leaves the JSON and the view unchanged.
            @Override
            public void error(String message) {

            }
        }).request(SafeJsonUtil.getString(getData(),"id"));
    }
}
