/*
 * Connects a VideosDataView to its layout: both pictures, both titles and the container are looked
 * up in the source view and stored in the target. Each picture gets a listener that forwards the
 * clicked view to toDetail, so the target can tell the two apart by id. unbind clears the fields
 * and both listeners.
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

public class VideosDataView_ViewBinding<T extends VideosDataView> implements Unbinder {
  protected T target;

  /**
   * The two picture views are held so unbind can detach their listeners after the target's fields
   * are nulled.
   */
  private View firstPicView;
  private View secondPicView;

  @UiThread
  public VideosDataView_ViewBinding(T target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes the lookup throw, with the field named in the message.
    View view = Utils.findRequiredView(source, R.id.pic_1, "field 'firstPicV' and method 'toDetail'");
    target.firstPicV = Utils.castView(view, R.id.pic_1, "field 'firstPicV'", FrescoImageView.class);
    firstPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toDetail(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pic_2, "field 'secondPicV' and method 'toDetail'");
    target.secondPicV = Utils.castView(view, R.id.pic_2, "field 'secondPicV'", FrescoImageView.class);
    secondPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toDetail(clickedView);
      }
    });
    target.firstTextV = Utils.findRequiredViewAsType(source, R.id.title_1, "field 'firstTextV'", TextView.class);
    target.secondTextV = Utils.findRequiredViewAsType(source, R.id.title_2, "field 'secondTextV'", TextView.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.firstPicV = null;
    target.secondPicV = null;
    target.firstTextV = null;
    target.secondTextV = null;
    target.container = null;

    firstPicView.setOnClickListener(null);
    firstPicView = null;
    secondPicView.setOnClickListener(null);
    secondPicView = null;

    this.target = null;
  }
}
