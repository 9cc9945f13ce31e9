/*
 * Binds FollowDetailsActivity's views to its fields and sends clicks on the two navigation icons
 * and the introduction button to onViewClicked, then clears both in unbind. Each view is looked up
 * by id in the source and cast to the field's type. The three clickable views get a
 * DebouncingOnClickListener and are kept in private fields so unbind can remove those listeners.
 * Construction and unbind happen once as a pair; calling unbind again throws IllegalStateException
 * because target is already null.
 */
package tv.fenmevik.kanchangzhou.czinfo.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;
import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;

public class FollowDetailsActivity_ViewBinding<T extends FollowDetailsActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null after unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  /**
   * Kept only for unbind, like the other two view fields, so the listener set on this view can be
   * removed.
   */
  private View naviActionView;

  private View naviActionSecondView;

  private View introductionBtnView;

  @UiThread
  public FollowDetailsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    View view;
    // These three views are both fields and click sources. Each is fetched untyped, cast for the
    // field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.navi_action, "field 'mNaviAction' and method 'onViewClicked'");
    //noinspection unchecked
    target.mNaviAction = Utils.castView(view, R.id.navi_action, "field 'mNaviAction'", ImageView.class);
    naviActionView = view;
    // The debounced listener ignores a click that arrives while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_action_second, "field 'mNaviActionSecond' and method 'onViewClicked'");
    //noinspection unchecked
    target.mNaviActionSecond = Utils.castView(view, R.id.navi_action_second, "field 'mNaviActionSecond'", ImageView.class);
    naviActionSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", FrescoImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mFansCountTv = Utils.findRequiredViewAsType(source, R.id.fans_count_tv, "field 'mFansCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.introduction_btn, "field 'mIntroductionBtn' and method 'onViewClicked'");
    //noinspection unchecked
    target.mIntroductionBtn = Utils.castView(view, R.id.introduction_btn, "field 'mIntroductionBtn'", ImageView.class);
    introductionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mAuthenticationTv = Utils.findRequiredViewAsType(source, R.id.authentication_tv, "field 'mAuthenticationTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Field references are cleared first, then the listeners, then target, so a later unbind finds
    // null and throws.
    target.magicIndicator = null;
    target.mViewPager = null;
    target.mNaviAction = null;
    target.mNaviActionSecond = null;
    target.mHead = null;
    target.mTitleTv = null;
    target.mFansCountTv = null;
    target.mIntroductionBtn = null;
    target.mAuthenticationTv = null;
    target.mContentTv = null;

    // Removing the listeners stops clicks after unbind from calling into an activity whose view
    // fields are now null.
    naviActionView.setOnClickListener(null);
    naviActionView = null;
    naviActionSecondView.setOnClickListener(null);
    naviActionSecondView = null;
    introductionBtnView.setOnClickListener(null);
    introductionBtnView = null;

    this.target = null;
  }
}
