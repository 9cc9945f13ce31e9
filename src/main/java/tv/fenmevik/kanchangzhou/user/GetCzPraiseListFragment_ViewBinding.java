/*
 * Binds the fragment's list field to its view by id and fails if the view is absent. It clears the
 * field on unbind, which throws if called again after the target was cleared.
 */
package tv.fenmevik.kanchangzhou.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class GetCzPraiseListFragment_ViewBinding<T extends GetCzPraiseListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GetCzPraiseListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Runs once per bind call, and the fragment binds only when its cached view is first inflated.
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
