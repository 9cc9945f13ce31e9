/*
 * Binds only the size selector of ChangeFontSizeActivity to its view by id, failing if the view is
 * absent, and clears that field on unbind. The web view is left to the activity's own lookup.
 */
package tv.fenmevik.kanchangzhou.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.TextSizeSelector;

public class ChangeFontSizeActivity_ViewBinding<T extends ChangeFontSizeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChangeFontSizeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.textselector = Utils.findRequiredViewAsType(source, R.id.textselector, "field 'textselector'", TextSizeSelector.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textselector = null;

    this.target = null;
  }
}
