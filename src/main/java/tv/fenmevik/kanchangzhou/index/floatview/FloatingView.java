/*
 * Manages one app-wide floating audio ball that is carried across activities. The ball is created
 * once from the application context, and the container is held weakly. Screens call attach to move
 * the same view into their content frame and detach to take it out. add creates the ball and
 * places it if a container is known, and remove drops the ball entirely. The icon and layout
 * params are remembered for a later add, while listener only reaches a ball that already exists.
 */
package tv.fenmevik.kanchangzhou.index.floatview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.duohuo.core.ioc.Ioc;

import java.lang.ref.WeakReference;

import tv.fenmevik.kanchangzhou.R;

/**
 * Keeps the one floating audio ball and moves it into the content frame of the activity in front.
 */
public class FloatingView implements IFloatingView {

    /**
     * volatile makes the double-checked creation in get publish a fully built instance to other
     * threads.
     */
    private static volatile FloatingView mInstance;

    private EnFloatingView mEnFloatingView;
    /**
     * Held weakly so the singleton does not keep a destroyed activity's view tree alive.
     */
    private WeakReference<FrameLayout> mContainer;
    @DrawableRes
    private int mIcon = R.drawable.paycolumn_audio_wave1;
    /**
     * Null until layoutParams is called, and add then falls back to defaultParams.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    @Override
    public FloatingView remove() {
        if (mEnFloatingView != null && mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        // Clearing the field makes the next add build a new view, which has none of the listeners
        // set on the old one.
        mEnFloatingView = null;
        return this;
    }

    /**
     * Creates the ball once and puts it into the current container, if one is attached.
     */
    @Override
    public FloatingView add() {
        // Guards against two callers both seeing null and each building a ball.
        synchronized (this) {
            if (mEnFloatingView == null) {
                // Using the application context keeps the view from holding on to one activity, so
                // it can move between them.
                mEnFloatingView = new EnFloatingView(Ioc.getApplicationContext(), mIcon);
                mEnFloatingView.setLayoutParams(mLayoutParams != null ? mLayoutParams : defaultParams());
                // With no container attached yet, the ball stays unplaced until the next attach.
                addToContainer();
            }
        }
        return this;
    }

    /**
     * Re-snaps the ball to its edge after it changed size (shrunk or opened).
     */
    public void updateView() {
        final EnFloatingView view = mEnFloatingView;
        if (view == null) {
            return;
        }
        view.requestLayout();
        // post runs updateSize and moveToEdge in a later message on the view's queue, after the
        // layout requested above, so they work from the new size.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.updateSize();
                view.moveToEdge();
            }
        });
    }

    @Override
    public FloatingView attach(Activity activity) {
        // A null activity gives a null root, which the container overload ignores.
        return attach(getActivityRoot(activity));
    }

    @Override
    public FloatingView attach(FrameLayout container) {
        if (container == null) {
            return this;
        }
        // Replaces any earlier container without touching it; addToContainer then moves the ball
        // across.
        mContainer = new WeakReference<>(container);
        addToContainer();
        return this;
    }

    @Override
    public FloatingView detach(Activity activity) {
        return detach(getActivityRoot(activity));
    }

    @Override
    public FloatingView detach(FrameLayout container) {
        // The ball is removed only if it sits in this container, so a late detach of a previous
        // frame leaves the ball where a newer attach put it.
        if (mEnFloatingView != null && container != null && mEnFloatingView.getParent() == container) {
            container.removeView(mEnFloatingView);
        }
        // The container is forgotten only when it is the current one, so an older container being
        // detached does not undo a newer attach.
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public EnFloatingView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView icon(@DrawableRes int resource) {
        mIcon = resource;
        return this;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        // With no ball yet, the listener is dropped, so this call only has an effect after add.
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    private void addToContainer() {
        FrameLayout container = getContainer();
        // Returns early when the ball is already in this container, so repeated attach calls do
        // not add it again.
        if (mEnFloatingView == null || container == null || mEnFloatingView.getParent() == container) {
            return;
        }
        // A view can have only one parent, and addView throws if the ball is still inside the
        // previous frame.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        container.addView(mEnFloatingView);
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        // android.R.id.content is the frame that holds the activity's content view.
        return (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private FrameLayout.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default place is the bottom start corner, with MARGIN_EDGE on both sides and ten
        // times that margin at the bottom.
        params.gravity = Gravity.BOTTOM | Gravity.START;
        int margin = FloatingMagnetView.MARGIN_EDGE;
        params.setMargins(margin, 0, margin, margin * 10);
        return params;
    }
}
