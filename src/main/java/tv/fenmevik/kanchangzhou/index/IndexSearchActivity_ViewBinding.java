/*
 * Connects the search screen's fields to views found by id in an inflated layout and routes taps
 * on the cancel view to onCancel. unbind reverses that and can run only once.
 */
package tv.fenmevik.kanchangzhou.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagListView;

public class IndexSearchActivity_ViewBinding<T extends IndexSearchActivity> implements Unbinder {
  protected T target;

  private View view2131230841;

  @UiThread
  public IndexSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", MagListView.class);
    target.contentE = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentE'", EditText.class);
    target.recommend_desT = Utils.findRequiredViewAsType(source, R.id.recommend_des, "field 'recommend_desT'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.cancle, "method 'onCancel'");
    // Kept so that unbind can detach the click listener from the same view.
    view2131230841 = view;
    // The tap is wrapped in the library's debouncing listener before it reaches onCancel.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listV = null;
    target.contentE = null;
    target.recommend_desT = null;
    target.magicIndicator = null;
    target.mViewPager = null;

    view2131230841.setOnClickListener(null);
    view2131230841 = null;

    this.target = null;
  }
}
