/*
 * Connects a BigPicInfoDataView to its layout. The constructor resolves each annotated view by id
 * into the target's fields and routes item_bg clicks, debounced, to toDetail together with the
 * clicked view. unbind clears those fields and the listener, and it throws if it is called again.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class BigPicInfoDataView_ViewBinding<T extends BigPicInfoDataView> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View view2131231014;

  @UiThread
  public BigPicInfoDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    target.coverV = Utils.findRequiredViewAsType(source, R.id.cover, "field 'coverV'", FrescoImageView.class);
    // container is looked up without a type check because the field is declared as a plain View.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.playerFlag = Utils.findRequiredViewAsType(source, R.id.player_flag, "field 'playerFlag'", ImageView.class);
    target.mUserHeadIv = Utils.findRequiredViewAsType(source, R.id.user_head_iv, "field 'mUserHeadIv'", FrescoImageView.class);
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mUserContentTv = Utils.findRequiredViewAsType(source, R.id.user_content_tv, "field 'mUserContentTv'", TextView.class);
    target.mUserLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'mUserLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.item_bg, "method 'toDetail'");
    view2131231014 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped item_bg view, and it is passed through as the argument to toDetail.
        target.toDetail(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleV = null;
    target.coverV = null;
    target.container = null;
    target.playerFlag = null;
    target.mUserHeadIv = null;
    target.mUserNameTv = null;
    target.mUserContentTv = null;
    target.mUserLayout = null;

    view2131231014.setOnClickListener(null);
    view2131231014 = null;

    this.target = null;
  }
}
