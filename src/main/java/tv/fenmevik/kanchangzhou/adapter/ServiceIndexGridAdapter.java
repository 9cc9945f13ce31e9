/*
 * Fills the icon grid of one service category: each cell shows the entry's title and loads its
 * icon through Fresco, with image_def passed as the default; the grid's owner handles clicks.
 */
package tv.fenmevik.kanchangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

/**
 * The services of one category as icon cells: {title, icon}.
 */
public class ServiceIndexGridAdapter extends JSONArrayAdapter {
    private Context mContext;

    public ServiceIndexGridAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are, but the title and icon are set on every call, so
        // no values from an earlier row remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_grid, parent, false);
        }
        JSONObject jo = getItem(position);
        ((TextView) convertView.findViewById(R.id.service_title)).setText(SafeJsonUtil.getString(jo, "title"));
        ((FrescoImageView) convertView.findViewById(R.id.service_icon)).loadView(SafeJsonUtil.getString(jo, "icon"), R.color.image_def);
        return convertView;
    }
}
