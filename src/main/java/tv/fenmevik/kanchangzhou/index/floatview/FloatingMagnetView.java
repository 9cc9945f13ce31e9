/*
 * Makes a frame layout draggable by touch and snaps it to the nearer side edge when released. A
 * press shorter than 150 ms counts as a tap and is passed to MagnetViewListener according to which
 * child the press went down on. Child touch listeners write that child's name into `tag` before
 * this view's own onTouchEvent reads it on release. The children are looked up 300 ms after
 * construction, so taps only reach the listener after that point. `mMaxX` comes from updateSize
 * and is used by the snap logic, and MoveAnimator animates the snap on the main looper.
 */
package tv.fenmevik.kanchangzhou.index.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.floatview.utils.SystemUtils;

public class FloatingMagnetView extends FrameLayout {
	private View view;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	View menuShrink;
	View menuBox;
	View iconV;
	View stopV;
	View nextV;
	View closeV;
	/**
	 * The no-argument Handler binds to the constructing thread's looper and is only used for the
	 * delayed child lookup in init.
	 */
	Handler handler = new Handler();
	/**
	 * An empty tag matches no case in the release switch, so a tap outside the known children
	 * calls no listener method.
	 */
	String tag = "";

	/**
	 * Holds the latest event passed to onTouchEvent, assigned before the null check.
	 */
	public MotionEvent event;
	/**
	 * Pixel gap kept between the view and the left or right screen edge after a snap.
	 */
	public static final int MARGIN_EDGE = 13;
	protected int mMaxX;
	private int mScreenHeight;
	private float mOriginalRawX;
	private float mOriginalRawY;
	private float mOriginalX;
	private float mOriginalY;
	private long mLastTouchDownTime;
	/**
	 * Time in milliseconds; a release under this long after the down counts as a tap however far
	 * the finger moved.
	 */
	private static final int TOUCH_TIME_THRESHOLD = 150;

	private MagnetViewListener mMagnetViewListener;
	public MoveAnimator mMoveAnimator;
	private int mStatusBarHeight;


