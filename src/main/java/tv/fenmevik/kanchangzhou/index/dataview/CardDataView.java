/*
 * Renders one card that shows a publishing account's avatar, name and summary above the item's
 * first thumbnail and its title. bindView stores hash_id, and a tap on card_item passes that id
 * and the whole bound item to the manuscript detail screen. Until bindView has run, mId is still
 * null.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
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

public class CardDataView extends DataView<JSONObject>{
    @BindView(R.id.user_head_iv)
    FrescoImageView mUserHeadIv;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.user_content_tv)
    TextView mUserContentTv;
    @BindView(R.id.user_layout)
    ConstraintLayout mUserLayout;
    @BindView(R.id.pic)
    FrescoImageView mPic;
    @BindView(R.id.text)
    TextView mText;

    private String mId;
    private String _moduleName;

    public CardDataView(Context context) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.card_dataview, null);
        setView(viewGroup);
    }

    @Override
    public void bindView(JSONObject data) {
        _moduleName = SafeJsonUtil.getString(data, "_moduleName");
        mId = SafeJsonUtil.getString(data, "hash_id");
        // The account header is shown on every bind, unlike BigPicInfoDataView, where it depends
        // on _moduleName.
        mUserLayout.setVisibility(View.VISIBLE);
        JSONObject mediaJo = SafeJsonUtil.getJSONObject(data, "media_account");
        JSONObject dataJo = SafeJsonUtil.getJSONObject(mediaJo, "data");
        mUserHeadIv.loadView(SafeJsonUtil.getString(dataJo, "avatar"), R.color.image_def, true);
        mUserNameTv.setText(SafeJsonUtil.getString(dataJo, "title"));
        mUserContentTv.setText(SafeJsonUtil.getString(dataJo, "summary"));

        // The cover is the src of the first thumbnails entry, reached by a dotted path.
        mPic.loadView(SafeJsonUtil.getString(data, "thumbnails.0.src"), R.color.image_def, false);
        mText.setText(SafeJsonUtil.getString(data, "title"));
    }

    /**
     * Opens the manuscript detail for the stored hash_id and passes the bound item with it.
     */
    @OnClick(R.id.card_item)
    public void onViewClicked() {
        JumpUtil.jumpToManuscriptDetatil(getContext(), mId, getData());
    }
}
