/*
 * Binds YiLiveFragment's list field to the MagListView with id listview and fails if it is missing
 * or of another type; unbind clears the field and the target and throws if called a second time.
 */
package tv.fenmevik.kanchangzhou.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class YiLiveFragment_ViewBinding<T extends YiLiveFragment> implements Unbinder {
  protected T target;

  @UiThread
  public YiLiveFragment_ViewBinding(T target, View source) {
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
