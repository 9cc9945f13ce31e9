/*
 * Fills SpecialDataView's two text view fields from the source view by id and clears them again in
 * unbind. It sets no click listeners, so unbind only nulls the fields and the target.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class SpecialDataView_ViewBinding<T extends SpecialDataView> implements Unbinder {
  protected T target;

  @UiThread
  public SpecialDataView_ViewBinding(T target, View source) {
    this.target = target;

    target.contentV = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentV'", TextView.class);
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentV = null;
    target.nameV = null;

    this.target = null;
  }
}
