/*
 * Renders one upcoming-program list item from a JSON object: its title, formatted start time,
 * cover image, and a subscribe button whose icon shows whether the object's subscribe field is
 * empty. Tapping the button while not subscribed sends a GET subscribe request for the item's id.
 * On a response code of 1, the view writes a non-empty subscribe value into its own data and calls
 * notifyChange, so the item can redraw as subscribed. Any other code shows the server's msg as a
 * toast.
 */
package tv.fenmevik.kanchangzhou.live.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.CZUtil;

public class PreProgarmDataView extends DataView<JSONObject> {

    @BindView(R.id.live_pic)
    FrescoImageView livePic;
    @BindView(R.id.live_title)
    TextView liveTitle;
    @BindView(R.id.live_source)
    TextView liveSource;
    @BindView(R.id.subscribe)
    ImageView subscribeI;

    Context mContext;

    public PreProgarmDataView(Context context) {
        super(context);
        mContext = context;
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_pre_list, null);
        setView(view);
    }

    @Override
    public void bindView(JSONObject jsonObject) {
        liveTitle.setText(SafeJsonUtil.getString(jsonObject, "title"));
        liveSource.setText(CZUtil.timeStamp2Date(SafeJsonUtil.getString(jsonObject, "begin_time_timestamp"), null));
        String subscribe = SafeJsonUtil.getString(jsonObject, "subscribe");
        // An empty or missing subscribe value means not subscribed and shows yuyue_n; any
        // non-empty value shows yuyue_f.
        if (TextUtils.isEmpty(subscribe)) {
            subscribeI.setImageResource(R.drawable.yuyue_n);
        } else {
            subscribeI.setImageResource(R.drawable.yuyue_f);
        }
        // The listener captures subscribe as it was read in this bind, so a tap sends a request
        // only when that value was empty; a new value takes effect only at the next bindView.
        subscribeI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(subscribe)) {
                    subscribe(SafeJsonUtil.getString(jsonObject, "id"));
                }
            }
        });

        livePic.loadView(SafeJsonUtil.getString(jsonObject, "cover"), R.color.image_def, false);
    }

    private void subscribe(String id) {
        Net net = new Net();
        net.setUrl(String.format("https://kcz.cztv.tv/api/v1/live/subscribe/%s", id));
        net.get(new Task<Result>() {

            @Override
            public void onResult(Result result) {
                // A failed result is dropped without feedback; only a successful result's data is
                // inspected for code.
                if (result.success()) {
                    JSONObject jo = result.getRData();
                    int code = SafeJsonUtil.getInteger(jo, "code");
                    // Code 1 means subscribed: putting any non-empty subscribe into the bound JSON
                    // makes the next bind show yuyue_f and stops further requests.
                    if (1 == code) {
                        PreProgarmDataView.this.getData().put("subscribe", "2020");
                        PreProgarmDataView.this.notifyChange();
                    } else {
                        // Any other code shows the server's msg as a short toast through the
                        // Ioc-provided dialog, using the application context.
                        Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(jo, "msg"));

                    }
                }
            }
        });


    }
}
