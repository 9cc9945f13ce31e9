/*
 * Binds the password, confirmation and save button of AccountSetPswdActivity, and routes
 * save-button clicks to its onViewClicked. The constructor runs on the UI thread against the
 * layout root. unbind clears the fields and the listener, and throws if called twice.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

public class AccountSetPswdActivity_ViewBinding<T extends AccountSetPswdActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View saveView;

  @UiThread
  public AccountSetPswdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.pswdE = Utils.findRequiredViewAsType(source, R.id.pswd, "field 'pswdE'", ClearEditText.class);
    target.confirmPswdE = Utils.findRequiredViewAsType(source, R.id.confirm_pswd, "field 'confirmPswdE'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'saveB' and method 'onViewClicked'");
    target.saveB = Utils.castView(view, R.id.save, "field 'saveB'", Button.class);
    saveView = view;
    // Debouncing suppresses rapid repeat taps on save until the current click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pswdE = null;
    target.confirmPswdE = null;
    target.saveB = null;

    // Detaching the listener drops the anonymous class's reference to the activity, which it holds
    // through the final target parameter.
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
