/*
 * Turns list scroll callbacks into direction events on the shared EventBus under
 * "HomeListScrollChange": 1 when the first visible index grows, 2 when it shrinks.
 * onScrollStateChanged sets the touch flag that onScroll checks. Events fire only on a change of
 * direction, and at most once per 300 ms.
 */
package tv.fenmevik.kanchangzhou.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;

public class HomeScrollListener implements OnScrollListener {
    private int     oldVisibleItem = 0;
    /**
     * Starts true, so scroll callbacks that arrive before any state change can still fire.
     */
    private boolean touchFlg       = true;
    private int     scallType      = 0;// 0不操作 1向下滑动 2向上滑动
    /**
     * Time of the last fired event. onScroll ignores callbacks within spaceTime ms of it.
     */
    private long    scallTime      = 0;
    private int     spaceTime      = 300;

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // SCROLL_STATE_FLING 用户曾经触摸但已经抬起手指
        // SCROLL_STATE_IDLE 完全停止了
        // SCROLL_STATE_TOUCH_SCROLL 有触摸
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING
                || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            touchFlg = true;
        } else {
            touchFlg = false;
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        long time = System.currentTimeMillis();
        // Inside that window oldVisibleItem is not updated either. For example, after an event at
        // 1000 ms, callbacks up to 1300 are skipped, and the call at 1301 compares against the
        // position from before 1000.
        if (time - scallTime > spaceTime) {
            if (firstVisibleItem > oldVisibleItem && touchFlg) {
                // Fires only on a change of direction, so steady scrolling one way yields a single
                // event. Because scallType starts at 0, the first move in either direction fires.
                if (scallType != 1) {
                    scallTime = time;
                    scallType = 1;
                    Ioc.get(EventBus.class).fireEvent("HomeListScrollChange", scallType);
                }
            }
            if (oldVisibleItem > firstVisibleItem && touchFlg) {
                if (scallType != 2) {
                    scallTime = time;
                    scallType = 2;
                    Ioc.get(EventBus.class).fireEvent("HomeListScrollChange", scallType);
                }
            }
            // Updated even while touchFlg is false, so movement while idle resets the baseline
            // without firing.
            oldVisibleItem = firstVisibleItem;
        }
    }

}
