/*
 * Connects AudioSpeedPopupWindow to its layout: each of the five speed rows routes taps to
 * onSelect, the cancle view routes taps to dismiss, and the same five rows fill the layouts array
 * in the declared order. unbind clears the array, detaches every listener and drops the target,
 * after which a second call throws.
 */
package tv.fenmevik.kanchangzhou.index.popupwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class AudioSpeedPopupWindow_ViewBinding<T extends AudioSpeedPopupWindow> implements Unbinder {
  protected T target;

  /**
   * Each of these six fields keeps one clicked view so unbind can remove its listener; the popup
   * itself never sees them.
   */
  private View view2131231145;

  private View view2131231414;

  private View view2131231349;

  private View view2131230963;

  private View view2131230951;

  private View view2131230841;

  @UiThread
  public AudioSpeedPopupWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A layout missing any of these ids fails with an exception here rather than on first use.
    view = Utils.findRequiredView(source, R.id.one_layout, "method 'onSelect'");
    view2131231145 = view;
    // Debouncing turns a burst of rapid taps into a single onSelect call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.two_layout, "method 'onSelect'");
    view2131231414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_layout, "method 'onSelect'");
    view2131231349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.four_layout, "method 'onSelect'");
    view2131230963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.five_layout, "method 'onSelect'");
    view2131230951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelect(p0);
      }
    });
    // The cancel view calls the overridden dismiss, so it gets the slide-down animation.
    view = Utils.findRequiredView(source, R.id.cancle, "method 'dismiss'");
    view2131230841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    // Rows are looked up again as LinearLayout, in the same order as onSelect's positions 0 to 4.
    target.layouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.one_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.two_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.three_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.four_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.five_layout, "field 'layouts'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the array is cleared on the popup; the six listener views are released below.
    target.layouts = null;

    view2131231145.setOnClickListener(null);
    view2131231145 = null;
    view2131231414.setOnClickListener(null);
    view2131231414 = null;
    view2131231349.setOnClickListener(null);
    view2131231349 = null;
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
    view2131230951.setOnClickListener(null);
    view2131230951 = null;
    view2131230841.setOnClickListener(null);
    view2131230841 = null;

    // Dropping the target makes any later unbind call throw.
    this.target = null;
  }
}
