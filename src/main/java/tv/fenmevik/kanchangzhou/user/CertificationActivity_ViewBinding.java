/*
 * Connects CertificationActivity's fields to the views of its layout and routes the confirm
 * button's clicks to onViewClicked. The constructor looks each view up by id and fails if one is
 * absent. It keeps the confirm view so that unbind can detach its listener. unbind clears the
 * fields and may run only once.
 */
package tv.fenmevik.kanchangzhou.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

public class CertificationActivity_ViewBinding<T extends CertificationActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public CertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.nameE = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameE'", ClearEditText.class);
    target.codeE = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeE'", ClearEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "field 'complete' and method 'onViewClicked'");
    target.complete = Utils.castView(view, R.id.confirm, "field 'complete'", Button.class);
    confirmView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a
    // double tap calls onViewClicked once.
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
    // A second unbind fails because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameE = null;
    target.codeE = null;
    target.complete = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}
