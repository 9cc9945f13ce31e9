/*
 * Builds a header with two parts: a scrolling strip of upcoming programs and a vertical list of
 * live rooms. The constructor inflates the layout once, looks up the views and sends pre_layout
 * taps to PreProgramActivity. setPreData and setLiveData each rebuild one part from a JSON array
 * and hide it when the array is null or empty. The upcoming rows and their scroller share the
 * views list, which every non-empty setPreData call refills. Live rows open their site through
 * JumpUtil as an external redirect.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.layoutscroll.layoutscrollcontrols.view.EasyLayoutListener;
import com.layoutscroll.layoutscrollcontrols.view.EasyLayoutScroll;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.live.PreProgramActivity;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;

public class YiLiveHeaderDataView extends LinearLayout {

    EasyLayoutScroll easylayoutscroll;
    View pre_layout;
    TextView countDesT;
    /**
     * Rows for the scroller; each non-empty setPreData call clears and rebuilds them and hands
     * them to easylayoutscroll.
     */
    List<View> views = new ArrayList<>();
    Context mContext;
    LinearLayout liveLayout;
    View live_layout_parentV;

    public YiLiveHeaderDataView(Context context) {
        super(context);
        mContext = context;
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.yi_live_header_item_view, null);
        LinearLayout.LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);

        easylayoutscroll = (EasyLayoutScroll) view.findViewById(R.id.up_view);
        countDesT = (TextView) view.findViewById(R.id.count_des);
        liveLayout = (LinearLayout) view.findViewById(R.id.live_layout);
        pre_layout = view.findViewById(R.id.pre_layout);
        live_layout_parentV = view.findViewById(R.id.live_layout_parent);
        pre_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, PreProgramActivity.class);
                mContext.startActivity(it);
            }
        });
    }

    public void setPreData(JSONArray jsa) {
        // On empty input only the part is hidden: the old rows stay in views, and the scroller is
        // neither stopped nor cleared.
        if (jsa == null || jsa.size() == 0) {
            pre_layout.setVisibility(View.GONE);
            return;
        }else {
            pre_layout.setVisibility(View.VISIBLE);
        }
        views.clear();

        // The scroller gets the emptied list and is stopped before any row is inflated, then gets
        // the full list and is restarted after the loop.
        easylayoutscroll.setEasyViews(views);
        easylayoutscroll.stopScroll();
        for (int i = 0; i < jsa.size(); i++) {
            final JSONObject jo = jsa.getJSONObject(i);
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_pre_program, null);
            TextView tv_title = (TextView) moreView.findViewById(R.id.foreshow_title);
            tv_title.setText(SafeJsonUtil.getString(jo, "title"));
            TextView timeT = (TextView) moreView.findViewById(R.id.foreshow_time);
            // Start time (in seconds) is shown as month-day hour:minute, for example "03-07 19:30".
            String timeStr = CZUtil.formatTime(SafeJsonUtil.getLong(jo, "begin_time_timestamp") * 1000, "MM-dd HH:mm");
            timeT.setText(timeStr);
            views.add(moreView);
        }
        // The label is the entry count followed by fixed text and '>', so three entries give a
        // label starting with '3'.
        countDesT.setText(jsa.size()+"场即将开始"+">");
        easylayoutscroll.setEasyViews(views);
        easylayoutscroll.startScroll();
        // A tap on any row opens the program list, whatever its position; each call replaces the
        // listener.
        easylayoutscroll.setOnItemClickListener(new EasyLayoutListener.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View view) {
                Intent it = new Intent(mContext, PreProgramActivity.class);
                mContext.startActivity(it);
            }
        });

    }

    public void setLiveData(JSONArray jsa) {
        if (jsa == null || jsa.size() == 0) {
            liveLayout.setVisibility(View.GONE);
            live_layout_parentV.setVisibility(View.GONE);
            return;
        }
        liveLayout.setVisibility(View.VISIBLE);
        live_layout_parentV.setVisibility(View.VISIBLE);
        // Old rows are removed first, so repeated calls replace the list instead of appending to
        // it.
        liveLayout.removeAllViews();
        for (int i = 0; i < jsa.size(); i++) {
            final JSONObject jo = jsa.getJSONObject(i);
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_live_program, null);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = SafeJsonUtil.getString(jo, "site_url");
                    if (!url.contains("http")) {
                        url = "http://" + url;
                    }
                    // JumpUtil.go receives a redirect object of type external that carries the
                    // final URL, the same kind of object VideosDataView passes as redirectable.
                    JSONObject redirectableJo = new JSONObject();
                    redirectableJo.put("redirect_type", "external");
                    redirectableJo.put("redirect_url", url);
                    JumpUtil.go(mContext, redirectableJo);
                }
            });
            TextView tv_title = (TextView) moreView.findViewById(R.id.live_title);
            tv_title.setText(SafeJsonUtil.getString(jo, "title"));
            TextView sourceT = (TextView) moreView.findViewById(R.id.live_source);
            sourceT.setText(SafeJsonUtil.getString(jo, "user_nickname"));
            FrescoImageView picI = (FrescoImageView) moreView.findViewById(R.id.live_pic);
            picI.loadView(SafeJsonUtil.getString(jo, "cover"), R.color.image_def, false);
            // Each row fills the list's width and wraps its own height.
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            liveLayout.addView(moreView, params);
        }
    }
}
