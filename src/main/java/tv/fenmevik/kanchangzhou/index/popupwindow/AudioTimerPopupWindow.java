/*
 * Shows a bottom sheet of four sleep-timer choices for audio playback and reports the chosen one
 * through a TimerCallback. The constructor inflates the layout, binds the click handlers and lets
 * a tap on the area above the panel close it. show() places the sheet at the bottom of the
 * activity window and slides the panel up. dismiss() slides it down and closes the window only
 * once that slide ends. A choice does nothing until setTimerCallback has been called.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.IUtil;

import tv.fenmevik.kanchangzhou.R;

public class AudioTimerPopupWindow extends PopupWindow {

    Context mContext;
    TimerCallback timerCallback;

    @BindViews({R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.four_layout})
    LinearLayout[] layouts;

    /**
     * Width is the display width and height fills the parent, so the window covers the screen.
     * ButterKnife then binds the inflated content view, wiring the row clicks to onSelect and the
     * cancel click to dismiss.
     */
    public AudioTimerPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.audio_time_popup_view, null),
                IUtil.getDisplayWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        ButterKnife.bind(this,getContentView());
        // 设置菜单是否可聚焦
        setFocusable(true);

        mContext = context;

        // The top view is optional in the layout; when present it acts as the tap-outside area and
        // runs the animated dismiss.
        View topV = getContentView().findViewById(R.id.top);
        if (topV != null) {
            topV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Maps each row to an index and a minute count: rows one to four give (0,15), (1,30), (2,60)
     * and (3,0), where 0 minutes means stop once the current audio finishes. With no callback the
     * click is ignored and the window stays open.
     */
    @OnClick({R.id.one_layout, R.id.two_layout, R.id.three_layout, R.id.four_layout})
    public void onSelect(View view) {
        if (timerCallback != null) {
            switch (view.getId()) {
                case R.id.one_layout:
                    timerCallback.onTime(0, 15);
                    break;
                case R.id.two_layout:
                    timerCallback.onTime(1, 30);
                    break;
                case R.id.three_layout:
                    timerCallback.onTime(2, 60);
                    break;
                case R.id.four_layout:
                    timerCallback.onTime(3, 0);
                    break;
            }
            dismiss();
        }
    }

    /**
     * The panel starts 150dp below its resting place and fully transparent, then rises and fades
     * in over 200 ms. If the layout has no panel view, the window shows without animation.
     */
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = getContentView().findViewById(R.id.layout);
        if (v == null)
            return;
        ObjectAnimator.ofFloat(v, "translationY", IUtil.dip2px(Ioc.getApplicationContext(), 150), 0).setDuration(200).start();
        ObjectAnimator.ofFloat(v, "alpha", 0, 1).setDuration(200).start();
    }

    /**
     * Also bound to the cancel button. Only the slide animation carries the end listener, so the
     * window closes once the panel has moved 150dp down; the fade runs alongside it for the same
     * 200 ms.
     */
    @Override
    @OnClick(R.id.cancle)
    public void dismiss() {
        View v = getContentView().findViewById(R.id.layout);
        if (v == null) {
            superDismiss();
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationY",0,IUtil.dip2px(mContext, 150)).setDuration(200);
        ObjectAnimator.ofFloat(v, "alpha", 1, 0).setDuration(200).start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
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
        objectAnimator.start();
    }

    /**
     * Goes straight to PopupWindow.dismiss(). Calling dismiss() from the listener would re-enter
     * the animated override instead of closing the window.
     */
    private void superDismiss() {
        super.dismiss();
    }

    public void setTimerCallback(TimerCallback timerCallback) {
        this.timerCallback = timerCallback;
    }

    public interface TimerCallback {
        /**
         * @param index 定时选项编号
         * @param min   0:选择播完当前音频结束播放
         */
        void onTime(int index, int min);
    }
}
