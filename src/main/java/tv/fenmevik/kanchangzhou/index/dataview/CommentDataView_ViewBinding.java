/*
 * Binds the required child views of a CommentDataView by id into its fields. Only the like icon
 * gets a debounced click listener, and that listener forwards to onViewClicked. unbind nulls every
 * field, detaches that one listener and clears the target, so a second unbind call throws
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

public class CommentDataView_ViewBinding<T extends CommentDataView> implements Unbinder {
  protected T target;

  /**
   * This field keeps the like icon so that unbind can remove its click listener.
   */
  private View view2131231022;

  @UiThread
  public CommentDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type. The message names the
    // field that failed.
    target.typeV = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeV'", TextView.class);
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", FrescoImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    // The like icon is looked up once and used twice: it is cast into mIvPraise and it receives
    // the click listener.
    view = Utils.findRequiredView(source, R.id.iv_praise, "field 'mIvPraise' and method 'onViewClicked'");
    target.mIvPraise = Utils.castView(view, R.id.iv_praise, "field 'mIvPraise'", ImageView.class);
    view2131231022 = view;
    // Debouncing drops a quick repeat tap, so one burst of taps does not start several like
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.answer_contentT = Utils.findRequiredViewAsType(source, R.id.answer_content, "field 'answer_contentT'", TextView.class);
    target.answer_layoutV = Utils.findRequiredView(source, R.id.answer_layout, "field 'answer_layoutV'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The guard rejects an unbind after the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.typeV = null;
    target.mHead = null;
    target.mTitle = null;
    target.mPraiseCount = null;
    target.mIvPraise = null;
    target.mTime = null;
    target.mContent = null;
    target.answer_contentT = null;
    target.answer_layoutV = null;

    // Detaching the listener drops the anonymous class's reference to the target.
    view2131231022.setOnClickListener(null);
    view2131231022 = null;

    // Clearing the target is what makes any later unbind throw.
    this.target = null;
  }
}
