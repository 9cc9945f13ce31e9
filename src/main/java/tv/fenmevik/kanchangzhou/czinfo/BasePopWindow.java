package tv.fenmevik.kanchangzhou.czinfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.R;

/**
 * Full-screen popup whose content comes from setContentView(Activity). The one-argument form puts
 * the content at the bottom of a dimmed frame; the two-argument form puts it, centred, into the
 * R.id.layout of the given frame. A tap on the frame outside the content dismisses.
 */
public abstract class BasePopWindow extends PopupWindow {

    protected Context mContext;

    private Unbinder mUnbinder;

    public BasePopWindow(Activity context) {
        this(context, null);
    }

    public BasePopWindow(Activity context, View frame) {
        super(context);
        mContext = context;
        int gravity = Gravity.CENTER;
        if (frame == null) {
            frame = new FrameLayout(context);
            frame.setBackgroundColor(0x80000000);
            gravity = Gravity.BOTTOM;
        }
        View layout = frame.findViewById(R.id.layout);
        if (layout == null) {
            frame.setId(R.id.layout);
            layout = frame;
        }
        View content = setContentView(context);
        // The content swallows its own taps, so only the frame around it closes the popup.
        content.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        if (gravity == Gravity.CENTER) {
            // Centred pops keep a 30dp gap to the screen edges.
            params.leftMargin = params.rightMargin = (int) (30 * context.getResources().getDisplayMetrics().density);
        }
        ((ViewGroup) (layout instanceof ViewGroup ? layout : frame)).addView(content, params);
        setContentView(frame);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Subclasses use their bound views right after super returns.
        initView();
    }

    protected abstract View setContentView(Activity context);

    /**
     * Binds the subclass's views; safe to call again, the views are bound once.
     */
    public void initView() {
        if (mUnbinder == null) {
            mUnbinder = ButterKnife.bind(this, getContentView());
        }
    }

    @OnClick(R.id.layout)
    public void onViewClicked() {
        dismiss();
    }

    public void show() {
        showAt(Gravity.BOTTOM);
    }

    public void showCenter() {
        showAt(Gravity.CENTER);
    }

    private void showAt(int gravity) {
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), gravity, 0, 0);
        }
    }

    public void showToast(String msg) {
        Ioc.get(IDialog.class).showToastShort(mContext, msg);
    }
}
