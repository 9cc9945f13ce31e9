package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

/**
 * Binds TextInfoDataView's fields and sends taps on R.id.item_view to onClick(). unbind() reverses
 * both.
 */
public class TextInfoDataView_ViewBinding<T extends TextInfoDataView> implements Unbinder {
  protected T target;

  private View view2131231016;

  @UiThread
  public TextInfoDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or has another type, so
    // text_info_dataview must contain all of them.
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTv'", TextView.class);
    target.mUserHeadIv = Utils.findRequiredViewAsType(source, R.id.user_head_iv, "field 'mUserHeadIv'", FrescoImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mUserContentTv = Utils.findRequiredViewAsType(source, R.id.user_content_tv, "field 'mUserContentTv'", TextView.class);
    target.mUserLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'mUserLayout'", ConstraintLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeTv'", TextView.class);
    target.sourceT = Utils.findRequiredViewAsType(source, R.id.source, "field 'sourceT'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_view, "method 'onClick'");
    // Kept so unbind() can detach the listener later.
    view2131231016 = view;
    // Debounced, so rapid repeated taps trigger onClick() once.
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
    // A second unbind() throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.textTv = null;
    target.typeTv = null;
    target.mUserHeadIv = null;
    target.mUserNameTv = null;
    target.mUserContentTv = null;
    target.mUserLayout = null;
    target.timeTv = null;
    target.sourceT = null;

    // Clearing the listener releases the anonymous class's reference to target.
    view2131231016.setOnClickListener(null);
    view2131231016 = null;

    this.target = null;
  }
}
