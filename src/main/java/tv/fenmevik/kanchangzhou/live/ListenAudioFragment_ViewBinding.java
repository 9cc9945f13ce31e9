/*
 * ButterKnife binding for `ListenAudioFragment`. The constructor finds the five views by id in the
 * source view and assigns them to the fragment's fields; a missing view or a wrong type raises an
 * error. `unbind` nulls those fields and drops the target.
 */
package tv.fenmevik.kanchangzhou.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.views.ChannelView;
import tv.fenmevik.kanchangzhou.views.WeekLayout;

public class ListenAudioFragment_ViewBinding<T extends ListenAudioFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ListenAudioFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.video_layout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'video_layout'", RelativeLayout.class);
        target.week_viewV = Utils.findRequiredViewAsType(source, R.id.week_view, "field 'week_viewV'", WeekLayout.class);
        target.channel_viewV = Utils.findRequiredViewAsType(source, R.id.channel_view, "field 'channel_viewV'", ChannelView.class);
        target.listV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listV'", ListView.class);
        target.mAliyunVodPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mAliyunVodPlayerView'", AliyunVodPlayerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second `unbind` finds `target` already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.video_layout = null;
        target.week_viewV = null;
        target.channel_viewV = null;
        target.listV = null;
        target.mAliyunVodPlayerView = null;

        // Clearing `target` is what marks the bindings as released.
        this.target = null;
    }
}
