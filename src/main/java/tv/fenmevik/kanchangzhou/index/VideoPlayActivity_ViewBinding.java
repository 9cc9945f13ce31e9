/*
 * Looks up the activity's list player view by its layout id and assigns it to the field, failing
 * if the view is missing; unbind clears the field and the target.
 */
package tv.fenmevik.kanchangzhou.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.AliyunListPlayerView;

public class VideoPlayActivity_ViewBinding<T extends VideoPlayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mListPlayerView = Utils.findRequiredViewAsType(source, R.id.list_video_player_view, "field 'mListPlayerView'", AliyunListPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListPlayerView = null;

    this.target = null;
  }
}
