/*
 * Binds the views of a ListenRadioFragment layout into its fields by id and routes clicks on the
 * play view to onPlayClick; unbind reverses all of this.
 */
package tv.fenmevik.kanchangzhou.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.ChannelView;
import tv.fenmevik.kanchangzhou.views.WeekLayout;

public class ListenRadioFragment_ViewBinding<T extends ListenRadioFragment> implements Unbinder {
  protected T target;

  private View playView;

  @UiThread
  public ListenRadioFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.video_layout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'video_layout'", RelativeLayout.class);
    target.week_viewV = Utils.findRequiredViewAsType(source, R.id.week_view, "field 'week_viewV'", WeekLayout.class);
    target.channel_viewV = Utils.findRequiredViewAsType(source, R.id.channel_view, "field 'channel_viewV'", ChannelView.class);
    target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", ListView.class);
    // The play view is looked up once and used twice: it is cast into playV and kept in playView
    // so unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.play, "field 'playV' and method 'onPlayClick'");
    target.playV = Utils.castView(view, R.id.play, "field 'playV'", ImageView.class);
    playView = view;
    // The debouncing listener drops a click arriving right after another, so a quick double tap
    // toggles playback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    target.coverI = Utils.findRequiredViewAsType(source, R.id.cover, "field 'coverI'", FrescoImageView.class);
    target.cover_layoutV = Utils.findRequiredView(source, R.id.cover_layout, "field 'cover_layoutV'");
    target.cover_nameT = Utils.findRequiredViewAsType(source, R.id.cover_name, "field 'cover_nameT'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing target at the end makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.video_layout = null;
    target.week_viewV = null;
    target.channel_viewV = null;
    target.listV = null;
    target.playV = null;
    target.coverI = null;
    target.cover_layoutV = null;
    target.cover_nameT = null;

    playView.setOnClickListener(null);
    playView = null;

    this.target = null;
  }
}
