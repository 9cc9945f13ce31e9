/*
 * Binds the audio player screen's views into an AudioPlayActivity and sends their clicks to the
 * activity's handler methods. The constructor looks up every view in the inflated layout, stores
 * typed views in the activity's fields, and attaches one click listener per clickable view.
 * Several views share a handler: ahead and after both call onSelectAudioProgress, audio_pre and
 * audio_next both call onSelectAudio, and comment, zw and share_i all call onBottemBarClick, so
 * those handlers have to tell the views apart by the View argument. unbind reverses the work and
 * may run only once per binding.
 */
package tv.fenmevik.kanchangzhou.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

/**
 * The type parameter lets a subclass of AudioPlayActivity reuse this binding, because every field
 * it writes is reached through the activity type.
 */
public class AudioPlayActivity_ViewBinding<T extends AudioPlayActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is kept here, whether or not the activity also holds it as a field, so
   * that unbind can detach its listener later.
   */
  private View playClickView;

  private View collectClickView;

  private View timerClickView;

  private View speedClickView;

  private View listClickView;

  private View aheadClickView;

  private View afterClickView;

  private View audio_pre;

  private View audio_next;

  private View playStyleClickView;

  private View infoClickView;

  private View commentClickView;

  private View zwClickView;

  private View shareClickView;

  @UiThread
  public AudioPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused for every clickable view: it is looked up once, then optionally cast
    // into a target field, then given its listener.
    View view;
    // A required lookup fails when the id is absent from the layout, and the quoted description is
    // what the resulting error message names.
    target.coverV = Utils.findRequiredViewAsType(source, R.id.cover, "field 'coverV'", FrescoImageView.class);
    target.titleV = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleV'", TextView.class);
    // This view is both a field and a click target, so it is fetched untyped first and cast
    // afterwards; the same View object is then used for the listener.
    view = Utils.findRequiredView(source, R.id.play, "field 'playV' and method 'onPlayClick'");
    target.playV = Utils.castView(view, R.id.play, "field 'playV'", ImageView.class);
    playClickView = view;
    // DebouncingOnClickListener drops a second click that arrives in the same frame, so a fast
    // double tap on play reaches onPlayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.beginTime = Utils.findRequiredViewAsType(source, R.id.begin_time, "field 'beginTime'", TextView.class);
    target.allTimeV = Utils.findRequiredViewAsType(source, R.id.all_time, "field 'allTimeV'", TextView.class);
    target.styleImageV = Utils.findRequiredViewAsType(source, R.id.style_image, "field 'styleImageV'", ImageView.class);
    target.styleTextV = Utils.findRequiredViewAsType(source, R.id.style_text, "field 'styleTextV'", TextView.class);
    target.collectI = Utils.findRequiredViewAsType(source, R.id.collect_i, "field 'collectI'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.collect_layout, "field 'collectLayout' and method 'collect'");
    target.collectLayout = Utils.castView(view, R.id.collect_layout, "field 'collectLayout'", LinearLayout.class);
    collectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // collect takes no arguments, unlike the other handlers, so the clicked view is not
        // forwarded.
        target.collect();
      }
    });
    target.speed_msgT = Utils.findRequiredViewAsType(source, R.id.speed_msg, "field 'speed_msgT'", TextView.class);
    target.close_msgT = Utils.findRequiredViewAsType(source, R.id.close_msg, "field 'close_msgT'", TextView.class);
    target.countT = Utils.findRequiredViewAsType(source, R.id.count, "field 'countT'", TextView.class);
    // The timer, speed and list layouts have no activity field; they exist here only as click
    // sources.
    view = Utils.findRequiredView(source, R.id.time_layout, "method 'onTimerClick'");
    timerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimerClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_layout, "method 'onSpeedClick'");
    speedClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_list_layout, "method 'onListClick'");
    listClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ahead, "method 'onSelectAudioProgress'");
    aheadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAudioProgress(p0);
      }
    });
    // The after view shares onSelectAudioProgress with ahead, so that method must branch on the
    // view's id to seek in the right direction.
    view = Utils.findRequiredView(source, R.id.after, "method 'onSelectAudioProgress'");
    afterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAudioProgress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_pre, "method 'onSelectAudio'");
    audio_pre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAudio(p0);
      }
    });
    // The audio_next view shares onSelectAudio with audio_pre; the handler picks previous or next
    // from the view passed in.
    view = Utils.findRequiredView(source, R.id.audio_next, "method 'onSelectAudio'");
    audio_next = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAudio(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_style_layout, "method 'onPlayStyleClick'");
    playStyleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayStyleClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "method 'onInfoClick'");
    infoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment, "method 'onBottemBarClick'");
    commentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottemBarClick(p0);
      }
    });
    // comment, zw and share_i all end up in onBottemBarClick, which receives the clicked view and
    // must switch on its id.
    view = Utils.findRequiredView(source, R.id.zw, "method 'onBottemBarClick'");
    zwClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottemBarClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_i, "method 'onBottemBarClick'");
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottemBarClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields drops its references to the layout's views once they are no
    // longer valid.
    target.coverV = null;
    target.titleV = null;
    target.playV = null;
    target.seekBar = null;
    target.beginTime = null;
    target.allTimeV = null;
    target.styleImageV = null;
    target.styleTextV = null;
    target.collectI = null;
    target.collectLayout = null;
    target.speed_msgT = null;
    target.close_msgT = null;
    target.countT = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable. Every stored view was set in the constructor, so none of
    // these calls meets a null.
    playClickView.setOnClickListener(null);
    playClickView = null;
    collectClickView.setOnClickListener(null);
    collectClickView = null;
    timerClickView.setOnClickListener(null);
    timerClickView = null;
    speedClickView.setOnClickListener(null);
    speedClickView = null;
    listClickView.setOnClickListener(null);
    listClickView = null;
    aheadClickView.setOnClickListener(null);
    aheadClickView = null;
    afterClickView.setOnClickListener(null);
    afterClickView = null;
    audio_pre.setOnClickListener(null);
    audio_pre = null;
    audio_next.setOnClickListener(null);
    audio_next = null;
    playStyleClickView.setOnClickListener(null);
    playStyleClickView = null;
    infoClickView.setOnClickListener(null);
    infoClickView = null;
    commentClickView.setOnClickListener(null);
    commentClickView = null;
    zwClickView.setOnClickListener(null);
    zwClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;

    // Nulling target last is what makes a later unbind call hit the check above.
    this.target = null;
  }
}
