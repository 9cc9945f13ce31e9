/*
 * Wires the timer popup's views to its handlers. The constructor looks up the four timer rows and
 * the cancel view in the inflated layout. It attaches click listeners that forward to onSelect or
 * dismiss, then fills the layouts array. Each looked-up view is kept in a field so unbind can
 * detach its listener later. unbind may run at most once.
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

public class AudioTimerPopupWindow_ViewBinding<T extends AudioTimerPopupWindow> implements Unbinder {
  protected T target;

  private View view2131231145;

  private View view2131231414;

  private View view2131231349;

  private View view2131230963;

  private View view2131230841;

  @UiThread
  public AudioTimerPopupWindow_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.one_layout, "method 'onSelect'");
    view2131231145 = view;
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
    view = Utils.findRequiredView(source, R.id.cancle, "method 'dismiss'");
    view2131230841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the popup's overridden dismiss, so the cancel button gets the same slide-out
        // animation as a tap outside.
        target.dismiss();
      }
    });
    // The same four rows are fetched again with a LinearLayout type check, in the order one, two,
    // three, four.
    target.layouts = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.one_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.two_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.three_layout, "field 'layouts'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.four_layout, "field 'layouts'", LinearLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of touching the
    // cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layouts = null;

    // Each listener is removed before its field is cleared, so the views can no longer call back
    // into the popup.
    view2131231145.setOnClickListener(null);
    view2131231145 = null;
    view2131231414.setOnClickListener(null);
    view2131231414 = null;
    view2131231349.setOnClickListener(null);
    view2131231349 = null;
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
    view2131230841.setOnClickListener(null);
    view2131230841 = null;

    this.target = null;
  }
}
