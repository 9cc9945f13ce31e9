/*
 * Fills a fixed set of icon slots from the widget_items array. The container's children are the
 * slots: bindView walks them in order and shows slot i with the image and title of item i. Slots
 * past the array's length are hidden, and items beyond the slot count are not shown. Each visible
 * slot opens its item's redirectable object on tap.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class IconsDataView extends DataView<JSONObject> {
    @BindView(R.id.container)
    LinearLayout container;
    public IconsDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.icons_dataview, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {

        JSONArray icons = SafeJsonUtil.getJSONArray(jsonObject, "widget_items");

        for (int i = 0; i < container.getChildCount(); i++) {
            // Each slot must be a ViewGroup whose first child is the image view and whose second
            // child is the title TextView, matching the casts below.
            ViewGroup layout = (ViewGroup) container.getChildAt(i);
            // Example: with 3 items and 5 slots, slots 0 to 2 are shown and filled, and slots 3
            // and 4 are hidden.
            if (i < icons.size()){
                layout.setVisibility(View.VISIBLE);
                JSONObject icon = SafeJsonUtil.getJSONObjectFromArray(icons,i);
                ((FrescoImageView)layout.getChildAt(0)).loadView(SafeJsonUtil.getString(icon, "image"),R.color.image_def);
                ((TextView)layout.getChildAt(1)).setText(SafeJsonUtil.getString(icon, "title"));
                // The listener is replaced on every bind and captures this bind's icon, so a
                // recycled slot opens the item it currently shows.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JumpUtil.go(getContext(),SafeJsonUtil.getJSONObject(icon,"redirectable"));
                    }
                });
            }else {
                layout.setVisibility(View.GONE);
            }
        }
    }
}
