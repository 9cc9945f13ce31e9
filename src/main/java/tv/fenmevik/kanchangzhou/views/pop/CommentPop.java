/*
 * A pop window for writing a comment on an article. The constructor stores the type and article
 * id, then calls initView, which focuses the input and brings up the soft keyboard. The release
 * button reads the text, skips empty input, and sends it through a new CommentPresenter. On
 * success it shows a toast, notifies the callback and dismisses; on error it only dismisses.
 * Tapping the background also closes the pop.
 */
package tv.fenmevik.kanchangzhou.views.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.BasePopWindow;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.present.CommentPresenter;

public class CommentPop extends BasePopWindow {
    String articleId;

    @BindView(R.id.content_e)
    EditText contentE;

    int type;

    public CommentPop(Activity context, int type, String articleId) {
        super(context);
        this.type = type;
        this.articleId = articleId;
        initView();
    }

    @Override
    protected View setContentView(Activity context) {
        return LayoutInflater.from(context).inflate(R.layout.pop_comment, null);
    }

    @Override
    public void initView() {
        super.initView();
        // Focusable-in-touch-mode is needed for requestFocus to take effect on a touch device, so
        // the keyboard targets this field.
        contentE.setFocusable(true);
        contentE.setFocusableInTouchMode(true);
        contentE.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) contentE.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard: it opens the keyboard when it is hidden, but would hide it if
        // it were already showing.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private ICallBack mCallBack;

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    @OnClick({R.id.bg, R.id.release_i})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bg:
                dismiss();
                break;
            case R.id.release_i:
                String content = contentE.getText().toString();
                // Empty text sends nothing and leaves the pop open. Whitespace-only text is not
                // empty, so it is still sent.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                CommentPresenter persenter = new CommentPresenter(new ISimpleCallBackView<Object>() {
                    @Override
                    public void success(Object o) {
                        Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), "评论成功");
                        if (mCallBack != null) {
                            mCallBack.onSuccess();
                        }
                        dismiss();
                    }

                    @Override
                    public void error(String msg) {
                        // An error closes the pop without a toast or a callback, and the typed
                        // text is lost.
                        dismiss();

                    }
                });
                // Type 0 uses the plain article endpoint; any other type goes through
                // requestCzInfo.
                if (type == 0) {
                    persenter.request(articleId, content);
                } else {
                    persenter.requestCzInfo(articleId, content);
                }
                break;
        }
    }

    public interface ICallBack {
        void onSuccess();
    }
}
