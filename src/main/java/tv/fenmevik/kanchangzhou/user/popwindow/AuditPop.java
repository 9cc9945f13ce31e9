/*
 * Centered popup that shows a given title and content text and closes through its close button.
 * BasePopWindow is built with the shared center layout, and this class supplies pop_audit as its
 * content. No binding happens here, so the text views must already be bound when super returns.
 */
package tv.fenmevik.kanchangzhou.user.popwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;

public class AuditPop extends BasePopWindow {
    String  title;

    String content;

    @BindView(R.id.title)
    TextView titleT;

    @BindView(R.id.content)
    TextView contentT;


    public AuditPop(Activity context,String title ,String content) {
        super(context, LayoutInflater.from(context).inflate(R.layout.base_pop_center_layout, null));
        this.content= content;
        this.title = title;
        titleT.setText(title);
        contentT.setText(content);
    }

    @Override
    protected View setContentView(Activity context) {
        // Supplies the pop_audit layout as this popup's content.
        return LayoutInflater.from(context).inflate(R.layout.pop_audit, null);

    }

    @Override
    public void initView() {
        super.initView();
    }

    @OnClick({R.id.overLay, R.id.close})
    public void onViewClicked(View view) {
        // Taps on the overlay fall through to default and do nothing, so only the close button
        // dismisses.
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
