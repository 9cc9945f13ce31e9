/*
 * Binds IndexFragment's annotated view fields from its inflated layout and sends search taps to
 * toSearch. The constructor runs when ButterKnife.bind is called in onCreateView, so pageView and
 * magicIndicator are set before init uses them. A missing id makes the required lookup fail right
 * away, and the error message names the field or method. unbind nulls every field, detaches the
 * search listener, and throws if it is called a second time.
 */
package tv.fenmevik.kanchangzhou.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  protected T target;

  private View searchClickView;

  @UiThread
  public IndexFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.pageView = Utils.findRequiredViewAsType(source, R.id.page, "field 'pageView'", ConsecutiveViewPager.class);
    // Both shadow views are bound as plain View, with no cast, because the fragment only needs
    // them as generic views.
    target.shadowLeftV = Utils.findRequiredView(source, R.id.shadow_left, "field 'shadowLeftV'");
    target.shadowRightV = Utils.findRequiredView(source, R.id.shadow_right, "field 'shadowRightV'");
    target.scrollerLayout = Utils.findRequiredViewAsType(source, R.id.scrollerLayout, "field 'scrollerLayout'", ConsecutiveScrollerLayout.class);
    target.lableLayout = Utils.findRequiredViewAsType(source, R.id.lableLayout, "field 'lableLayout'", LinearLayout.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'searchLayout'", LinearLayout.class);
    View view;
    // The search view is used only as a click source, so no fragment field receives it.
    view = Utils.findRequiredView(source, R.id.search, "method 'toSearch'");
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.magicIndicator = null;
    target.pageView = null;
    target.shadowLeftV = null;
    target.shadowRightV = null;
    target.scrollerLayout = null;
    target.lableLayout = null;
    target.searchLayout = null;

    // Detaching the listener drops its captured reference to the fragment.
    searchClickView.setOnClickListener(null);
    searchClickView = null;

    this.target = null;
  }
}
