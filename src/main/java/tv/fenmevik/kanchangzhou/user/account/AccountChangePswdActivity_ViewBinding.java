/*
 * Binds the three password fields and the save button of AccountChangePswdActivity, and sends
 * save-button clicks to its onViewClicked. The constructor fills the activity's fields from the
 * layout root on the UI thread. unbind clears those fields, removes the listener and may run only
 * once.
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

public class AccountChangePswdActivity_ViewBinding<T extends AccountChangePswdActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the save listener.
   */
  private View saveView;

  @UiThread
  public AccountChangePswdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.pswdE = Utils.findRequiredViewAsType(source, R.id.pswd, "field 'pswdE'", ClearEditText.class);
    target.confirmPswdE = Utils.findRequiredViewAsType(source, R.id.confirm_pswd, "field 'confirmPswdE'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'saveB' and method 'onViewClicked'");
    target.saveB = Utils.castView(view, R.id.save, "field 'saveB'", Button.class);
    saveView = view;
    // Debounced, so repeated taps are suppressed until the current click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.oldPswdE = Utils.findRequiredViewAsType(source, R.id.old_pswd, "field 'oldPswdE'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pswdE = null;
    target.confirmPswdE = null;
    target.saveB = null;
    target.oldPswdE = null;

    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
