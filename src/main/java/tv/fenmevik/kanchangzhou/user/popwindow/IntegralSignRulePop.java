/*
 * Centered popup that shows the sign-in rule layout with no data of its own. Its content comes
 * from setContentView, and it closes only through the close button, since taps on the overlay are
 * ignored.
 */
package tv.fenmevik.kanchangzhou.user.popwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;

public class IntegralSignRulePop extends BasePopWindow {

    public IntegralSignRulePop(Activity context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.base_pop_center_layout, null));
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_integral_sign_rule, null);
    }

    @Override
    public void initView() {
        super.initView();
    }


    /**
     * The overlay case is empty, so tapping outside leaves the popup open.
     */
    @OnClick({R.id.overLay, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.overLay:
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }
}
