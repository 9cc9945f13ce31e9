/*
 * Binds the list view field of a ranking fragment from its layout and clears it again. The
 * constructor looks the view up by id; unbind nulls the field and the stored target, so a second
 * unbind throws.
 */
package tv.fenmevik.kanchangzhou.czinfo.ranking;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class CzRankingFragment_ViewBinding<T extends CzRankingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CzRankingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listV = null;
  }
}
