/*
 * Looks up the five views of AccountVerificationActivity by id and assigns them to its fields.
 * Clicks on the code button and on the next button are routed to onViewClicked. unbind undoes all
 * of this and can run only once.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class AccountVerificationActivity_ViewBinding<T extends AccountVerificationActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept so unbind can detach their listeners.
   */
  private View view2131231446;

  private View view2131231126;

  @UiThread
  public AccountVerificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, so a layout mismatch fails at bind time.
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'phoneTextView'", TextView.class);
    target.codeE = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeE'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verification_code_btn, "field 'verificationCodeBtn' and method 'onViewClicked'");
    target.verificationCodeBtn = Utils.castView(view, R.id.verification_code_btn, "field 'verificationCodeBtn'", TextView.class);
    view2131231446 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'nextB' and method 'onViewClicked'");
    target.nextB = Utils.castView(view, R.id.next, "field 'nextB'", Button.class);
    view2131231126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneTextView = null;
    target.codeE = null;
    target.verificationCodeBtn = null;
    target.webview = null;
    target.nextB = null;

    view2131231446.setOnClickListener(null);
    view2131231446 = null;
    view2131231126.setOnClickListener(null);
    view2131231126 = null;

    this.target = null;
  }
}
