/*
 * Shows one video item as a title over a cover image, sized to the screen width at a fixed 750:422
 * ratio; VideoInfoDataView_ViewBinding fills the @BindView fields, bindView copies the JSON into
 * them, and a tap on the cover opens VideoListActivity.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.VideoListActivity;

public class VideoInfoDataView extends DataView<JSONObject> {

    @BindView(R.id.title)
    TextView titleV;
    @BindView(R.id.cover)
    FrescoImageView coverV;
    @BindView(R.id.container)
    View container;

    public VideoInfoDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.video_info_dataview, null);
        setView(view);

        // container is read right after setView, so the bound fields must already be set by then.
        // With a 1080 px display and 20 dp equal to 60 px, width is 1020 and height is 1020 *
        // 422.0 / 750 = 573.92, truncated to 573.
        int width = IUtil.getDisplayWidth() - IUtil.dip2px(getContext(),20);
        int height = (int) (width * 422.0 / 750);

        ViewGroup.LayoutParams para;
        para = container.getLayoutParams();
        para.height = height;
        para.width = width;

        container.setLayoutParams(para);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        titleV.setText(jsonObject.getString("title"));
        coverV.loadView(SafeJsonUtil.getString(jsonObject, "thumbnails.0.src"), R.color.image_def);
    }

    @OnClick(R.id.cover)
    public void toDetail(View v) {
        Intent it = new Intent(getContext(), VideoListActivity.class);
        getContext().startActivity(it);
    }
}
