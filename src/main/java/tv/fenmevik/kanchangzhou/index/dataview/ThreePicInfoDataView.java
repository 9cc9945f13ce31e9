/*
 * Renders a news row with a title, tag, time, source and up to three thumbnails. The constructor
 * sizes the three image views once from the screen width. bindView picks the id and label fields
 * by "_moduleName", colours the title by read state, and fills or hides each thumbnail. A tap on
 * the item view marks the id read and opens either the manuscript detail or the item's
 * "redirectable" target.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import tv.fenmevik.kanchangzhou.bean.ReadIdConfig;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

@SuppressWarnings("all")
public class ThreePicInfoDataView extends DataView<JSONObject> {

  @BindView(R.id.text)
  TextView textTv;
  @BindView(R.id.type)
  TextView typeTv;
  @BindView(R.id.time)
  TextView timeTv;
  @BindViews({R.id.pic1, R.id.pic2, R.id.pic3})
  FrescoImageView[] pics;
  @BindView(R.id.source)
  TextView sourceT;

  private String mId;
  private String _moduleName;

  public ThreePicInfoDataView(Context context) {
    super(context);
    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.three_pic_info_dataview, null);
    setView(viewGroup);

    // The three images share the screen width minus 30dp. On a 1080px display where 30dp is 90px,
    // each is (1080 - 90) / 3 = 330px wide. The height keeps a 230:175 ratio: 330 * 175 / 230 =
    // 251px after truncation.
    int picWidth = (IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 30)) / 3;
    int picH = (int) (picWidth * 175.0 / 230.0);

    // pics is read right after setView, so the bound fields must already be in place by then; only
    // the height is changed here.
    for (int i = 0; i < pics.length; i++) {
      ViewGroup.LayoutParams layoutParams = pics[i].getLayoutParams();
      layoutParams.height = picH;
      pics[i].setLayoutParams(layoutParams);
    }

  }

  @Override
  public void bindView(JSONObject item) {
    _moduleName = SafeJsonUtil.getString(item, "_moduleName");
    mId = SafeJsonUtil.getString(item, "hash_id");
    // "czRecommend" and "follow" use "hash_id", which the tap opens the manuscript by. Every other
    // module takes "id".
    if ("czRecommend".equals(_moduleName)) {
      CZUtil.setCzTagInfo(typeTv, item, getContext());
      timeTv.setText(SafeJsonUtil.getString(item, "human_published_at"));
      CZUtil.setKczSourceInfo(sourceT, item);
    } else {
      // "follow" rows keep the hash_id read above, but share the generic tag, the time field and
      // the hidden source.
      mId = "follow".equals(_moduleName) ? mId : SafeJsonUtil.getString(item, "id");
      CZUtil.setKczTagInfo(typeTv, item, getContext());
      timeTv.setText(SafeJsonUtil.getString(item, "published_at_human"));
      sourceT.setVisibility(View.GONE);
    }
    textTv.setTextColor(ContextCompat.getColor(getContext(), ReadIdConfig.getInstance(getContext()).isRead(mId) ? R.color.text_gery_A : R.color.grey_dark));
    textTv.setText(SafeJsonUtil.getString(item, "title"));

    JSONArray thumbnails = SafeJsonUtil.getJSONArray(item, "thumbnails");
    // Slot i takes thumbnails[i]. A missing array, a missing entry or an empty "src" hides that
    // slot, so an item with two thumbnails shows two images and hides the third.
    for (int i = 0; i < pics.length; i++) {
      JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(thumbnails, i);
      String imgUrl = SafeJsonUtil.getString(jo, "src");
      if (TextUtils.isEmpty(imgUrl)) {
        pics[i].setVisibility(View.GONE);
      } else {
        pics[i].setVisibility(View.VISIBLE);
        pics[i].setAnim(true);
        pics[i].loadView(imgUrl, R.color.image_def);
      }
    }

  }

  @OnClick(R.id.item_view)
  public void onViewClicked() {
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
