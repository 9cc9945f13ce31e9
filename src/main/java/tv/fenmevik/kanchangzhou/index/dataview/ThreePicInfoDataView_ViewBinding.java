/*
 * Binds ThreePicInfoDataView's four text views and its three image views, collected into the pics
 * array in pic1, pic2, pic3 order. Taps on the item view go to onViewClicked. unbind clears all of
 * these, removes the listener from the stored item view and drops the target, and it throws if it
 * has already run.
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

public class ThreePicInfoDataView_ViewBinding<T extends ThreePicInfoDataView> implements Unbinder {
  protected T target;

  private View view2131231016;

  @UiThread
  public ThreePicInfoDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTv'", TextView.class);
    target.sourceT = Utils.findRequiredViewAsType(source, R.id.source, "field 'sourceT'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_view, "method 'onViewClicked'");
    view2131231016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The array order decides which thumbnail each slot shows, since bindView pairs pics[i] with
    // the i-th thumbnail.
    target.pics = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pics'", FrescoImageView.class), Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pics'", FrescoImageView.class), Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pics'", FrescoImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTv = null;
    target.typeTv = null;
    target.timeTv = null;
    target.sourceT = null;
    target.pics = null;

    // The listener is removed before the stored view is dropped, so afterwards the view no longer
    // calls into the target.
    view2131231016.setOnClickListener(null);
    view2131231016 = null;

    this.target = null;
  }
}
