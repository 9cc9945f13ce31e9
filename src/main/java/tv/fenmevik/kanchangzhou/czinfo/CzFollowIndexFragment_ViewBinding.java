/*
 * Binds CzFollowIndexFragment's emptyView and listV fields to the views with ids empty_view and
 * listview inside the given source view, and releases them in unbind. unbind nulls both fields and
 * its own target, so calling it a second time throws IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class CzFollowIndexFragment_ViewBinding<T extends CzFollowIndexFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CzFollowIndexFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", CzFollowIndexEmptyView.class);
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.emptyView = null;
    target.listV = null;

    this.target = null;
  }
}
