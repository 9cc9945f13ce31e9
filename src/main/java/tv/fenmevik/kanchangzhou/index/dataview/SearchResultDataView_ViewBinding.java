/*
 * Fills the rank and title text views of a SearchResultDataView from its inflated layout, and
 * nulls them again in unbind. unbind may run only once per binding.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class SearchResultDataView_ViewBinding<T extends SearchResultDataView> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultDataView_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is missing from source or its view is not a TextView.
    target.indexV = Utils.findRequiredViewAsType(source, R.id.index, "field 'indexV'", TextView.class);
    target.contentV = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indexV = null;
    target.contentV = null;

    this.target = null;
  }
}