	public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
		this.mMagnetViewListener = magnetViewListener;
	}

	public FloatingMagnetView(Context context) {
		this(context, null);
	}

	public FloatingMagnetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init() {
		// The animator must exist before updateSize or any touch, because ACTION_DOWN calls stop
		// on it.
		mMoveAnimator = new MoveAnimator();
		mStatusBarHeight = SystemUtils.getStatusBarHeight(getContext());
		setClickable(false);
		// Runs before layout, so getWidth() is still 0 here and mMaxX equals the full screen width
		// until the first ACTION_DOWN recomputes it.
		updateSize();

		//点击时的事件
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delay gives the children time to be added; findViewById returns null for any
				// still missing, and setOnclick then skips them.
				menuShrink = findViewById(R.id.menu_shrink);
				menuBox = findViewById(R.id.menu_box);
				iconV = findViewById(R.id.icon);
				stopV = findViewById(R.id.stop);
				nextV = findViewById(R.id.next);
				closeV = findViewById(R.id.close);

				FloatingMagnetView.this.setOnclick();

			}
		}, 300);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.event = event;
		if (event == null) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Order matters: the start position is saved first, sizes are refreshed, then any
				// running snap is cancelled so it does not fight the drag.
				changeOriginalTouchParams(event);
				updateSize();
				mMoveAnimator.stop();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition(event);
				break;
			case MotionEvent.ACTION_UP:
				// The snap is started before the tap check, so the view also settles at the edge
				// after a tap.
				moveToEdge();
				// `tag` names the child this press went down on; it is cleared at each release, so a
				// later press beside the children names none.
				String touched = tag;
				tag = "";
				if (isOnClickEvent()) {
					// The child touch listeners run before this method and return false, so the
					// event still reaches here.
					switch (touched) {
						case "menu_shrink":
							onClickMenuShrink();
							break;
						case "icon":
							onClickIcon();
							break;
						case "stop":
							onClickStop();
							break;
						case "next":
							onClickNext();
							break;
						case "close":
							onRemove();
							break;
					}
					return false;
				}
				break;
		}
		// Returning true from ACTION_DOWN keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	protected void dealClickEvent() {
		if (mMagnetViewListener != null) {
			mMagnetViewListener.onClick(this);
		}
	}

	protected void onClickMenuShrink() {
		if (mMagnetViewListener != null) {
			mMagnetViewListener.onClickMenuShrink(this);
		}
	}

	protected void onClickIcon() {
		if (mMagnetViewListener != null) {
			mMagnetViewListener.onClickIcon(this);
		}
	}

	protected void onClickStop() {
		if (mMagnetViewListener != null) {
			mMagnetViewListener.onClickStop(this);
		}
	}

	protected void onClickNext() {
		if (mMagnetViewListener != null) {
			mMagnetViewListener.onClickNext(this);
		}
	}

	protected boolean isOnClickEvent() {
		// Example: down at t and up at t+149 gives true; up at t+150 gives false because the
		// comparison is strict.
		return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
	}

	/**
	 * set on click menu listeners
	 */
	public void setOnclick() {
		// Only menuShrink is checked; finding it is what gates setting all five listeners.
		if (menuShrink != null) {
			menuShrink.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tag = "menu_shrink";
					return false;
				}
			});
			iconV.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tag = "icon";
					return false;
				}
			});
			stopV.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tag = "stop";
					return false;
				}
			});
			nextV.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tag = "next";
					return false;
				}
			});
			closeV.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					tag = "close";
					return false;
				}
			});
		}
	}

	/**
	 * 更新view位置
	 *
	 * @param event
	 */
	public void updateViewPosition(MotionEvent event) {
		// X follows the finger with no clamp; only Y is bounded.
		setX(mOriginalX + event.getRawX() - mOriginalRawX);

		// keep between the status bar and the bottom of the screen
		float desY = mOriginalY + event.getRawY() - mOriginalRawY;
		// Example: status bar 60, screen 1920, view 200 high gives desY clamped to the range
		// 60..1720.
		if (desY < mStatusBarHeight) {
			desY = mStatusBarHeight;
		}
		// This clamp runs last, so if the view is taller than the space, the bottom limit wins
		// over the top one.
		if (desY > mScreenHeight - getHeight()) {
			desY = mScreenHeight - getHeight();
		}

		setY(desY);

	}

	/**
	 * Called on ACTION_DOWN; moves are applied as finger offsets from this snapshot rather than
	 * from the previous event.
	 */
	private void changeOriginalTouchParams(MotionEvent event) {
		mOriginalX = getX();
		mOriginalY = getY();
		mOriginalRawX = event.getRawX();
		mOriginalRawY = event.getRawY();
		mLastTouchDownTime = System.currentTimeMillis();
	}

	public void updateSize() {
		// This holds the largest X that keeps the view fully on screen. For
		// example, 1080 - 200 = 880.
		mMaxX = SystemUtils.getScreenWidth(getContext()) - getWidth();
		mScreenHeight = SystemUtils.getScreenHeight(getContext());
	}

	/**
	 * Snaps to X = 13 on the left or mMaxX - 13 on the right (880 - 13 = 867) and keeps the
	 * current Y.
	 */
	public void moveToEdge() {
		float moveDistance;
		if (isNearestLeft()) {
			moveDistance = MARGIN_EDGE;
		} else {
			moveDistance = mMaxX - MARGIN_EDGE;
		}
		// The target Y is the current Y, so the snap only moves along X.
		mMoveAnimator.start(moveDistance, getY());
	}


	protected boolean isNearestLeft() {
		// Integer midpoint: with mMaxX 880 the middle is 440, so X 439.9 snaps left and X 440
		// snaps right.
		int middle = mMaxX / 2;
		return getX() < middle;
	}

	public void onRemove() {
		if (mMagnetViewListener != null) {
			mMagnetViewListener.onRemove(this);
		}
	}

	/**
	 * manager view movement animation
	 * <p>
	 * inner helper class
	 */
	protected class MoveAnimator implements Runnable {

		/**
		 * Posts to the main looper, so each animation step changes the view on the UI thread.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		private float destinationX;
		private float destinationY;
		private long startingTime;

		void start(float x, float y) {
			this.destinationX = x;
			this.destinationY = y;
			startingTime = System.currentTimeMillis();
			handler.post(this);
		}

		@Override
		public void run() {
			// Ends the animation once the view's topmost ancestor has no parent, i.e. the view is
			// no longer in a window.
			if (getRootView() == null || getRootView().getParent() == null) {
				return;
			}
			// Progress grows from 0 to 1 over 400 ms, and each step covers that fraction of the
			// distance still left. For example, at 100 ms a step covers a quarter of the remaining
			// gap. From 400 ms on, a step closes the gap exactly.
			float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
			float deltaX = (destinationX - getX()) * progress;
			float deltaY = (destinationY - getY()) * progress;
			move(deltaX, deltaY);
			if (progress < 1) {
				// Reposts itself with no delay, so steps run on each main-loop pass until 400 ms
				// have passed.
				handler.post(this);
			}
		}

		public void stop() {
			// Removes any pending step, which ends the animation where it stands.
			handler.removeCallbacks(this);
		}
	}

	/**
	 * move x and y
	 *
	 * @param deltaX
	 * @param deltaY
	 */
	private void move(float deltaX, float deltaY) {
		setX(getX() + deltaX);
		setY(getY() + deltaY);
	}

}
