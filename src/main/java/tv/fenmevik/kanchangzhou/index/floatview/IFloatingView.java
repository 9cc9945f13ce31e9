package tv.fenmevik.kanchangzhou.index.floatview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fluent setup for the floating view. Every call returns the FloatingView so calls can be chained.
 */
public interface IFloatingView {

    /**
     * Add child view to frameLayout
     *
     * @return single instance of {@link FloatingView}
     */
    FloatingView attach(FrameLayout frameLayout);

    /**
     * attach to current activity
     *
     * @param activity target activity
     * @return single instance of {@link FloatingView}
     */
    FloatingView attach(Activity activity);

    /**
     * remove child view from frameLayout
     *
     * @return single instance of {@link FloatingView}
     */
    FloatingView detach(FrameLayout frameLayout);

    /**
     * detach view from current activity
     *
     * @param activity target activity
     * @return single instance of {@link FloatingView}
     */
    FloatingView detach(Activity activity);

    /**
     * remove current floatingview
     *
     * @return single instance of {@link FloatingView}
     */
    FloatingView remove();

    /**
     * listener callback
     */
    FloatingView listener(MagnetViewListener magnetViewListener);

    /**
     * Layout parameters applied to the floating view when it is added.
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * Drawable resource shown as the floating view's icon.
     */
    FloatingView icon(@DrawableRes int resource);

    /**
     * show current floating view
     *
     * @return single instance of {@link FloatingView}
     */
    FloatingView add();

    /**
     * get current FloatingView
     *
     * @return current
     */
    EnFloatingView getView();
}
