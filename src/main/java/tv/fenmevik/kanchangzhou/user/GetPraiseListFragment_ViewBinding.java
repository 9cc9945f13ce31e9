/*
 * Connects a praise-list fragment's list view to its listV field and later releases it. The
 * constructor looks up R.id.listview in the given root view, and unbind() clears both that field
 * and the stored target.
 */
package tv.fenmevik.kanchangzhou.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class GetPraiseListFragment_ViewBinding<T extends GetPraiseListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GetPraiseListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails right away if the root view has no R.id.listview or that view is not a MagListView, so
    // the layout and field type must match.
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so each binding may be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
