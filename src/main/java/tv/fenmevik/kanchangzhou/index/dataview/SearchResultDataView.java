/*
 * Shows one ranked search result: a 1-based rank number and the item's "title". The first three
 * ranks are coloured differently from the rest.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

/**
 * Description:搜索结果的数据视图
 */
public class SearchResultDataView extends DataView<JSONObject> {

    @BindView(R.id.index)
    TextView indexV;
    @BindView(R.id.content)
    TextView contentV;

    public SearchResultDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.index_search_result_item_dataview,
                null);
        setView(view);

    }

    @Override
    public void bindView(JSONObject jsonObject) {
        // The list position is 0-based, so position 0 shows rank "1".
        indexV.setText((getPosition() + 1) + "");

        // Example: positions 0 to 2 (ranks 1 to 3) get #E54A36, and position 3 (rank 4) onward
        // gets #FDAF33.
        if (getPosition() < 3) {
            indexV.setTextColor(Color.parseColor("#E54A36"));

        } else {
            indexV.setTextColor(Color.parseColor("#FDAF33"));
        }
        contentV.setText(SafeJsonUtil.getString(jsonObject, "title"));
    }

}
