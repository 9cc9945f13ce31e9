/*
 * Connects an AliyunRecyclerViewAdapter.MyViewHolder to its item view. It looks up root_view into
 * mRootView and sends clicks on the praise icon and the praise count to praiseClick through
 * debouncing listeners. unbind undoes all of this and clears target, so a second unbind throws.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;

public class AliyunRecyclerViewAdapter$MyViewHolder_ViewBinding<T extends AliyunRecyclerViewAdapter.MyViewHolder> implements Unbinder {
  protected T target;

  /**
   * The two clicked views are kept only so unbind can detach their listeners.
   */
  private View view2131231022;

  private View view2131231404;

  @UiThread
  public AliyunRecyclerViewAdapter$MyViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field \'mRootView\'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_praise, "method \'praiseClick\'");
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.praiseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_praise_count, "method \'praiseClick\'");
    view2131231404 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.praiseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so this guard makes a repeated unbind fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootView = null;

    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231404.setOnClickListener(null);
    view2131231404 = null;

    this.target = null;
  }
}
