/*
 * Binds PersonRecommendDataView's two avatar fields to the head1 and head2 views of the inflated
 * layout, failing at construction if either id is missing or is not a FrescoImageView. unbind
 * nulls both fields and then the target, which makes it usable only once.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class PersonRecommendDataView_ViewBinding<T extends PersonRecommendDataView> implements Unbinder {
  protected T target;

  @UiThread
  public PersonRecommendDataView_ViewBinding(T target, View source) {
    this.target = target;

    target.firstHeadV = Utils.findRequiredViewAsType(source, R.id.head1, "field 'firstHeadV'", FrescoImageView.class);
    target.secondHeadV = Utils.findRequiredViewAsType(source, R.id.head2, "field 'secondHeadV'", FrescoImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstHeadV = null;
    target.secondHeadV = null;

    this.target = null;
  }
}
