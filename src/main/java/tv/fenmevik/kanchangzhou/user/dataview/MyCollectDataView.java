/*
 * Shows one favorite entry as a list row built from the item_my_collect layout. The constructor
 * inflates the row, bindView copies fields from the entry's JSON into its text views, and a tap on
 * the row passes the entry's "redirectable" object to JumpUtil.go.
 */
package tv.fenmevik.kanchangzhou.user.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class MyCollectDataView extends DataView<JSONObject> {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.update_title_tv)
    TextView updateTitleTv;
    @BindView(R.id.update_time_tv)
    TextView updateTimeTv;
    @BindView(R.id.item_view)
    View itemV;

    public MyCollectDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_my_collect, null);
        setView(view);

    }

    @Override
    public void bindView(JSONObject jsonObject) {
        titleTv.setText(SafeJsonUtil.getString(jsonObject,"favable_title"));

        // Every entry gets the same fixed source label here; only the title and the time come from
        // the data.
        updateTitleTv.setText("看常州");
        updateTimeTv.setText(SafeJsonUtil.getString(jsonObject,"created_at_human"));
    }


    @OnClick(R.id.item_view)
    public void onClick() {
        JumpUtil.go(getContext(),SafeJsonUtil.getJSONObject(getData(),"redirectable"));
    }


}
