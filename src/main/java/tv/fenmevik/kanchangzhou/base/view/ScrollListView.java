/*
 * Extends ListView to turn vertical drags at the top or bottom edge into a progress value for
 * pull-down and pull-up listeners, with overscroll disabled. onTouchEvent records a start y and,
 * while at an edge, converts the drag distance with moveToProcess. It reports drag progress
 * through onUpdateTop and onUpdateBottom, and the release through onTopUp and onBottomUp.
 * lastupprocess and lastbottomprocess carry state from move events to the release. After each
 * draw, a change in the first child's top is reported with the old and new values. Every touch
 * event still reaches ListView.
 */
package tv.fenmevik.kanchangzhou.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

public class ScrollListView extends ListView {
	public static final String logTag = "ScrollListView";
	/**
	 * Y position drags are measured from. It is set on down only at an edge, or on the first move
	 * if no down was seen.
	 */
	public float starty = 0;
	public boolean hasdown = false; 
	public boolean isDown = false; 
	public int scrollUpCount = 0;
	public int scrollDownCount = 0;

	/**
	 * Last progress reported at each edge, reset to 0 after a release.
	 */
	public float lastupprocess = 0;
	public float lastbottomprocess = 0;

	public interface OnUpdateViewListener { 
		public void onUpdateTop(float proces);

		public void onUpdaetBottom(float process);

		public boolean onTopUp(float process);

		public boolean onBottomUp(float process);
	}
    public interface OnFristViewTopChangeListener{
    	public void onTopChange(int top,int lastTop);
    }
    
    OnFristViewTopChangeListener onFristViewTopChangeListener;

	public void setOnFristViewTopChangeListener(
			OnFristViewTopChangeListener onFristViewTopChangeListener) {
		this.onFristViewTopChangeListener = onFristViewTopChangeListener;
	}

	public void setOnUpdateViewListener(OnUpdateViewListener onUpdateViewListener) {
		this.onUpdateViewListener = onUpdateViewListener;
	}

	public OnUpdateViewListener onUpdateViewListener;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollListView(Context context) {
		super(context);
		init();
	}
     /**
      * First child's top at the previous draw, starting at 0.
      */
     int lastFristTop;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An empty list reports nothing.
		if (getChildAt(0) == null)return;
		int top=getChildAt(0).getTop();
		if (lastFristTop!=top) {
			// Called before lastFristTop is updated, so the listener receives the new and the
			// previous top.
			onFristViewTopChange(top);
			lastFristTop=top;
		}
		
	}
	
	public void onFristViewTopChange(int top){
		if (onFristViewTopChangeListener!=null) {
			onFristViewTopChangeListener.onTopChange(top, lastFristTop);
		}
	}
	
	@SuppressLint("NewApi") public void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	public boolean isTop() {
		if (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null && getChildAt(0).getTop() <= getPaddingTop()) {
			return true;
		}
		return false;
	}

	public boolean isBottom() {
		// For an empty list both sides are -1, so it also counts as bottom.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Any nonzero vertical delta returns true without calling super, so ListView never applies
		// vertical overscroll. Only deltaY 0 reaches super.
		if (deltaY < 0) {
			return true;
		}
		if (deltaY > 0) {
			return true;
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
	};

	/**
	 * 处理顶部下拉和底部上拉的触摸进度
	 * 
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float movey;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hasdown = true;
			if (isTop() || isBottom()) {
				starty = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!hasdown) {
				starty = event.getY();
				hasdown = true;
			}
			if (isTop()) {
				// 可以下拉刷新
				movey = event.getY() - starty;
				if (movey > 0) {
					// Keeps the list pinned at the first item while the user pulls down.
					smoothScrollToPosition(0);
					// Example: width 1080 and a 270 px pull give progress 0.5.
					onUpdateTop(moveToProcess(movey));
				}

			} else if (isBottom()) {
				// 可以加载更多
				movey = -(event.getY() - starty);
				if (movey > 0) {
					// Keeps the last row selected while the user pulls up.
					setSelection(getCount() - 1);
					onUpdateBottom(moveToProcess(movey));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			hasdown = false;
			// A positive last progress lets a release still report after the list has left the
			// edge; it is cleared once the release is reported.
			if (isTop() || lastupprocess > 0) {
				movey = event.getY() - starty;
				// Release progress uses the same starty and can be negative if the finger moved
				// back.
				onTopUp(moveToProcess(movey));
				lastupprocess = 0;
			} else if (isBottom() || lastbottomprocess > 0) {
				movey = -(event.getY() - starty);
				onBottomUp(moveToProcess(movey));
				lastbottomprocess = 0;
			}
			break;
		default:
			break;
		}
		// The list always scrolls normally, and the result is ListView's own.
		return super.onTouchEvent(event);
	}

	/**
	 * Passes an event to ListView without the edge tracking above.
	 */
	public boolean superOntoUchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public float moveToProcess(float movey) {
		// Progress is distance over half the view width, so a drag of half the width reads 1.0.
		return movey / (getWidth() / 2f);
	}

	public void onUpdateTop(float process) {
		lastupprocess = process;
		if (onUpdateViewListener != null) {
			onUpdateViewListener.onUpdateTop(process);
		}
	}

	public void onUpdateBottom(float process) {
		lastbottomprocess = process;
		if (onUpdateViewListener != null) {
			onUpdateViewListener.onUpdaetBottom(process);
		}
	}

	public boolean onTopUp(float process) {
		// Records the release progress; onTouchEvent then zeroes it.
		lastupprocess = process;
		if (onUpdateViewListener != null) {
			// The listener's boolean is returned, but onTouchEvent ignores it.
			return onUpdateViewListener.onTopUp(process);
		}
		return false;
	}

	public boolean onBottomUp(float process) {
		lastbottomprocess = process;
		if (onUpdateViewListener != null) {
			return onUpdateViewListener.onBottomUp(process);
		}
		return false;
	}

	Toast toast;
}
