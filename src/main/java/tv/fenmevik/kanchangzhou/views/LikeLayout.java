/*
 * Each call to addHeartView adds a new ImageView, so several hearts can be on screen at once. Each
 * heart animates independently for 800ms, and its own listener removes it when its animation ends.
 */
package tv.fenmevik.kanchangzhou.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.fenmevik.kanchangzhou.R;

/**
 * Overlay that pops a heart where the user double-tapped; the heart grows, floats up and fades,
 * then is removed.
 */
public class LikeLayout extends FrameLayout {

    public LikeLayout(Context context) {
        super(context);
    }

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeartView(float x, float y) {
        // The 80 is in dp; at density 2 the heart is 160px square.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        final ImageView heartV = new ImageView(getContext());
        heartV.setImageResource(R.drawable.video_icon_fab_f);
        LayoutParams lp = new LayoutParams(size, size);
        // The heart is centred on x with its bottom edge at y; a tap at (300, 500) with a 160px
        // heart gives a left margin of 220 and a top margin of 340.
        lp.leftMargin = (int) x - size / 2;
        lp.topMargin = (int) y - size;
        addView(heartV, lp);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heartV, "scaleX", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heartV, "scaleY", 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heartV, "translationY", 0, -size),
                ObjectAnimator.ofFloat(heartV, "alpha", 1f, 0f));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heartV);
            }
        });
        set.start();
    }
}
