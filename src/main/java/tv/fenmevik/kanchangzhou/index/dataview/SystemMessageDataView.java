/*
 * Renders one system message row with its date, title and content. A tap on the item view sends a
 * request that marks the message read on the server, then navigates using the row's own JSON. The
 * jump does not wait for the request, and the request result is ignored.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.TimerUtils;

@SuppressWarnings("all")
public class SystemMessageDataView extends DataView<JSONObject> {
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.date_tv)
    TextView dateTV;
    @BindView(R.id.item_view)
    View itemV;
    @BindView(R.id.title_tv)
    TextView titleTv;

    public SystemMessageDataView(Context context) {
        super(context);
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.system_message_list_item, null);
        setView(viewGroup);
    }

    public void bindView(JSONObject jo) {
        // The "created_at_timestamp" value is multiplied by 1000 because the formatter takes
        // milliseconds, so 1600000000 becomes 1600000000000. The multiply is done on a long.
        dateTV.setText(TimerUtils.snsFormatDef(SafeJsonUtil.getLong(jo, "created_at_timestamp") * 1000, "yyyy-MM-dd HH:mm"));
        titleTv.setText(SafeJsonUtil.getString(jo, "title"));
        contentTv.setText(SafeJsonUtil.getString(jo, "content"));
    }

    @OnClick({R.id.item_view})
    public void onClick() {
        String id = SafeJsonUtil.getString(getData(), "id");
        Net net = new Net();
        // A missing "id" is formatted as the text "null".
        net.setUrl(String.format("https://news.example/api/v1/notify/%s/read", id));
        net.get(new Task<Result>() {
            public void onResult(Result data) {
            }
        });
        JumpUtil.go(getContext(), getData());
    }
}
