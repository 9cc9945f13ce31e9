/*
 * Binds the views of an AccountChangePhoneActivity layout into that activity's fields. It also
 * routes clicks on the verification-code button and the confirm button to the activity's
 * onViewClicked method. The constructor looks up every view under the given root and must run on
 * the UI thread. unbind reverses this: it nulls the target's fields and detaches the two click
 * listeners it kept references to.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

public class AccountChangePhoneActivity_ViewBinding<T extends AccountChangePhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view in the constructor.
   */
  private View verificationCodeBtnView;

  private View confirmView;

  @UiThread
  public AccountChangePhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup: it fails when the id is absent or the view has another type. The quoted
    // description only names the field in that error.
    target.phoneE = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneE'", ClearEditText.class);
    target.codeE = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeE'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.verification_code_btn, "field 'verificationCodeBtn' and method 'onViewClicked'");
    target.verificationCodeBtn = Utils.castView(view, R.id.verification_code_btn, "field 'verificationCodeBtn'", TextView.class);
    verificationCodeBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps until the current click has been
    // handled, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirmB' and method 'onViewClicked'");
    target.confirmB = Utils.castView(view, R.id.confirm, "field 'confirmB'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.desT = Utils.findRequiredViewAsType(source, R.id.des, "field 'desT'", TextView.class);
    target.bind_desT = Utils.findRequiredViewAsType(source, R.id.bind_des, "field 'bind_desT'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first call, so callers
    // must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneE = null;
    target.codeE = null;
    target.verificationCodeBtn = null;
    target.confirmB = null;
    target.desT = null;
    target.bind_desT = null;
    target.webview = null;

    verificationCodeBtnView.setOnClickListener(null);
    verificationCodeBtnView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
