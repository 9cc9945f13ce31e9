// Stand-in for EasyLayoutScroll's EasyLayoutListener: the item-click callback of the rolling strip.
package com.layoutscroll.layoutscrollcontrols.view;

import android.view.View;

public class EasyLayoutListener {
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
