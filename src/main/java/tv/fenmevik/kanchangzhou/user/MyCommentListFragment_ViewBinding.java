/*
 * Connects the comment-list fragment's list view to its listV field and releases it again. The
 * constructor looks up R.id.listview under the given root view, and unbind() clears that field and
 * the stored target.
 */
package tv.fenmevik.kanchangzhou.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class MyCommentListFragment_ViewBinding<T extends MyCommentListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyCommentListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.listview is absent from the root view or is not a MagListView.
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
