/*
 * Shows one comment, held as a JSON object, in the black comment popup layout. It uses a different
 * key set from the other comment rows: user_display_name, like_count, created_at and a nested
 * reader_status holding the like state. The reply line comes from the first entry of a nested
 * commented_comments list rather than from an official reply field. Tapping the like icon calls
 * CommentPraisePresenter with type 1. A successful response updates both the nested like state and
 * the count, and notifyChange then redraws the row.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.present.CommentPraisePresenter;
import tv.fenmevik.kanchangzhou.utils.CZUtil;

public class CzCommentDataView extends DataView<JSONObject> {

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


    public CzCommentDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_popup_view_item_black, null);
        this.setView(view);
    }

    @Override
    public void bindView(JSONObject data) {

        // Position 0 gets the header text and every other position hides it. Both branches set
        // visibility so that reused rows never keep a stale header.
        if(getPosition()==0){
            typeV.setText("热门评论");
            typeV.setVisibility(View.VISIBLE);
        }else{
            typeV.setVisibility(View.GONE);
        }

        // only the first entry of the replied comments is shown
        JSONObject object =  SafeJsonUtil.getJSONObject(data,"commented_comments");
        // The reply block is hidden at each level that is missing. That covers no
        // commented_comments object, a missing or empty data array, and an empty content field in
        // the first entry.
        if(object == null){
            answer_layoutV.setVisibility(View.GONE);
        }else {
            JSONArray array = SafeJsonUtil.getJSONArray(object,"data");
            if(array == null || array.size() ==0){
                answer_layoutV.setVisibility(View.GONE);
            }else{
                // Entries after index 0 are never read.
                String answer = SafeJsonUtil.getString(SafeJsonUtil.getJSONObjectFromArray(array,0),"content");

                if(TextUtils.isEmpty(answer)){
                    answer_layoutV.setVisibility(View.GONE);
                }else{
                    answer_contentT.setText(answer);
                    answer_layoutV.setVisibility(View.VISIBLE);
                }

            }

        }


        mHead.loadView(SafeJsonUtil.getString(data,"avatar"), R.drawable.head_comment_default,true);


        // The name, count and time come from user_display_name, like_count and created_at. The
        // other comment rows use different keys for these values.
        mTitle.setText(SafeJsonUtil.getString(data,"user_display_name"));

        mPraiseCount.setText(SafeJsonUtil.getString(data,"like_count"));
        CZUtil.setCountView(mPraiseCount);
        // The liked state is read with the key string reader_status.like_status, while the success
        // handler writes like_status inside the nested reader_status object.
        mIvPraise.setImageResource(SafeJsonUtil.getBoolean(data,"reader_status.like_status") ? R.drawable.icon_video_zan_f : R.drawable.icon_video_zan_n);
        mTime.setText(SafeJsonUtil.getString(data,"created_at"));
        mContent.setText(SafeJsonUtil.getString(data,"content"));
    }

    @OnClick(R.id.iv_praise)
    public void onViewClicked() {

        // Type 1 is passed here where the other comment rows pass 0, together with the current
        // like state and the comment id.
        new CommentPraisePresenter(1, SafeJsonUtil.getBoolean(getData(),"reader_status.like_status"), new ISimpleCallBackView<Integer>() {
            @Override
            public void success(Integer data) {
                // A result of 0 lowers like_count by one and any other value raises it. For
                // example, 3 likes and a result of 1 gives 4, and a result of 0 gives 2. A missing
                // count is treated as 0.
                int returnCount = -1;
                if (data == 0 ){
                    returnCount = -1;

                }else{
                    returnCount = 1;
                }

                 // The new state is written into the existing reader_status object rather than
                 // onto the top-level map.
                 SafeJsonUtil.getJSONObject(getData(),"reader_status").put("like_status",data);
                getData().put("like_count",SafeJsonUtil.getInteger(getData(),"like_count",0)+returnCount );
                notifyChange();
            }

            // On failure the data and the view stay as they were.
            @Override
            public void error(String message) {

            }
        }).request(SafeJsonUtil.getString(getData(),"id"));

    }
}
