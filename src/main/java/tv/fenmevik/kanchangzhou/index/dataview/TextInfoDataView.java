/*
 * Renders a text-only news row whose layout and ids depend on the item's "_moduleName". "follow"
 * rows show the posting account's avatar, name and summary. "czRecommend" rows show a tag and a
 * source. All other rows show a tag and hide the source. bindView keeps the chosen id and module
 * name in fields so that onClick, fired later from the item view, marks that id read and opens
 * either the manuscript detail or the item's "redirectable" target.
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

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.ReadIdConfig;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

@SuppressWarnings("all")
public class TextInfoDataView extends DataView<JSONObject> {
    @BindView(R.id.text)
    TextView textTv;
    @BindView(R.id.type)
    TextView typeTv;
    @BindView(R.id.time)
    TextView timeTv;
    @BindView(R.id.source)
    TextView sourceT;
    @BindView(R.id.user_head_iv)
    FrescoImageView mUserHeadIv;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.user_content_tv)
    TextView mUserContentTv;
    @BindView(R.id.user_layout)
    ConstraintLayout mUserLayout;

    /**
     * Set by bindView and read by onClick, so a tap uses the id of the item most recently bound to
     * this view.
     */
    private String mId;
    private String _moduleName;
    Context mContext;

    public TextInfoDataView(Context context) {
        super(context);
        mContext = context;
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.text_info_dataview, null);
        setView(viewGroup);
    }

    public void bindView(JSONObject item) {
        _moduleName = SafeJsonUtil.getString(item, "_moduleName");
        mId = SafeJsonUtil.getString(item, "hash_id");
        if ("follow".equals(_moduleName)) {
            mUserLayout.setVisibility(View.VISIBLE);
            // The account data sits two levels deep, under "media_account" and then "data".
            JSONObject jsonObject = SafeJsonUtil.getJSONObject(item, "media_account");
            JSONObject objectData = SafeJsonUtil.getJSONObject(jsonObject, "data");
            mUserHeadIv.loadView(SafeJsonUtil.getString(objectData, "avatar"), R.color.image_def, true);
            mUserNameTv.setText(SafeJsonUtil.getString(objectData, "title"));
            mUserContentTv.setText(SafeJsonUtil.getString(objectData, "summary"));
            timeTv.setText(SafeJsonUtil.getString(item, "human_published_at"));
            CZUtil.setKczSourceInfo(sourceT, item);

        } else if ("czRecommend".equals(_moduleName)) {
            mUserLayout.setVisibility(View.GONE);
            CZUtil.setCzTagInfo(typeTv, item, getContext());
            timeTv.setText(SafeJsonUtil.getString(item, "human_published_at"));
            CZUtil.setKczSourceInfo(sourceT, item);
        } else {
            // Rows of other modules replace the "hash_id" read above with "id".
            mId = SafeJsonUtil.getString(item, "id");
            mUserLayout.setVisibility(View.GONE);
            CZUtil.setKczTagInfo(typeTv, item, getContext());
            // Other modules carry their time under "published_at_human" instead of
            // "human_published_at".
            timeTv.setText(SafeJsonUtil.getString(item, "published_at_human"));
            sourceT.setVisibility(View.GONE);
        }
        // Read rows get text_gery_A and unread rows get grey_dark. The check uses the id picked in
        // the branch above, so it must run after that branch.
        textTv.setTextColor(ContextCompat.getColor(getContext(), ReadIdConfig.getInstance(getContext()).isRead(mId) ? R.color.text_gery_A : R.color.grey_dark));
        textTv.setText(SafeJsonUtil.getString(item, "title"));

    }


    @OnClick({R.id.item_view})
    public void onClick() {
        // The id is stored as read before the jump, so the next bindView of this item picks the
        // read colour.
        ReadIdConfig.getInstance(getContext()).addRead(mId);
        if ("follow".equals(_moduleName) || "czRecommend".equals(_moduleName)) {
            JumpUtil.jumpToManuscriptDetatil(getContext(), mId, getData());
        } else {
            JSONObject ro = SafeJsonUtil.getJSONObject(getData(), "redirectable");
            JumpUtil.go(getContext(), ro);
        }
        notifyChange();
    }
}
