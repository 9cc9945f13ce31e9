/*
 * Binds the view fields of a VideoListAdapter.ViewHolder to the views in its row layout, and later
 * releases them. The constructor looks up each id in source and casts the view to the field's
 * type. unbind sets all thirteen fields, and its own target, back to null, so calling it a second
 * time throws IllegalStateException. Both methods must stay in step with the @BindView fields
 * declared on the holder.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.duohuo.core.fresco.FrescoImageView;

import tv.fenmevik.kanchangzhou.R;

public class VideoListAdapter$ViewHolder_ViewBinding<T extends VideoListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VideoListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the message names the quoted
    // field. findRequiredViewAsType also fails if the view is not of the given class.
    target.coverV = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverV'", FrescoImageView.class);
    target.contentV = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentV'", TextView.class);
    target.nameV = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameV'", TextView.class);
    target.timeV = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeV'", TextView.class);
    target.containerV = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerV'", FrameLayout.class);
    target.stopPlayImage = Utils.findRequiredViewAsType(source, R.id.cover_stop_play, "field 'stopPlayImage'", ImageView.class);
    // layoutV is kept as a plain View, so no type check is made for it.
    target.layoutV = Utils.findRequiredView(source, R.id.layout, "field 'layoutV'");
    target.headV = Utils.findRequiredViewAsType(source, R.id.head, "field 'headV'", FrescoImageView.class);
    target.likeV = Utils.findRequiredViewAsType(source, R.id.like, "field 'likeV'", ImageView.class);
    target.likeCountV = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCountV'", TextView.class);
    target.commentV = Utils.findRequiredViewAsType(source, R.id.comment, "field 'commentV'", ImageView.class);
    target.commentCountV = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCountV'", TextView.class);
    target.moreShareV = Utils.findRequiredViewAsType(source, R.id.more_share, "field 'moreShareV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as a flag that bindings are live: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverV = null;
    target.contentV = null;
    target.nameV = null;
    target.timeV = null;
    target.containerV = null;
    target.stopPlayImage = null;
    target.layoutV = null;
    target.headV = null;
    target.likeV = null;
    target.likeCountV = null;
    target.commentV = null;
    target.commentCountV = null;
    target.moreShareV = null;

    this.target = null;
  }
}
