/*
 * Connects a VideoInfoDataView to its layout: the constructor looks up title, cover and container
 * in the source view, stores them in the target's fields and makes cover clicks call toDetail;
 * unbind undoes this, and only once.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class VideoInfoDataView_ViewBinding<T extends VideoInfoDataView> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener from the cover.
   */
  private View coverView;

  @UiThread
  public VideoInfoDataView_ViewBinding(T target, View source) {
    this.target = target;

    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.cover, "field 'coverV' and method 'toDetail'");
    target.coverV = Utils.castView(view, R.id.cover, "field 'coverV'", FrescoImageView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toDetail(clickedView);
      }
    });
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleV = null;
    target.coverV = null;
    target.container = null;

    coverView.setOnClickListener(null);
    coverView = null;

    this.target = null;
  }
}
