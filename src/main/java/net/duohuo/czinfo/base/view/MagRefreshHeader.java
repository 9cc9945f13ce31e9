package net.duohuo.czinfo.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * First row of a MagScollerRecyclerView list, so list positions count one header row. These lists
 * are not pulled to refresh, so it stays collapsed.
 */
public class MagRefreshHeader extends View {

    public MagRefreshHeader(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }
}
