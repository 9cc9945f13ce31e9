/*
 * Fills the six view fields of a PoliticsDataView from its inflated layout in the constructor: the
 * two slot layouts, their texts and their pictures. unbind nulls all six again and may run only
 * once per binding.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class PoliticsDataView_ViewBinding<T extends PoliticsDataView> implements Unbinder {
  protected T target;

  @UiThread
  public PoliticsDataView_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from source, naming the quoted field; the
    // typed lookups also cast to the given class.
    target.layout1 = Utils.findRequiredView(source, R.id.layout1, "field 'layout1'");
    target.layout2 = Utils.findRequiredView(source, R.id.layout2, "field 'layout2'");
    target.text1V = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1V'", TextView.class);
    target.text2V = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2V'", TextView.class);
    target.pic1V = Utils.findRequiredViewAsType(source, R.id.pic1, "field 'pic1V'", FrescoImageView.class);
    target.pic2v = Utils.findRequiredViewAsType(source, R.id.pic2, "field 'pic2v'", FrescoImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout1 = null;
    target.layout2 = null;
    target.text1V = null;
    target.text2V = null;
    target.pic1V = null;
    target.pic2v = null;

    // Dropping target is what makes any later unbind call fail.
    this.target = null;
  }
}
