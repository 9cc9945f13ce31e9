/*
 * Attaches the five view fields of a ProgramViewType by id from the source view and clears them on
 * unbind. itemV and lineV are taken as plain View; the rest are cast to their declared types.
 */
package tv.fenmevik.kanchangzhou.live.viewtype;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class ProgramViewType_ViewBinding<T extends ProgramViewType> implements Unbinder {
  protected T target;

  @UiThread
  public ProgramViewType_ViewBinding(T target, View source) {
    this.target = target;

    target.itemV = Utils.findRequiredView(source, R.id.item_view, "field 'itemV'");
    target.iconI = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconI'", ImageView.class);
    target.lineV = Utils.findRequiredView(source, R.id.line, "field 'lineV'");
    target.nameT = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameT'", TextView.class);
    target.timeT = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeT'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call nulls target after clearing every field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemV = null;
    target.iconI = null;
    target.lineV = null;
    target.nameT = null;
    target.timeT = null;

    this.target = null;
  }
}
