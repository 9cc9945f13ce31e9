/*
 * Connects AllColumnPopuView's bound fields to views inside its content view and routes taps on
 * the close view to onCloseClick; unbind clears the fields and the listener.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class AllColumnPopuView_ViewBinding<T extends AllColumnPopuView> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the close view's click listener.
   */
  private View view2131230867;

  @UiThread
  public AllColumnPopuView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.popLayout = Utils.findRequiredView(source, R.id.pop_layout, "field 'popLayout'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // One lookup fills both the closeV field and the click binding; a layout without this id fails
    // with an exception here.
    view = Utils.findRequiredView(source, R.id.close, "field 'closeV' and method 'onCloseClick'");
    target.closeV = view;
    view2131230867 = view;
    // Debouncing turns a burst of rapid taps into a single onCloseClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.popLayout = null;
    target.recyclerView = null;
    target.closeV = null;

    view2131230867.setOnClickListener(null);
    view2131230867 = null;

    this.target = null;
  }
}
