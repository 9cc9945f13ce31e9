/*
 * A plain TextView row sized for a RecyclerView: full width, 50dp tall (50 times the density, so
 * 150 px at density 3), with centred grey text, starting in the not-loading state.
 */
package net.duohuo.czinfo.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.fenmevik.kanchangzhou.R;

/**
 * Last row of a MagScollerRecyclerView list: says whether the next page is loading.
 */
public class MagLoadingFooter extends TextView {

    public MagLoadingFooter(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.text_gery_9c));
        setLoading(false);
    }

    /**
     * Only the text changes and the row keeps its height, so switching state does not resize the
     * row.
     */
    public void setLoading(boolean loading) {
        setText(loading ? "正在加载..." : "上拉加载更多");
    }
}
