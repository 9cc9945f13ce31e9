/*
 * Connects a YiLiveHomeDataView to its layout by looking up the two titles, the two pictures and
 * the left and right panels in the source view and storing them in the target. It sets no
 * listeners, because the data view attaches its own in bindView. unbind clears the six fields, and
 * only once.
 */
package tv.fenmevik.kanchangzhou.index.dataview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class YiLiveHomeDataView_ViewBinding<T extends YiLiveHomeDataView> implements Unbinder {
  protected T target;

  @UiThread
  public YiLiveHomeDataView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // hold all six.
    target.titleT = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleT'", TextView.class);
    target.picV = Utils.findRequiredViewAsType(source, R.id.pic, "field 'picV'", FrescoImageView.class);
    target.title_rightT = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'title_rightT'", TextView.class);
    target.pic_rightV = Utils.findRequiredViewAsType(source, R.id.pic_right, "field 'pic_rightV'", FrescoImageView.class);
    target.leftV = Utils.findRequiredViewAsType(source, R.id.left, "field 'leftV'", LinearLayout.class);
    target.rightV = Utils.findRequiredViewAsType(source, R.id.right, "field 'rightV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleT = null;
    target.picV = null;
    target.title_rightT = null;
    target.pic_rightV = null;
    target.leftV = null;
    target.rightV = null;

    this.target = null;
  }
}
