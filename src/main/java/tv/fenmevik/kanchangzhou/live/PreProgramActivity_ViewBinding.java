/*
 * Binds the activity's list view field on creation and clears it again on unbind.
 */
package tv.fenmevik.kanchangzhou.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class PreProgramActivity_ViewBinding<T extends PreProgramActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PreProgramActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no listview view or that view is not a MagListView.
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the end of the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;

    this.target = null;
  }
}
