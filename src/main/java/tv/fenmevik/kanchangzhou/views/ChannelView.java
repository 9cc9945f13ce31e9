/*
 * Shows up to four channel slots and keeps one of them highlighted. setData fills the slot views
 * from a JSON array and stores values in view tags. The slot's tag holds the channel id, the
 * logo's tag holds the colored logo URL and the name's tag holds the gray logo URL. setCheck later
 * reads those tags back to swap each logo between its two images, recolor the names and report the
 * chosen channel to the OnCheckListener. setData must therefore run before setCheck can highlight
 * anything.
 */
package tv.fenmevik.kanchangzhou.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

/**
 * 直播频道选择View;
 */

public class ChannelView extends LinearLayout {

    private Context mContext;
    /**
     * Slot i is child i * 2 of this container, so odd-indexed children are skipped. Each slot
     * holds the logo at child 0 and the name at child 1.
     */
    LinearLayout channelV;
    /**
     * Receives the name, id and colored logo of the highlighted channel. It may stay null.
     */
    OnCheckListener onCheckListener;

    public ChannelView(Context context) {
        super(context);
        init(context, null);
    }

    public ChannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The layout is inflated without a parent and then added with match_parent params, so the
        // inner layout fills this view.
        View view = View.inflate(context, R.layout.view_channel, null);
        channelV = (LinearLayout) view.findViewById(R.id.channel_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(view, params);
    }


    /**
     * 设置频道数据
     * @param jsa
     * @param position
     */
    public void setData(final JSONArray jsa, int... position) {
        // Null or empty input, and arrays of more than four channels, leave every slot untouched
        // and select nothing.
        if (jsa == null || jsa.size() == 0) {
            return;
        }
        if (jsa.size() > 4) {
            return;
        }

        for (int i = 0; i < jsa.size(); i++) {
            final int index = i;
            final JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(jsa, i);
            // Only the first jsa.size() slots are made visible and tagged here. The remaining
            // slots are not touched.
            final LinearLayout childV = (LinearLayout) channelV.getChildAt(i * 2);
            childV.setVisibility(View.VISIBLE);
            childV.setTag(SafeJsonUtil.getString(jo, "id"));
            FrescoImageView logoI = (FrescoImageView) childV.getChildAt(0);
            // Every slot starts with its gray logo, and setCheck then loads the colored one for
            // the selected slot.
            logoI.loadView(SafeJsonUtil.getString(jo, "channel_logo_gray"), R.drawable.icon_big_video_logo, false);
            logoI.setTag(SafeJsonUtil.getString(jo, "channel_logo"));
            TextView nameT = (TextView) childV.getChildAt(1);
            nameT.setText(SafeJsonUtil.getString(jo, "channel_name"));
            nameT.setTag(SafeJsonUtil.getString(jo, "channel_logo_gray"));
            // index is captured once per iteration, so each slot's click selects that slot.
            childV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheck(index);
                }
            });
        }

        // The optional first vararg picks the initial selection. A missing value, or one outside
        // 0..3, falls back to 0, so position 5 selects slot 0. A value in range whose slot carries
        // no id tag highlights nothing.
        if (position != null && position.length > 0 && position[0] < 4&&position[0] >= 0) {
                setCheck(position[0]);
        } else {
            setCheck(0);
        }
    }


    /**
     * 设置当前选择视图
     * @param index
     */
    public void setCheck(int index) {
        // Every filled slot is restyled. A negative index highlights none and fires no callback.
        if (index > 3) {
            // No slot exists above index 3, so nothing is restyled.
            return;
        }

        // All four slot positions are scanned, and slots without a tag are skipped, so unfilled
        // slots are neither restyled nor reported.
        for (int i = 0; i < 4; i++) {
            LinearLayout childV = (LinearLayout) channelV.getChildAt(i * 2);
            if (childV.getTag() == null) {
                continue;
            }
            FrescoImageView logoI = (FrescoImageView) childV.getChildAt(0);
            TextView nameT = (TextView) childV.getChildAt(1);
            if (i == index) {
                nameT.setTextColor(mContext.getResources().getColor(R.color.tab_line));
                // The logo tag holds channel_logo, the colored image. The name tag, used in the
                // else branch, holds channel_logo_gray.
                logoI.loadView(logoI.getTag().toString(), R.drawable.icon_big_video_logo, false);
                if (onCheckListener != null) {
                    // The listener fires on every call for the selected slot, including the
                    // initial call made by setData.
                    onCheckListener.onCheck(nameT.getText().toString(), childV.getTag().toString(), logoI.getTag().toString());
                }
            } else {
                nameT.setTextColor(mContext.getResources().getColor(R.color.text_gery_9c));
                logoI.loadView(nameT.getTag().toString(), R.drawable.icon_big_video_logo, false);
            }
        }
    }

    public OnCheckListener getOnCheckListener() {
        return onCheckListener;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    /**
     * The arguments arrive in this order: display name, channel id from the slot tag, colored logo
     * URL.
     */
    public interface OnCheckListener {
        void onCheck(String cname, String cid, String logo);
    }
}
