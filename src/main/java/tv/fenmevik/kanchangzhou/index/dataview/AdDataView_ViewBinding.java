/*
 * Connects an AdDataView to its inflated layout. The constructor looks up each annotated view by
 * id, assigns it to the target's fields, and routes item_view clicks to onViewClicked through a
 * debouncing listener. unbind reverses this by nulling the fields and detaching the listener, and
 * it can succeed only once.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class AdDataView_ViewBinding<T extends AdDataView> implements Unbinder {
  protected T target;

  /**
   * Holds the clickable view so that unbind can remove its listener.
   */
  private View view2131231016;

  @UiThread
  public AdDataView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, and the quoted field
    // name appears in the error.
    target.threePicLayout = Utils.findRequiredViewAsType(source, R.id.three_pic_layout, "field 'threePicLayout'", LinearLayout.class);
    target.bigImgLayout = Utils.findRequiredViewAsType(source, R.id.big_img_layout, "field 'bigImgLayout'", LinearLayout.class);
    target.textTv = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTv'", TextView.class);
    target.picV = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picV'", FrescoImageView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type, "field 'typeTv'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.mRightType = Utils.findRequiredViewAsType(source, R.id.right_type, "field 'mRightType'", TextView.class);
    target.mRightPic = Utils.findRequiredViewAsType(source, R.id.right_pic, "field 'mRightPic'", FrescoImageView.class);
    target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'mRightLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_view, "method 'onViewClicked'");
    view2131231016 = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so one quick burst does not call
    // onViewClicked several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // pics keeps the order pic1, pic2, pic3, which is the index order AdDataView uses for
    // thumb_img entries.
    target.pics = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pics'", FrescoImageView.class), Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pics'", FrescoImageView.class), Utils.findRequiredViewAsType(source, R.id.pic3, "field 'pics'", FrescoImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.threePicLayout = null;
    target.bigImgLayout = null;
    target.textTv = null;
    target.picV = null;
    target.typeTv = null;
    target.mRightText = null;
    target.mRightType = null;
    target.mRightPic = null;
    target.mRightLayout = null;
    target.pics = null;

    view2131231016.setOnClickListener(null);
    view2131231016 = null;

    this.target = null;
  }
}
