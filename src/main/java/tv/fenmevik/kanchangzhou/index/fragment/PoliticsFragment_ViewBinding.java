/*
 * Binds the listview view of an inflated layout to a PoliticsFragment's listV field, and clears
 * that field on unbind.
 */
package tv.fenmevik.kanchangzhou.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class PoliticsFragment_ViewBinding<T extends PoliticsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PoliticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the listview id is missing or the view is not a MagListView.
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
