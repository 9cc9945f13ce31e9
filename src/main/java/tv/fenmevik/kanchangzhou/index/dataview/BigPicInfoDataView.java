/*
 * Renders a feed item as a large cover image with a title and a video marker, plus, for followed
 * accounts, a header with the account's avatar, name and summary. bindView picks the item id and
 * the video test by _moduleName: follow and czRecommend items use hash_id and a numeric type,
 * while others use id and their redirect target. toDetail uses the stored id to mark the item read
 * and to choose the destination, and the title color reflects that read state. The container
 * height follows the first thumbnail's aspect ratio through getImageHeight.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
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
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.ReadIdConfig;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class BigPicInfoDataView extends DataView<JSONObject> {
    /**
     * Id used for the read-state lookup and for the detail jump. Which JSON key fills it depends
     * on _moduleName.
     */
    private String mId;
    private String _moduleName;

    @BindView(R.id.title)
    TextView titleV;
    @BindView(R.id.cover)
    FrescoImageView coverV;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.player_flag)
    ImageView playerFlag;
    @BindView(R.id.user_head_iv)
    FrescoImageView mUserHeadIv;
    @BindView(R.id.user_name_tv)
    TextView mUserNameTv;
    @BindView(R.id.user_content_tv)
    TextView mUserContentTv;
    @BindView(R.id.user_layout)
    ConstraintLayout mUserLayout;


    public BigPicInfoDataView(Context context) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bigpic_info_dataview, null);
        setView(viewGroup);
    }

    @Override
    public void bindView(JSONObject data) {
        _moduleName = SafeJsonUtil.getString(data, "_moduleName");
        mId = SafeJsonUtil.getString(data, "hash_id");
        // follow items also show the publishing account's header, taken from media_account.data.
        if ("follow".equals(_moduleName)) {
            mUserLayout.setVisibility(View.VISIBLE);
            JSONObject mediaJo = SafeJsonUtil.getJSONObject(data, "media_account");
            JSONObject dataJo = SafeJsonUtil.getJSONObject(mediaJo, "data");
            mUserHeadIv.loadView(SafeJsonUtil.getString(dataJo, "avatar"), R.color.image_def, true);
            mUserNameTv.setText(SafeJsonUtil.getString(dataJo, "title"));
            mUserContentTv.setText(SafeJsonUtil.getString(dataJo, "summary"));
            playerFlag.setVisibility(isVideo(true, data) ? View.VISIBLE : View.GONE);
        } else if ("czRecommend".equals(_moduleName)) {
            mUserLayout.setVisibility(View.GONE);
            playerFlag.setVisibility(isVideo(true, data) ? View.VISIBLE : View.GONE);
        } else {
            // Items outside follow and czRecommend are keyed by id, which overwrites the hash_id
            // read above.
            mId = SafeJsonUtil.getString(data, "id");
            mUserLayout.setVisibility(View.GONE);
            playerFlag.setVisibility(isVideo(false, data) ? View.VISIBLE : View.GONE);
        }
        // Read items get the text_gery_A color. toDetail records the id and then calls
        // notifyChange, so the title is recolored after a tap.
        titleV.setTextColor(ContextCompat.getColor(getContext(), ReadIdConfig.getInstance(getContext()).isRead(mId) ? R.color.text_gery_A : R.color.grey_dark));
        titleV.setText(SafeJsonUtil.getString(data, "title"));
        JSONArray thumbnailsJsa = SafeJsonUtil.getJSONArray(data, "thumbnails");
        JSONObject thumbnailsJo = SafeJsonUtil.getJSONObjectFromArray(thumbnailsJsa, 0);
        coverV.setAnim(true);
        coverV.loadView(SafeJsonUtil.getString(thumbnailsJo, "src"), R.color.image_def);

        // The container takes the full display width, since the 0dp margin subtracts nothing.
        int width = IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 0);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The dimensions come from thumbnails[0], the same entry that supplies the cover image.
        layoutParams.height = getImageHeight(SafeJsonUtil.getInteger(data, "thumbnails.0.width"), SafeJsonUtil.getInteger(data, "thumbnails.0.height"));
        layoutParams.width = width;
        container.setLayoutParams(layoutParams);
    }

    /**
     * Height for a width equal to the display less 30dp. It defaults to a 750:422 ratio, otherwise
     * it uses the picture's height/width ratio. For example, a 1080px screen at density 3 with an
     * 800px-tall, 600px-wide thumbnail gives 990 times 1.333, which is 1320.
     */
    private int getImageHeight(int picWidth, int picHeight) {
        int width = IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 30);
        int height = (int) (width * 422d / 750);
        if (picWidth != 0 && picHeight != 0) {
            float scale = picHeight / (float) picWidth;
            if (scale != 0) {
                height = (int) (width * scale);
            }

        }
        return height;
    }

    /**
     * When isCz is true (follow and czRecommend items), an item is a video if its type is 4 or 7,
     * read from type when that key is present and from source_type otherwise. For other items it
     * is a video if it has an internal redirect whose redirectable_type is video or mini_video.
     * Any other case returns false.
     */
    private boolean isVideo(boolean isCz, JSONObject jo) {
        if (isCz) {
            int type;
            if (jo.containsKey("type")) {
                type = SafeJsonUtil.getInteger(jo, "type");
            } else {
                type = SafeJsonUtil.getInteger(jo, "source_type");
            }
            if (4 == type || 7 == type) {
                return true;
            }
        } else {
            String type = SafeJsonUtil.getString(jo, "redirectable.redirect_type");
            if ("internal".equals(type)) {
                String redirectableType = SafeJsonUtil.getString(jo, "redirectable.redirectable_type");
                return "video".equals(redirectableType) || "mini_video".equals(redirectableType);
            }
        }

        return false;
    }

    /**
     * Marks the item read before navigating, then calls notifyChange so the view can show the read
     * color. follow and czRecommend items open the manuscript detail by hash_id together with the
     * whole item, and all other items follow their redirectable.
     */
    @OnClick(R.id.item_bg)
    public void toDetail(View view) {
        ReadIdConfig.getInstance(getContext()).addRead(mId);
        if ("follow".equals(_moduleName) || "czRecommend".equals(_moduleName)) {
            JumpUtil.jumpToManuscriptDetatil(getContext(), mId, getData());
        } else {
            JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(getData(), "redirectable"));
        }
        notifyChange();
    }

}
