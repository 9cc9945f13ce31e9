package tv.fenmevik.kanchangzhou.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.ShareUtils;

/**
 * The service directory: one row per category {title, items[]}, its services in a 4-column grid.
 * A service with link_type 2 opens its WeChat mini program, any other its redirectable.
 */
public class ServiceIndexAdapter extends JSONArrayAdapter {
    private static final int COLUMNS = 4;
    /**
     * Height of one grid cell, as in item_service_grid.
     */
    private static final int CELL_HEIGHT_DP = 80;
    private FragmentActivity mActivity;

    public ServiceIndexAdapter(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_service_index, parent, false);
            GridView gridV = (GridView) convertView.findViewById(R.id.service_grid);
            final ServiceIndexGridAdapter gridAdapter = new ServiceIndexGridAdapter(mActivity);
            gridV.setAdapter(gridAdapter);
            gridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject jo = gridAdapter.getItem(position);
                    if (SafeJsonUtil.getInteger(jo, "link_type") == 2) {
                        ShareUtils.openSmallProgram(SafeJsonUtil.getString(jo, "miniapp_origin_id"));
                    } else {
                        JumpUtil.go(mActivity, SafeJsonUtil.getJSONObject(jo, "redirectable"), jo);
                    }
                }
            });
        }
        JSONObject jo = getItem(position);
        ((TextView) convertView.findViewById(R.id.service_title)).setText(SafeJsonUtil.getString(jo, "title"));
        GridView gridV = (GridView) convertView.findViewById(R.id.service_grid);
        JSONArray items = SafeJsonUtil.getJSONArray(jo, "items");
        ((ServiceIndexGridAdapter) gridV.getAdapter()).setData(items);
        // The grid sits in a list, so it is made tall enough for all its rows instead of scrolling.
        int rows = items == null ? 0 : (items.size() + COLUMNS - 1) / COLUMNS;
        ViewGroup.LayoutParams lp = gridV.getLayoutParams();
        lp.height = (int) (rows * CELL_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density);
        gridV.setLayoutParams(lp);
        return convertView;
    }
}
