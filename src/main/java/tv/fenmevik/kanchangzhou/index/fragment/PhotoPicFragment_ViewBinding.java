/*
 * Finds the two image views of a PhotoPicFragment layout and stores them in its fields, then
 * clears both fields on unbind.
 */
package tv.fenmevik.kanchangzhou.index.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.PhotoDraweeView;

public class PhotoPicFragment_ViewBinding<T extends PhotoPicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PhotoPicFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups throw if an id is missing or its view has another type, so the layout must hold
    // a PhotoDraweeView under frescoView and a SubsamplingScaleImageView under image_item_big.
    target.frescoImageView = Utils.findRequiredViewAsType(source, R.id.frescoView, "field 'frescoImageView'", PhotoDraweeView.class);
    target.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.image_item_big, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frescoImageView = null;
    target.subsamplingScaleImageView = null;

    this.target = null;
  }
}
