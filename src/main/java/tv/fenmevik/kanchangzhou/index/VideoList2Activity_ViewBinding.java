/*
 * Connects VideoList2Activity's annotated view fields and two click handlers to views found under
 * a source view, and later clears them. The constructor looks up four required views by id and
 * stores them in the target's fields. It then attaches debounced click listeners that call
 * naviBackFinish and naviMoreBtn, and keeps both clicked views. unbind nulls the fields, removes
 * those two listeners and clears the target, so a second call throws.
 */
package tv.fenmevik.kanchangzhou.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.MagScollerRecyclerView;

public class VideoList2Activity_ViewBinding<T extends VideoList2Activity> implements Unbinder {
  protected T target;

  /**
   * The navi_back view, kept so unbind can remove its listener.
   */
  private View view2131231113;

  /**
   * The title_more view, kept for the same reason.
   */
  private View view2131231364;

  @UiThread
  public VideoList2Activity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception that names the field when its id is absent.
    target.blankForStatueV = Utils.findRequiredView(source, R.id.blank_for_statue, "field 'blankForStatueV'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mRecyclerView'", MagScollerRecyclerView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'videoView'", AliyunVodPlayerView.class);
    target.containerV = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'containerV'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.navi_back, "method 'naviBackFinish'");
    view2131231113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.naviBackFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.title_more, "method 'naviMoreBtn'");
    view2131231364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.naviMoreBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.blankForStatueV = null;
    target.mRecyclerView = null;
    target.videoView = null;
    target.containerV = null;

    view2131231113.setOnClickListener(null);
    view2131231113 = null;
    view2131231364.setOnClickListener(null);
    view2131231364 = null;

    // A null target marks the bindings as cleared for the check at the start of unbind.
    this.target = null;
  }
}
