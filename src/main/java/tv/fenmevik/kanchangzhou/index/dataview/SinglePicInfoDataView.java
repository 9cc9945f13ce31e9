/*
 * Shows an article row with text on the left and a thumbnail on the right, in three modes chosen
 * by the item's "_moduleName". "follow" adds a media-account header; "czRecommend" hides the
 * header and sets a tag and source. Any other value hides both header and source, uses another tag
 * helper and takes its id from "id" instead of "hash_id". The id kept in mId decides through
 * ReadIdConfig whether the title is drawn in the read colour. A click marks that id read, opens a
 * manuscript detail for the first two modes or the "redirectable" target otherwise, then calls
 * notifyChange.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.ReadIdConfig;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

/**
 * Description: 文章左文右图
 */
public class SinglePicInfoDataView extends DataView<JSONObject> {

    @BindView(R.id.text)
    TextView textTv;
    @BindView(R.id.source)
    TextView sourceT;
    @BindView(R.id.type)
    TextView typeTv;
    @BindView(R.id.time)
    TextView timeTv;
    @BindView(R.id.pic)
    FrescoImageView picV;
    @BindView(R.id.user_head_iv)
    FrescoImageView mUserHeadIv;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.user_content_tv)
    TextView mUserContentTv;
    @BindView(R.id.user_layout)
    ConstraintLayout mUserLayout;


    /**
     * Set by each bindView and read by onViewClicked, so a click follows the mode of the item last
     * bound to this row.
     */
    private String _moduleName;
    /**
     * Holds "hash_id" for the follow and czRecommend modes and "id" for every other mode; it
     * serves both as the read-state key and as the detail id on click.
     */
    private String mId;

    public SinglePicInfoDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.single_pic_info_dataview, null);
        setView(view);

        // 图片宽度取可用宽度的三分之一，按 230:175 的比例设置高度
        int with = (IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 30)) / 3;
        int height = (int) (with * 175.0 / 230);
        ViewGroup.LayoutParams params = picV.getLayoutParams();
        params.height = height;
        params.width = with;
        picV.setLayoutParams(params);
    }


    @Override
    public void bindView(JSONObject jsonObject) {
        _moduleName = SafeJsonUtil.getString(jsonObject, "_moduleName");
        mId = SafeJsonUtil.getString(jsonObject, "hash_id");
        // Each branch sets mUserLayout's visibility, so a reused row never keeps a header from an
        // item of another mode.
        if ("follow".equals(_moduleName)) {
            mUserLayout.setVisibility(View.VISIBLE);
            JSONObject mediaAccount = SafeJsonUtil.getJSONObject(jsonObject, "media_account");
            JSONObject data = SafeJsonUtil.getJSONObject(mediaAccount, "data");
            // The media account's avatar, title and summary come from its nested "data" object.
            mUserHeadIv.loadView(SafeJsonUtil.getString(data, "avatar"), R.color.image_def, true);
            mUserNameTv.setText(SafeJsonUtil.getString(data, "title"));
            mUserContentTv.setText(SafeJsonUtil.getString(data, "summary"));
            timeTv.setText(SafeJsonUtil.getString(jsonObject, "human_published_at"));
            CZUtil.setKczSourceInfo(sourceT, jsonObject);
        } else if ("czRecommend".equals(_moduleName)) {
            mUserLayout.setVisibility(View.GONE);
            timeTv.setText(SafeJsonUtil.getString(jsonObject, "human_published_at"));
            CZUtil.setCzTagInfo(typeTv, jsonObject, getContext());
            CZUtil.setKczSourceInfo(sourceT, jsonObject);
        } else {
            // Replaces the "hash_id" read above, because the other modes key their read state and
            // jump on "id".
            mId = SafeJsonUtil.getString(jsonObject, "id");
            mUserLayout.setVisibility(View.GONE);
            CZUtil.setKczTagInfo(typeTv, jsonObject, getContext());
            // This mode reads its time from "published_at_human", while the other two read
            // "human_published_at".
            timeTv.setText(SafeJsonUtil.getString(jsonObject, "published_at_human"));
            sourceT.setVisibility(View.GONE);
        }
        // Example: an mId already recorded by addRead gives text_gery_A; any other gives
        // grey_dark.
        textTv.setTextColor(ContextCompat.getColor(getContext(), ReadIdConfig.getInstance(getContext())
                .isRead(mId) ? R.color.text_gery_A : R.color.grey_dark));
        textTv.setText(SafeJsonUtil.getString(jsonObject, "title"));
        JSONArray thumbnails = SafeJsonUtil.getJSONArray(jsonObject, "thumbnails");
        // Only the first entry of "thumbnails" is used for the picture.
        JSONObject thumbnailsJo = SafeJsonUtil.getJSONObjectFromArray(thumbnails, 0);
        picV.setAnim(true);
        picV.loadView(SafeJsonUtil.getString(thumbnailsJo, "src"), R.color.image_def);
    }


    @OnClick(R.id.item_view)
    public void onViewClicked() {
        // Recording the id before jumping lets bindView pick the read colour for this title the
        // next time the row is bound.
        ReadIdConfig.getInstance(getContext()).addRead(mId);
        // The first two modes open a manuscript detail by mId with the whole item, and every other
        // mode follows the item's "redirectable" object.
        if ("follow".equals(_moduleName) || "czRecommend".equals(_moduleName)) {
            JumpUtil.jumpToManuscriptDetatil(getContext(), mId, getData());
        } else {
            JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(getData(), "redirectable"));
        }
        notifyChange();

    }
}
