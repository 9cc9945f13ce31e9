/*
 * Connects a CircleDataView to its inflated layout. The constructor looks up each required child
 * view by id, stores it in the target's fields, and attaches debounced click listeners that call
 * the target's handlers. unbind reverses this by nulling every field and detaching every listener.
 * The target reference is cleared at the end, so unbind works once and a second call throws
 * IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class CircleDataView_ViewBinding<T extends CircleDataView> implements Unbinder {
  protected T target;

  /**
   * These fields keep the views that received click listeners, so that unbind can remove those
   * listeners later.
   */
  private View view2131230753;

  private View view2131231016;

  private View view2131230936;

  @UiThread
  public CircleDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The message names the field so the failing binding can be identified.
    target.iconV = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconV'", FrescoImageView.class);
    target.msgDotV = Utils.findRequiredView(source, R.id.msg_dot, "field 'msgDotV'");
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.desV = Utils.findRequiredViewAsType(source, R.id.des, "field 'desV'", TextView.class);
    // The add and exit buttons are both wired to addClick, so a tap on either one toggles
    // membership the same way.
    view = Utils.findRequiredView(source, R.id.add, "field 'addV' and method 'addClick'");
    target.addV = Utils.castView(view, R.id.add, "field 'addV'", ImageView.class);
    view2131230753 = view;
    // A debouncing listener ignores a repeated tap that arrives in quick succession, which keeps a
    // double tap from sending two join requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit, "field 'exitV' and method 'addClick'");
    target.exitV = Utils.castView(view, R.id.exit, "field 'exitV'", ImageView.class);
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_view, "field 'itemV' and method 'onClick'");
    target.itemV = view;
    view2131231016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iconV = null;
    target.msgDotV = null;
    target.nameV = null;
    target.desV = null;
    target.addV = null;
    target.exitV = null;
    target.itemV = null;

    // Listeners are removed because the anonymous listener classes hold the target. Leaving them
    // would keep the data view reachable from the views.
    view2131230753.setOnClickListener(null);
    view2131230753 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131231016.setOnClickListener(null);
    view2131231016 = null;

    // Clearing the target is what makes a second unbind call throw.
    this.target = null;
  }
}
