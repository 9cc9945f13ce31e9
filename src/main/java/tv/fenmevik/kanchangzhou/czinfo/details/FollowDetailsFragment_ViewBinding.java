/*
 * Binds the fragment's list field to the listview id in the source and clears it in unbind; a
 * second unbind throws IllegalStateException because target is already null.
 */
package tv.fenmevik.kanchangzhou.czinfo.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class FollowDetailsFragment_ViewBinding<T extends FollowDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FollowDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the layout has no listview of type MagListView.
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
