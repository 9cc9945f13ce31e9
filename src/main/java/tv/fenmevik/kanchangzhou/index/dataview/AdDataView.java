/*
 * Renders one advertisement card in a feed. bindView reads an ad position key from the feed item,
 * fetches that position's ad from AdverteUtils into the field jo, and shows the first advInfo
 * entry in a layout chosen by its type string. Each layout choice sets the visibility of the image
 * containers, and the full-width case sizes its image from the reported dimensions through
 * getImageHeight. The click handler reads jo again, so bindView must run before onViewClicked for
 * a click to lead anywhere.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class AdDataView extends DataView<JSONObject> {

    @BindView(R.id.three_pic_layout)
    LinearLayout threePicLayout;
    @BindView(R.id.big_img_layout)
    LinearLayout bigImgLayout;
    @BindView(R.id.text)
    TextView textTv;
    @BindView(R.id.pic)
    FrescoImageView picV;
    @BindView(R.id.type)
    TextView typeTv;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.right_type)
    TextView mRightType;
    @BindView(R.id.right_pic)
    FrescoImageView mRightPic;
    @BindView(R.id.right_layout)
    LinearLayout mRightLayout;
    @BindViews({R.id.pic1, R.id.pic2, R.id.pic3})
    FrescoImageView[] pics;

    /**
     * Ad fetched by the last bindView. The click handler uses it, so it opens the same ad that was
     * displayed; when it is null or empty the root view is hidden.
     */
    JSONObject jo;

    public AdDataView(Context context) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ad_dataview, null);
        setView(viewGroup);
    }

    @Override
    public void bindView(JSONObject data) {
        // The feed item only names a position, and the ad content itself comes from AdverteUtils
        // under the ad_config.ad_position_key value.
        String key = SafeJsonUtil.getString(data, "ad_config.ad_position_key");
        jo = AdverteUtils.getInstance().getAdData(key);
        // Only the first advInfo entry is displayed, and onViewClicked uses that same entry.
        JSONObject advInfoJo = SafeJsonUtil.getJSONObjectFromArray(SafeJsonUtil.getJSONArray(jo, "advInfo"), 0);

        // Hiding the card does not stop the method, so the remaining steps still fill the hidden
        // views.
        getRootView().setVisibility(null == jo || jo.isEmpty() ? View.GONE : View.VISIBLE);

        textTv.setText(SafeJsonUtil.getString(advInfoJo, "title"));
        mRightText.setText(SafeJsonUtil.getString(advInfoJo, "title"));
        String type = SafeJsonUtil.getString(advInfoJo, "type");
        // The label is a fixed string and does not depend on the ad data.
        typeTv.setText("广告");
        mRightType.setText("广告");
        // Both title views show the same title, so they are shown or hidden together.
        if (TextUtils.isEmpty(SafeJsonUtil.getString(advInfoJo, "title"))) {
            textTv.setVisibility(View.GONE);
            mRightText.setVisibility(View.GONE);
        } else {
            textTv.setVisibility(View.VISIBLE);
            mRightText.setVisibility(View.VISIBLE);
        }
        // For "三张小图", each of the three slots takes thumb_img[i].src, and a slot with no URL is
        // hidden. Two thumbnails therefore give two visible images and one hidden slot.
        if ("三张小图".equals(type)) {
            picV.setVisibility(View.GONE);
            threePicLayout.setVisibility(View.VISIBLE);
            bigImgLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.GONE);
            JSONArray thumbnailsJsa = SafeJsonUtil.getJSONArray(advInfoJo, "thumb_img");
            for (int i = 0; i < pics.length; i++) {
                String url = SafeJsonUtil.getString(SafeJsonUtil.getJSONObjectFromArray(thumbnailsJsa, i), "src");
                if (TextUtils.isEmpty(url)) {
                    pics[i].setVisibility(View.GONE);
                } else {
                    pics[i].setVisibility(View.VISIBLE);
                    pics[i].setAnim(true);
                    pics[i].loadView(url, R.color.image_def);
                }
            }
        } else if ("单张小图".equals(type)) {
            // For "单张小图", only the right-hand layout shows. Here thumb_img is read as a single
            // object (thumb_img.src) rather than as an array.
            picV.setVisibility(View.GONE);
            threePicLayout.setVisibility(View.GONE);
            bigImgLayout.setVisibility(View.GONE);
            mRightLayout.setVisibility(View.VISIBLE);
            String src = SafeJsonUtil.getString(advInfoJo, "thumb_img.src");
            mRightPic.loadView(src, R.color.image_def);
        } else if ("单张通栏大图".equals(type) || "单张通栏小图".equals(type)) {
            // Both banner types share this branch, and the image height is set from attr so the
            // picture keeps its aspect ratio.
            picV.setVisibility(View.VISIBLE);
            threePicLayout.setVisibility(View.GONE);
            bigImgLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.GONE);
            String src = SafeJsonUtil.getString(advInfoJo, "thumb_img.src");
            picV.loadView(src, R.color.image_def);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) picV.getLayoutParams();
            // "attr" holds [[width, height], ...] of the image
            JSONArray jsa = SafeJsonUtil.getJSONArray(advInfoJo, "attr");
            // When attr is missing or empty these stay zero, which makes getImageHeight fall back
            // to its default ratio.
            int picWidth = 0;
            int picHeight = 0;
            if (jsa != null && jsa.size() != 0) {
                // Only the first pair in attr is used, and its elements are cast straight to int.
                JSONArray widthJsa = (JSONArray) jsa.get(0);
                picWidth = (int) widthJsa.get(0);
                picHeight = (int) widthJsa.get(1);
            }
            layoutParams.height = getImageHeight(picWidth, picHeight);
            picV.setLayoutParams(layoutParams);
        } else {
            // An unrecognized or missing type loads no image and leaves only bigImgLayout visible.
            picV.setVisibility(View.GONE);
            threePicLayout.setVisibility(View.GONE);
            bigImgLayout.setVisibility(View.VISIBLE);
            mRightLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns a pixel height for an image as wide as the display less 30dp. Without usable
     * dimensions it uses a 750:422 ratio, otherwise the picture's height/width ratio. For example,
     * on a 1080px screen at density 3 the width is 990, the default height is 557, and a 750x375
     * picture gives scale 0.5 and a height of 495.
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
     * Opens the first advInfo entry's redirectable target. If jo has no advInfo entries, the click
     * does nothing.
     */
    @OnClick(R.id.item_view)
    public void onViewClicked() {
        JSONArray adInfoJSa = SafeJsonUtil.getJSONArray(jo, "advInfo");
        if (adInfoJSa == null|| adInfoJSa.size() == 0) {
            return;
        }
        JSONObject adInfoJo = SafeJsonUtil.getJSONObjectFromArray(adInfoJSa, 0);
        JSONObject redirectable = SafeJsonUtil.getJSONObject(adInfoJo, "redirectable");
        JumpUtil.go(getContext(), redirectable);
    }
}
