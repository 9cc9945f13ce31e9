/*
 * Fills and clears the four view fields of a PreProgarmDataView by looking up each id in the given
 * source view with ButterKnife's required-view helpers, which fail when a view is absent or of the
 * wrong type.
 */
package tv.fenmevik.kanchangzhou.live.viewtype;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class PreProgarmDataView_ViewBinding<T extends PreProgarmDataView> implements Unbinder {
  protected T target;

  @UiThread
  public PreProgarmDataView_ViewBinding(T target, View source) {
    this.target = target;

    target.livePic = Utils.findRequiredViewAsType(source, R.id.live_pic, "field 'livePic'", FrescoImageView.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
    target.liveSource = Utils.findRequiredViewAsType(source, R.id.live_source, "field 'liveSource'", TextView.class);
    target.subscribeI = Utils.findRequiredViewAsType(source, R.id.subscribe, "field 'subscribeI'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed: the first call nulls target after clearing the fields, so a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.livePic = null;
    target.liveTitle = null;
    target.liveSource = null;
    target.subscribeI = null;

    this.target = null;
  }
}
