/*
 * Shows a caption and a wide picture whose size is fixed once, at construction. The width is the
 * display width minus 20dp, and the height keeps a 215:710 ratio to that width. bindView fills the
 * caption from simple_des and loads the picture.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

public class FullWidthPicInfoDataView extends DataView<JSONObject> {


    @BindView(R.id.text)
    TextView textV;

    @BindView(R.id.pic)
    FrescoImageView picV;

    public FullWidthPicInfoDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fullwidth_pic_info_dataview, null);
        setView(view);
        int width = IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 20);
        // Computed in double before the int cast truncates; e.g. a width of 1060 gives
        // 1060*215/710 = 320.98, stored as 320.
        int height = (int) (width * 215.0 / 710.0);
        // The existing params object is edited and set back so the view requests a layout with the
        // new fixed size.
        ViewGroup.LayoutParams layoutParams = picV.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        picV.setLayoutParams(layoutParams);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        // A missing simple_des key gives null, which the TextView shows as empty text.
        textV.setText(jsonObject.getString("simple_des"));
        picV.loadView("http://pic.images.example/pic/20200225/qi_niu_1582613554820_15_360_54.jpg",R.color.image_def);
    }
}
