/*
 * Binds the views of a CzCommentDataView's inflated layout into its fields and sends clicks on the
 * praise icon to the target's onViewClicked. The constructor looks up each required view by id and
 * casts it, so a missing id or a wrong view type fails as soon as the binding is built. unbind
 * reverses that work: it nulls the same fields and detaches the click listener. It can run only
 * once per binding.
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

public class CzCommentDataView_ViewBinding<T extends CzCommentDataView> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it; the target's mIvPraise field is
   * nulled separately.
   */
  private View ivPraiseView;

  @UiThread
  public CzCommentDataView_ViewBinding(final T target, View source) {
    this.target = target;

    target.typeV = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeV'", TextView.class);
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", FrescoImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPraiseCount = Utils.findRequiredViewAsType(source, R.id.praise_count, "field 'mPraiseCount'", TextView.class);
    // Looked up as a plain View first because the same view backs both the mIvPraise field and the
    // click handler, and the description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.iv_praise, "field 'mIvPraise' and method 'onViewClicked'");
    target.mIvPraise = Utils.castView(view, R.id.iv_praise, "field 'mIvPraise'", ImageView.class);
    ivPraiseView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClicked once.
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
    // this.target is nulled at the end of unbind, so a second call reaches this check and throws
    // instead of touching views that were already released.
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

    // Clearing the listener drops the anonymous class's captured reference to the target, so the
    // view no longer holds the data view.
    ivPraiseView.setOnClickListener(null);
    ivPraiseView = null;

    this.target = null;
  }
}
