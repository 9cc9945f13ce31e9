/*
 * Connects a PicDataView to its inflated layout. The constructor finds the two clickable row
 * layouts and gives each a debounced click listener that calls the target's firstLayoutClick or
 * secondLayoutClick. It then fills the target's four two-element view arrays. unbind undoes all of
 * this and may run only once per binding.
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

public class PicDataView_ViewBinding<T extends PicDataView> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can later detach the click listener from the layout1 view; view2131231032 plays
   * the same role for layout2.
   */
  private View view2131231031;

  private View view2131231032;

  @UiThread
  public PicDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // layout1 is looked up here for the click and again below for the layouts array, so the same
    // view object sits in both places; a missing id makes findRequiredView throw, naming the
    // quoted member.
    view = Utils.findRequiredView(source, R.id.layout1, "method 'firstLayoutClick'");
    view2131231031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.firstLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout2, "method 'secondLayoutClick'");
    view2131231032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.secondLayoutClick();
      }
    });
    // Index 0 of every array is the first slot and index 1 the second, so PicDataView can use one
    // slot number across pics, texts, layouts and picLayouts.
    target.pics = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pics'", FrescoImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pics'", FrescoImageView.class));
    target.texts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.text1, "field 'texts'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.text2, "field 'texts'", TextView.class));
    target.layouts = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.layout1, "field 'layouts'"), 
        Utils.findRequiredView(source, R.id.layout2, "field 'layouts'"));
    target.picLayouts = Utils.arrayOf(
        Utils.findRequiredView(source, R.id.piclayout1, "field 'picLayouts'"), 
        Utils.findRequiredView(source, R.id.piclayout2, "field 'picLayouts'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pics = null;
    target.texts = null;
    target.layouts = null;
    target.picLayouts = null;

    // Listeners are removed before the references are dropped, so a detached row can no longer
    // call back into the target.
    view2131231031.setOnClickListener(null);
    view2131231031 = null;
    view2131231032.setOnClickListener(null);
    view2131231032 = null;

    this.target = null;
  }
}
