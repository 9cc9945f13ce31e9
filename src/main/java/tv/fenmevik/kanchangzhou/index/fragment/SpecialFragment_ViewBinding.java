/*
 * Binds SpecialFragment's listV field to the required MagListView with id listview in the given
 * view. unbind clears that field and the target, so a second unbind throws IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class SpecialFragment_ViewBinding<T extends SpecialFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SpecialFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
