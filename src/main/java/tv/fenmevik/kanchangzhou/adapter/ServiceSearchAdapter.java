/*
 * Renders search results from a JSON array and forwards taps. Each row shows the title and an
 * icon, and the icon is hidden when the result has none. On a click, a result that carries a
 * link_type and a non-empty title is saved to the DhDB database, and then the listener gets the
 * JSON row.
 */
package tv.fenmevik.kanchangzhou.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.db.DhDB;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.SearchHistory;

/**
 * Search result rows {title, icon}. Tapping a service row (one with a link_type) also stores its
 * title as a SearchHistory for the service search.
 */
public class ServiceSearchAdapter extends JSONArrayAdapter {
    private Activity mActivity;
    private OnItemClickListener mListener;

    public ServiceSearchAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_service_search, parent, false);
        }
        final JSONObject jo = getItem(position);
        final String title = SafeJsonUtil.getString(jo, "title");
        ((TextView) convertView.findViewById(R.id.service_title)).setText(title);
        String icon = SafeJsonUtil.getString(jo, "icon");
        FrescoImageView iconV = (FrescoImageView) convertView.findViewById(R.id.service_icon);
        // GONE rather than INVISIBLE, so a result without an icon gives its space to the title.
        iconV.setVisibility(TextUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
        iconV.loadView(icon, R.color.image_def);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without the link_type key is not stored, and a row with the key but an
                // empty title is skipped too, which keeps blank entries out of the history.
                if (jo.containsKey("link_type") && !TextUtils.isEmpty(title)) {
                    Ioc.get(DhDB.class).save(new SearchHistory(title));
                }
                // Without a listener set, a tap still records history but does nothing else.
                if (mListener != null) {
                    mListener.onClick(jo);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onClick(JSONObject jo);
    }
}
