/*
 * List row for entries tagged "wz_right_image". bindView loads the first media_paths URL into the
 * Fresco image view, then fills the title, the status label and colour, and the time, like the
 * no-image row. A tap on R.id.layout opens the item's detail page in NormalWebActivity, keyed by
 * the item's "id".
 */
package tv.fenmevik.kanchangzhou.user.question;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

public class QuestionRightImageView extends DataView<JSONObject> {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.reply_content)
    TextView mReplyContent;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.img)
    FrescoImageView mImg;
    @BindView(R.id.reply_layout)
    LinearLayout mReplyLayout;
    @BindView(R.id.reply_title)
    TextView mReplyTitle;

    public QuestionRightImageView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_question_right_image, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        // The same index-0 rule the list builders use to choose this row type, so for rows tagged
        // here the URL is normally non-empty. Without paths, an empty string is passed on.
        JSONArray paths = SafeJsonUtil.getJSONArray(jsonObject, "media_paths");
        String url = "";
        if (paths != null && paths.size() != 0) {
            url = paths.getString(0);
        }
        // R.color.image_def is passed with the URL as the image view's default colour resource.
        mImg.loadView(url, R.color.image_def);
        mTitle.setText(SafeJsonUtil.getString(jsonObject, "title"));
        String status = SafeJsonUtil.getString(jsonObject, "status");
        // "1", "2" and everything else map to three labels with their colours. The text for "2"
        // here is not the same as the text QuestionNoImageView shows for "2".
        if ("1".equals(status)) {
            mStatus.setText("已受理");
            mStatus.setTextColor(0xffebb24f);
        } else if ("2".equals(status)) {
            mStatus.setText("已答复");
            mStatus.setTextColor(0xffc32921);
        } else {
            mStatus.setText("未受理");
            mStatus.setTextColor(0xff999999);
        }
        // The time text comes from create_time.data.created_at_human, as in the no-image row.
        JSONObject timeJo = SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(jsonObject, "create_time"), "data");
        mTime.setText(SafeJsonUtil.getString(timeJo, "created_at_human"));
        JSONObject answerInfo = SafeJsonUtil.getJSONObject(jsonObject, "answer_info");
        if (answerInfo != null && !answerInfo.isEmpty()) {
            mReplyLayout.setVisibility(View.GONE);
        } else {
            mReplyLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout)
    public void toDetail(View view) {
        Intent it = new Intent(getContext(), NormalWebActivity.class);
        // The detail URL is the fixed page plus the raw id string from getData(), the same one
        // QuestionNoImageView builds.
        it.putExtra("url", "http://h5.example/czinfo/#mine/ask?id=" + SafeJsonUtil.getString(getData(), "id"));
        getContext().startActivity(it);
    }
}
