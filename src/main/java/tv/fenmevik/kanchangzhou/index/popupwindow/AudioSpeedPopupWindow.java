/*
 * Bottom sheet offering five playback speeds, with the row at the given index marked as current. A
 * tap on a row becomes a position and speed for the SpeedCallback and then closes the popup with
 * show's slide-and-fade run in reverse. The top area and the cancle view also close it.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

public class AudioSpeedPopupWindow extends PopupWindow {

    Context mContext;

    /**
     * Ordered so that layouts[i] is the row whose tap reports position i to onSpeed.
     */
    @BindViews({R.id.one_layout,
            R.id.two_layout,
            R.id.three_layout,
            R.id.four_layout,
            R.id.five_layout
    })
    LinearLayout[] layouts;

    public AudioSpeedPopupWindow(Context context, int index) {
        super(LayoutInflater.from(context).inflate(
                R.layout.audio_speed_popup_view, null),
                IUtil.getDisplayWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, getContentView());
        setFocusable(true);
        this.mContext = context;
        View topV = getContentView().findViewById(R.id.top);
        if(topV != null) {
            topV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Only indices 0 to 4 mark a row; any other value leaves all rows unmarked.
        if (index > 4 || index < 0) {
            return;
        }
        ((TextView) layouts[index].getChildAt(0)).setTextColor(Color.parseColor("#F04040"));
        // Marks the current row by turning its first child red and showing its second child.
        layouts[index].getChildAt(1).setVisibility(View.VISIBLE);
    }

    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        View v = getContentView().findViewById(
                R.id.layout);
        if (v == null) {
            return;
        }
        ObjectAnimator
                .ofFloat(v, "translationY", IUtil.dip2px(Ioc.getApplicationContext(), 150), 0)
                .setDuration(200).start();
        ObjectAnimator.ofFloat(v, "alpha", 0, 1f).setDuration(200).start();
    }

    /**
     * Closing waits for the slide-down to end before calling PopupWindow.dismiss; without the
     * inner layout it closes at once.
     */
    @OnClick(
            {R.id.cancle}
    )
    @Override
    public void dismiss() {
        View v = getContentView().findViewById(
                R.id.layout);
        if (v == null) {
            superDismiss();
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 0,
                IUtil.dip2px(mContext, 150)).setDuration(200);
        ObjectAnimator.ofFloat(v, "alpha", 1f, 0)
                .setDuration(200).start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                superDismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    private void superDismiss() {
        super.dismiss();
    }


    @OnClick({R.id.one_layout,
            R.id.two_layout,
            R.id.three_layout,
            R.id.four_layout,
            R.id.five_layout})
    public void onSelect(View view) {
        // Maps each row to its position and rate: 0 to 0.75, 1 to 1, 2 to 1.25, 3 to 1.5, 4 to 2.
        // With no callback set, the tap neither reports nor closes.
        if (speedCallback != null) {
            switch (view.getId()) {
                case R.id.one_layout:
                    speedCallback.onSpeed(0, 0.75f);
                    break;
                case R.id.two_layout:
                    speedCallback.onSpeed(1, 1f);
                    break;
                case R.id.three_layout:
                    speedCallback.onSpeed(2, 1.25f);
                    break;
                case R.id.four_layout:
                    speedCallback.onSpeed(3, 1.5f);
                    break;
                case R.id.five_layout:
                    speedCallback.onSpeed(4, 2f);
                    break;
            }
            dismiss();
        }
    }

    SpeedCallback speedCallback;

    /**
     * Must be set before a row is tapped for the choice to be reported.
     */
    public void setSpeedCallback(SpeedCallback speedCallback) {
        this.speedCallback = speedCallback;
    }

    public interface SpeedCallback {
        void onSpeed(int position, float speed);
    }

}
