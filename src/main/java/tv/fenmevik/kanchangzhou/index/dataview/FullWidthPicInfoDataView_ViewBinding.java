/*
 * Binds FullWidthPicInfoDataView's textV and picV fields to views found by id in the inflated
 * layout, failing at construction if either id is missing or has the wrong type. unbind nulls both
 * fields and clears the target, so calling it a second time throws IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class FullWidthPicInfoDataView_ViewBinding<T extends FullWidthPicInfoDataView> implements Unbinder {
  protected T target;

  @UiThread
  public FullWidthPicInfoDataView_ViewBinding(T target, View source) {
    this.target = target;

    target.textV = Utils.findRequiredViewAsType(source, R.id.text, "field 'textV'", TextView.class);
    target.picV = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picV'", FrescoImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, which makes this check fire on any repeated
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textV = null;
    target.picV = null;

    this.target = null;
  }
}
