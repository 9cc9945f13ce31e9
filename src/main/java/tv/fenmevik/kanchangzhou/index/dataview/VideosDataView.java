/*
 * Shows two videos side by side from the first two entries of a JSON array, each with a picture
 * and a title; bindView fills both halves, and a tap on a picture hands that entry's redirectable
 * object to JumpUtil.go. VideosDataView_ViewBinding fills the fields and routes both picture
 * clicks to toDetail.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class VideosDataView extends DataView<JSONArray> {
    @BindView(R.id.title_1)
    TextView firstTextV;
    @BindView(R.id.pic_1)
    FrescoImageView firstPicV;
    @BindView(R.id.title_2)
    TextView secondTextV;
    @BindView(R.id.pic_2)
    FrescoImageView secondPicV;
    @BindView(R.id.container)
    View container;

    public VideosDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.video_item_view, null);
        setView(view);

        // Each of the two columns takes half of the screen less a 15 dp gutter, and only the
        // height is changed. With 1080 px and 15 dp as 45 px: (1080 - 45) / 2 = 517, and 517 *
        // 507.0 / 375 = 698.98, truncated to 698.
        int width = (IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 15)) / 2;
        int height = (int) (width * 507.0 / 375);

        ViewGroup.LayoutParams para;
        para = container.getLayoutParams();
        para.height = height;
        container.setLayoutParams(para);
    }

    @Override
    public void bindView(JSONArray jsonObject) {
        firstPicV.loadView(SafeJsonUtil.getString(jsonObject, "0.thumbnails.0.src"), R.color.image_def);
        secondPicV.loadView(SafeJsonUtil.getString(jsonObject, "1.thumbnails.0.src"), R.color.image_def);
        firstTextV.setText(SafeJsonUtil.getString(jsonObject, "0.title"));
        secondTextV.setText(SafeJsonUtil.getString(jsonObject, "1.title"));
    }

    @OnClick({R.id.pic_1, R.id.pic_2})
    public void toDetail(View v) {
        // Only pic_1 and pic_2 are wired to this method, so the else branch stands for pic_2 and
        // reads entry 1 of the data last bound.
        if (v.getId() == R.id.pic_1) {
            JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObjectFromArray(getData(), 0), "redirectable"));
        } else {
            JumpUtil.go(getContext(), SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObjectFromArray(getData(), 1), "redirectable"));
        }
    }
}
