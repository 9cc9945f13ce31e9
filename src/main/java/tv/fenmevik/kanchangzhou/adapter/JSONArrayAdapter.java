/*
 * Base for list adapters whose rows are the JSON objects of one array; subclasses supply only
 * getView, and setData swaps the array and tells the list to redraw.
 */
package tv.fenmevik.kanchangzhou.adapter;

import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

/**
 * A list adapter over the rows of one JSON array, which setData replaces.
 */
public abstract class JSONArrayAdapter extends BaseAdapter {
    private JSONArray mJsa;

    public void setData(JSONArray jsa) {
        mJsa = jsa;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return mJsa == null ? 0 : mJsa.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return SafeJsonUtil.getJSONObjectFromArray(mJsa, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
