/*
 * Binds the recommend header's views to fields of a CzRecommendHeadView and sends their clicks to
 * its onViewClicked, then undoes both in unbind. The constructor looks up each view by id in the
 * source view, casts it to the field's type and stores it on the target. Four views also get a
 * DebouncingOnClickListener and are kept in private fields so unbind can detach them: the three
 * head images and the all-rank button. The constructor must run before unbind, and unbind may run
 * only once; a second call finds target null and throws IllegalStateException.
 */
package tv.fenmevik.kanchangzhou.czinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class CzRecommendHeadView_ViewBinding<T extends CzRecommendHeadView> implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the binding as already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on this view; the three view fields
   * below serve the same purpose for their views.
   */
  private View topOneHeadView;

  private View topTwoHeadView;

  private View topThreeHeadView;

  private View allRankBtnView;

  @UiThread
  public CzRecommendHeadView_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", ConstraintLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", LinearLayout.class);
    View view;
    // Fetched as a plain View first because it is used twice: cast for the field below and reused
    // for the click listener. The quoted description appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.top_one_head, "field 'mTopOneHead' and method 'onViewClicked'");
    //noinspection unchecked
    target.mTopOneHead = Utils.castView(view, R.id.top_one_head, "field 'mTopOneHead'", FrescoImageView.class);
    topOneHeadView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Every bound click goes to the same handler, which tells the views apart by id.
        target.onViewClicked(view);
      }
    });
    target.mTopOneTitle = Utils.findRequiredViewAsType(source, R.id.top_one_title, "field 'mTopOneTitle'", TextView.class);
    target.mTopOneHotCount = Utils.findRequiredViewAsType(source, R.id.top_one_hot_count, "field 'mTopOneHotCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_two_head, "field 'mTopTwoHead' and method 'onViewClicked'");
    //noinspection unchecked
    target.mTopTwoHead = Utils.castView(view, R.id.top_two_head, "field 'mTopTwoHead'", FrescoImageView.class);
    topTwoHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mTopTwoTitle = Utils.findRequiredViewAsType(source, R.id.top_two_title, "field 'mTopTwoTitle'", TextView.class);
    target.mTopTwoHotCount = Utils.findRequiredViewAsType(source, R.id.top_two_hot_count, "field 'mTopTwoHotCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_three_head, "field 'mTopThreeHead' and method 'onViewClicked'");
    //noinspection unchecked
    target.mTopThreeHead = Utils.castView(view, R.id.top_three_head, "field 'mTopThreeHead'", FrescoImageView.class);
    topThreeHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mTopThreeTitle = Utils.findRequiredViewAsType(source, R.id.top_three_title, "field 'mTopThreeTitle'", TextView.class);
    target.mTopThreeHotCount = Utils.findRequiredViewAsType(source, R.id.top_three_hot_count, "field 'mTopThreeHotCount'", TextView.class);
    // The all-rank button has no field on the target; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.all_rank_btn, "method 'onViewClicked'");
    allRankBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the fields and listeners were already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopLayout = null;
    target.listLayout = null;
    target.mTopOneHead = null;
    target.mTopOneTitle = null;
    target.mTopOneHotCount = null;
    target.mTopTwoHead = null;
    target.mTopTwoTitle = null;
    target.mTopTwoHotCount = null;
    target.mTopThreeHead = null;
    target.mTopThreeTitle = null;
    target.mTopThreeHotCount = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that call back into the target.
    topOneHeadView.setOnClickListener(null);
    topOneHeadView = null;
    topTwoHeadView.setOnClickListener(null);
    topTwoHeadView = null;
    topThreeHeadView.setOnClickListener(null);
    topThreeHeadView = null;
    allRankBtnView.setOnClickListener(null);
    allRankBtnView = null;

    this.target = null;
  }
}
