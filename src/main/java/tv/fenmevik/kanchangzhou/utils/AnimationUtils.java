/*
 * Both public methods call animateHeight, which tweens the view's layout height over 200 ms from
 * its current value to the target and sets the layout params again on each frame, so the parent
 * lays out again.
 */
package tv.fenmevik.kanchangzhou.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Collapses or expands a bar by animating its height, so the views below move with it.
 */
public class AnimationUtils {

    public static void invisibleAnimator(View view, int height) {
        animateHeight(view, 0);
    }

    public static void visibleAnimator(View view, int height) {
        animateHeight(view, height);
    }

    private static void animateHeight(final View view, int to) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A negative height means MATCH_PARENT or WRAP_CONTENT, so the drawn height is used as the
        // start; for example, WRAP_CONTENT drawn at 120 px starts from 120. After any animation
        // the height stays a fixed pixel value.
        int from = lp.height >= 0 ? lp.height : view.getHeight();
        // Equal heights start no animation, and the layout params are left untouched.
        if (from == to) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
