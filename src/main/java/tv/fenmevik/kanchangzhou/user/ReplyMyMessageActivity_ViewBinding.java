/*
 * Connects the reply-message screen's list view to its listV field and releases it again. The
 * constructor looks up R.id.listview under the root view, and unbind() nulls that field and the
 * held target.
 */
package tv.fenmevik.kanchangzhou.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class ReplyMyMessageActivity_ViewBinding<T extends ReplyMyMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReplyMyMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once if the root view has no R.id.listview or it is not a MagListView.
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
