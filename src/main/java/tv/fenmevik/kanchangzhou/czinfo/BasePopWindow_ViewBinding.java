/*
 * Connects a BasePopWindow to its views: the constructor finds the required view with id layout
 * and routes debounced clicks on it to target.onViewClicked, and unbind detaches that listener and
 * drops both references.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class BasePopWindow_ViewBinding<T extends BasePopWindow> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View view2131231030;

  @UiThread
  public BasePopWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
    view2131231030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131231030.setOnClickListener(null);
    view2131231030 = null;
  }
}
