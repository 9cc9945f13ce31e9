/*
 * Holds the ButterKnife binding for CzFollowFragment. The constructor finds the listview view in
 * the given root, casts it to MagListView and assigns it to listV. unbind clears that field and
 * the target, so a second unbind throws.
 */
package tv.fenmevik.kanchangzhou.czinfo.follow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class CzFollowFragment_ViewBinding<T extends CzFollowFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CzFollowFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the view is missing or is the wrong type, and the string names the field in that
    // error.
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
