/*
 * Connects QuestionIndexFragment's listV field to the R.id.listview view in the given source, and
 * requires that the view exists and is a MagListView. unbind sets the field and the stored target
 * to null, so a second unbind throws IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.user.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class QuestionIndexFragment_ViewBinding<T extends QuestionIndexFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QuestionIndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
