/*
 * Renders one row of pushed-message history: title, source, image, a relative time and a day
 * header, both derived from push_time. To group rows by day, bindView looks up the previous
 * adapter item by position and hides the day header when both items give the same non-empty day
 * string. Tapping the row hands the whole stored item to JumpUtil.go.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.dataview.TypeBean;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.TimerUtils;

public class HistoryMessageDataView extends DataView<JSONObject> {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.update_time_tv)
    TextView updateTimeTv;
    @BindView(R.id.update_title_tv)
    TextView updateTitleTv;
    @BindView(R.id.img)
    FrescoImageView img;
    @BindView(R.id.item_view)
    View itemV;
    @BindView(R.id.date_tv)
    TextView dateTV;

    public HistoryMessageDataView(Context context) {
        super(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.history_message_list_item, null);
        setView(view);
    }


    @Override
    public void bindView(JSONObject jsonObject) {

        titleTv.setText(SafeJsonUtil.getString(jsonObject, "title"));

        // This push_time is parsed twice below, once for the time label and once for the day
        // header, with no catch around either parse, unlike the previous item's time further down.
        String push_time = SafeJsonUtil.getString(jsonObject, "push_time");

        updateTitleTv.setText(SafeJsonUtil.getString(jsonObject, "source"));

        updateTimeTv.setText(TimerUtils.snsFormat(TimerUtils.parseDate(push_time).getTime()));

        String currentDay = TimerUtils.getNowTimePastDays(TimerUtils.parseDate(push_time));

        dateTV.setText(currentDay);

        img.loadView(SafeJsonUtil.getString(jsonObject, "img"), R.color.image_def);

        // hide the date header when the previous item falls on the same day
        if (getPosition() > 0){

            // Assumes the adapter item at the previous position is a TypeBean wrapping a
            // JSONObject; any other item type fails this cast.
            JSONObject lastJo = (JSONObject) ((TypeBean)getAdapter().getItem(getPosition()-1)).getData();

            // Starts empty, so if the previous item's time cannot be parsed the catch leaves it
            // empty and the header below stays visible.
            String lastDay = "" ;
            try {
                lastDay = TimerUtils.getNowTimePastDays(TimerUtils.parseDate(SafeJsonUtil.getString(lastJo, "push_time")));
            } catch (Exception e) {

            }
            // Example: if the current and previous items both give the same day string, the header
            // is GONE; if the previous time failed to parse, lastDay is empty and the header
            // shows.
            if (currentDay.equals(lastDay) && !TextUtils.isEmpty(lastDay)){
                dateTV.setVisibility(View.GONE);
            }else {
                dateTV.setVisibility(View.VISIBLE);
            }



        }else {
            // The first row always shows its header; every branch sets visibility because a
            // recycled row may arrive with the header already hidden.
            dateTV.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.item_view)
    public void onClick() {

        JumpUtil.go(getContext(),getData());



    }
}
