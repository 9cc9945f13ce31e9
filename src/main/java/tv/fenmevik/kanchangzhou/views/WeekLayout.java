/*
 * Renders a row of up to seven day cells and keeps at most one of them highlighted. setData fills
 * each cell from a JSON object (its "week", "day" and "date" fields), makes each filled cell
 * selectable by click, then picks a starting cell. setCheck recolors every cell, shows the
 * underline only on the chosen one, and reports that cell's stored date to the listener. Each cell
 * must be a LinearLayout holding two TextViews followed by an underline view. The row must have at
 * least as many children as the array has entries.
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

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;

public class WeekLayout extends LinearLayout {
    /**
     * Row container from view_week; setData and setCheck reach the cells by child position.
     */
    LinearLayout weekV;
    OnCheckListener onCheckListener;
    private Context mContext;

    public WeekLayout(Context context) {
        super(context);
        init(context, null);
    }

    public WeekLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The layout is inflated with a null root and then added with match_parent params, so the
        // inflated row fills this view.
        View v = View.inflate(context, R.layout.view_week, null);
        weekV = (LinearLayout) v.findViewById(R.id.week_layout);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(v, p);
    }

    /**
     * Arrays that are null, empty or longer than seven are ignored, and the cells keep their
     * previous contents. Only the first position argument is read. A missing or out-of-range
     * position selects the last filled cell: setData(arr) checks the last day, while
     * setData(arr, 2) checks the third.
     */
    public void setData(JSONArray jsa, int... position) {
        if (jsa == null || jsa.size() == 0) {
            return;
        }
        if (jsa.size() > 7) {
            return;
        }
        // Cells past jsa.size() keep their old text and tag, yet setCheck still dims them with the
        // rest.
        for (int i = 0; i < jsa.size(); i++) {
            // Copied into a final local so each click listener captures its own position and not
            // the loop variable.
            final int index = i;
            JSONObject jo = SafeJsonUtil.getJSONObjectFromArray(jsa, i);
            LinearLayout childV = (LinearLayout) weekV.getChildAt(i);
            TextView enNameT = (TextView) childV.getChildAt(0);
            TextView numNameT = (TextView) childV.getChildAt(1);
            enNameT.setText(SafeJsonUtil.getString(jo, "week"));
            numNameT.setText(SafeJsonUtil.getString(jo, "day"));
            // The date is stored as the cell's tag, which setCheck reads back for the listener.
            childV.setTag(SafeJsonUtil.getString(jo, "date"));
            childV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheck(index);
                }
            });
        }
        // Example: with five entries, a position of {7} or {-1}, or no argument at all, falls back
        // to setCheck(4).
        if (position == null || position.length <= 0 || position[0] >= jsa.size() || position[0] < 0) {
            setCheck(jsa.size() - 1);
        } else {
            setCheck(position[0]);
        }
    }

    public void setCheck(int index) {
        // Only indexes above 6 are rejected. A negative index, or one past the last child, matches
        // no cell, so every cell is dimmed and the listener is not called.
        if (index > 6) {
            return;
        }
        for (int i = 0; i < weekV.getChildCount(); i++) {
            LinearLayout childV = (LinearLayout) weekV.getChildAt(i);
            TextView enNameT = (TextView) childV.getChildAt(0);
            TextView numNameT = (TextView) childV.getChildAt(1);
            View lineV = childV.getChildAt(2);
            if (i == index) {
                lineV.setVisibility(View.VISIBLE);
                enNameT.setTextColor(mContext.getResources().getColor(R.color.white_FC));
                numNameT.setTextColor(mContext.getResources().getColor(R.color.white_FC));
                if (onCheckListener != null) {
                    // The listener fires once for each setCheck call that matches a cell, even
                    // when that cell was already selected.
                    onCheckListener.onCheck(childV.getTag().toString());
                }
            } else {
                lineV.setVisibility(View.INVISIBLE);
                enNameT.setTextColor(mContext.getResources().getColor(R.color.white_FC_60));
                numNameT.setTextColor(mContext.getResources().getColor(R.color.white_FC_60));
            }

        }
    }

    public OnCheckListener getOnCheckListener() {
        return onCheckListener;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public interface OnCheckListener {
        void onCheck(String date);
    }
}
