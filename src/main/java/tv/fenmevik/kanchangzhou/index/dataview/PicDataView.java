/*
 * Shows up to two picture tiles from a JSON array, each with an image and a title. The constructor
 * sizes both tiles' picture areas from the screen width and adds touch feedback. bindView fills
 * tile i from array element i and makes tiles past the array's length invisible. Either tile
 * starts PhotosActivity on tap.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;

public class PicDataView extends DataView<JSONArray>{
    @BindViews({R.id.pic1, R.id.pic2})
    FrescoImageView[] pics;

    @BindViews({R.id.text1, R.id.text2})
    TextView[] texts;

    @BindViews({R.id.layout1, R.id.layout2})
    View[] layouts;

    @BindViews({R.id.piclayout1, R.id.piclayout2})
    View[] picLayouts;

    public PicDataView(Context context) {
        super(context);

        setView(LayoutInflater.from(context).inflate(R.layout.pic_dataview_item, null));
        // Each tile gets half of the display width minus 40dp, and its height follows at 95/168 in
        // integer math; e.g. a 1080px display at 3x density gives (1080-120)/2 = 480 wide and
        // 480*95/168 = 271 high.
        int width = (IUtil.getDisplayWidth() - IUtil.dip2px(getContext(), 40)) / 2;
        int height = width * 95 / 168;
        // The bound of 2 matches the two ids listed in each @BindViews array, so every index is
        // valid.
        for (int i = 0;i < 2;i ++){
            IUtil.touchAlpha(layouts[i]);
            ViewGroup.LayoutParams layoutParams = picLayouts[i].getLayoutParams();
            layoutParams.height = height;
            picLayouts[i].setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindView(JSONArray jsonArray) {
        for (int i = 0;i < 2;i ++){
            if (i < jsonArray.size()){
                layouts[i].setVisibility(View.VISIBLE);
                JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(jsonArray,i);
                texts[i].setText(SafeJsonUtil.getString(jo,"title"));
                pics[i].loadView(SafeJsonUtil.getString(jo,"src"),R.color.image_def);
            }else {
                // INVISIBLE rather than GONE keeps the empty tile's space in the layout.
                layouts[i].setVisibility(View.INVISIBLE);
            }
        }
    }


    @OnClick(R.id.layout1)
    public void firstLayoutClick(){
        // Both handlers start the same activity with no extras, so PhotosActivity does not learn
        // which tile was tapped.
        Intent it = new Intent(getContext(), PhotosActivity.class);
        getContext().startActivity(it);
    }

    @OnClick(R.id.layout2)
    public void secondLayoutClick(){
        Intent it = new Intent(getContext(), PhotosActivity.class);
        getContext().startActivity(it);
    }
}
