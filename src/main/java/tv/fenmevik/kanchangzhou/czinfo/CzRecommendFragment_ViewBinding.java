/*
 * Binds CzRecommendFragment's listV field to the view with id listview in the given source view,
 * and releases it in unbind. unbind clears the field and its target, so a second call throws
 * IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class CzRecommendFragment_ViewBinding<T extends CzRecommendFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CzRecommendFragment_ViewBinding(T target, View source) {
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
