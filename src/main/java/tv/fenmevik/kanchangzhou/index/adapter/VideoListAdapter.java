/*
 * Drives a scrolling list of video items in which every row shares one player view. When the host
 * is VideoList2Activity, the constructor takes the player out of the activity's container and
 * wires its callbacks. Tapping a row's play icon stops the current row, records the new row as
 * mCurViewHolder, moves the player into that row's container and plays its URL. The size callbacks
 * move the player between the activity container and the current row. The like, comment and share
 * handlers edit the row's JSON in place and call notifyDataSetChanged to redraw the counts, and
 * isKcz picks which of two JSON layouts is read.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.theme.Theme;
import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.aliyun.player.aliyunplayer.view.tipsview.TipsView;
import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;
import com.aliyun.player.source.UrlSource;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.czinfo.base.adapter.DataPageRecycleAdapter;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.index.VideoList2Activity;
import tv.fenmevik.kanchangzhou.index.popupwindow.CommentPopupWindow;
import tv.fenmevik.kanchangzhou.present.ArticlePraisePresenter;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;

public class VideoListAdapter extends DataPageRecycleAdapter {
    /**
     * true reads "id" and the "materials.video" keys and sends type 0 to the presenters and share
     * helpers; false reads "hash_id" and the "materials.minivideo" keys and sends type 1.
     */
    boolean isKcz = true;
    /**
     * The row that currently owns the shared player. startCurVideoView, stopCurVideoView and the
     * player callbacks all act through it.
     */
    ViewHolder mCurViewHolder;
    private Context mContext;
    /**
     * A single source object is reused for every row; startCurVideoView overwrites its cover and
     * URI on each start.
     */
    UrlSource urlSource = new UrlSource();
    /**
     * The one player instance moved between rows. It stays null when the host is not
     * VideoList2Activity.
     */
    AliyunVodPlayerView videoView;

    public VideoListAdapter(Context context, String url, Class tClass) {
        super(context, url, tClass);
        this.mContext = context;
        // The shared player is the first child of VideoList2Activity's container; other hosts
        // (VideoListActivity) play through their own list player.
        if (!(mContext instanceof VideoList2Activity)) {
            return;
        }
        videoView = (AliyunVodPlayerView) ((VideoList2Activity) mContext).containerV.getChildAt(0);
        videoView.setShowReplay(true);
        // When the first frame renders, the current row's play icon is hidden so the video shows
        // through.
        videoView.setOnFirstFrameStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (null != mCurViewHolder) {
                    mCurViewHolder.stopPlayImage.setVisibility(View.GONE);
                }
            }
        });
        videoView.setOnTipClickListener(new TipsView.OnTipClickListener() {
            @Override
            public void onContinuePlay() {

            }

            @Override
            public void onStopPlay() {

            }

            // Retry rebuilds playback on the current row. The prepared listener set afterwards
            // replaces the one from startCurVideoView, so after a retry it only calls start,
            // without onResume.
            @Override
            public void onRetryPlay(int errorCode) {
                startCurVideoView();
                videoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        videoView.start();
                    }
                });
            }

            // Replay turns autoplay on before rePlay so playback resumes without another tap.
            @Override
            public void onReplay() {
                if (null != videoView) {
                    videoView.setAutoPlay(true);
                    videoView.rePlay();
                }
            }

            @Override
            public void onRefreshSts() {

            }

            @Override
            public void onWait() {

            }

            @Override
            public void onExit() {

            }
        });
        // Gives the player the activity container as the group it uses when enlarged.
        videoView.setViewGroup(((VideoList2Activity) mContext).containerV);
        // The player is detached from its parent before every move, because a view that still has
        // a parent cannot be added to another one.
        videoView.setOnSizeChangeCallback(new AliyunVodPlayerView.SizeChangeCallback() {
            @Override
            public void onBig() {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                ((VideoList2Activity) mContext).containerV.addView(videoView);
                ((VideoList2Activity) mContext).containerV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSmall() {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                // Going back to small size returns the player to the current row's container and
                // hides the activity container.
                mCurViewHolder.containerV.addView(videoView);
                ((VideoList2Activity) mContext).containerV.setVisibility(View.GONE);
            }
        });
    }

    public void setIskcz(boolean iskcz) {
        isKcz = iskcz;
    }

    public ViewHolder getCurrentViewHolder() {
        return mCurViewHolder;
    }


    /**
     * Every row inflates item_video_list; viewType is not used.
     */
    @Override
    public MagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View contactView = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    /**
     * Needs mCurViewHolder set first; with no current row it does nothing.
     */
    @SuppressLint("NewApi")
    public void startCurVideoView() {
        if (null != mCurViewHolder) {
            // The shared player is stored on the holder so stopCurVideoView and the callbacks can
            // reach it through the row. It is then detached from its old parent before being added
            // to this row's container.
            mCurViewHolder.videoView = videoView;
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            mCurViewHolder.containerV.addView(videoView);
            mCurViewHolder.stopPlayImage.setVisibility(View.GONE);
            mCurViewHolder.timeV.setVisibility(View.GONE);
            mCurViewHolder.videoView.setKeepScreenOn(true);
            mCurViewHolder.videoView.setTheme(Theme.Red);
            mCurViewHolder.videoView.setCoverUri(mCurViewHolder.coverPath);
            // The cover and URI come from the paths that bindValue stored on the holder.
            urlSource.setCoverPath(mCurViewHolder.coverPath);
            urlSource.setUri(mCurViewHolder.videoPath);
            mCurViewHolder.videoView.setLocalSource(urlSource);
            // The callback reads mCurViewHolder when preparation finishes, not when it was
            // registered. It calls onResume before start.
            mCurViewHolder.videoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    mCurViewHolder.videoView.onResume();
                    mCurViewHolder.videoView.start();
                }
            });
        }
    }

    /**
     * Pauses only if the player is playing, then puts back the cover, the play icon and the
     * duration label. The player stays inside the row's container.
     */
    public void stopCurVideoView() {
        if (null != mCurViewHolder) {
            if (mCurViewHolder.videoView.isPlaying()) {
                mCurViewHolder.videoView.pause();
            }
            mCurViewHolder.videoView.hideTipView();
            mCurViewHolder.coverV.setVisibility(View.VISIBLE);
            mCurViewHolder.stopPlayImage.setVisibility(View.VISIBLE);
            mCurViewHolder.timeV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ButterKnife binds the annotated views. videoId, coverPath, videoPath and dataJo are filled
     * by bindValue and read later by the click handlers and by startCurVideoView.
     */
    public class ViewHolder extends MagViewHolder<JSONObject> {
        @BindView(R.id.comment)
        ImageView commentV;
        @BindView(R.id.like_count)
        TextView likeCountV;
        @BindView(R.id.comment_count)
        TextView commentCountV;
        @BindView(R.id.more_share)
        ImageView moreShareV;
        String videoId;
        String coverPath;
        String videoPath;
        public JSONObject dataJo;
        @BindView(R.id.cover_image)
        FrescoImageView coverV;
        @BindView(R.id.content)
        TextView contentV;
        @BindView(R.id.name)
        TextView nameV;
        @BindView(R.id.time)
        TextView timeV;
        @BindView(R.id.container)
        FrameLayout containerV;
        @BindView(R.id.cover_stop_play)
        ImageView stopPlayImage;
        @BindView(R.id.layout)
        View layoutV;
        @BindView(R.id.head)
        FrescoImageView headV;
        @BindView(R.id.like)
        ImageView likeV;
        AliyunVodPlayerView videoView;
        /**
         * These flags gate the comment, like and share buttons; each handler shows a toast instead
         * of acting when its flag is false.
         */
        boolean canComment = true;
        boolean canLike = true;
        boolean canShare = true;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // player area keeps a 375:211 aspect ratio of the display width
            ViewGroup.LayoutParams layoutParams = layoutV.getLayoutParams();
            // The height is integer math on the display width; 1080 px gives 1080 * 211 / 375 =
            // 607.
            layoutParams.height = IUtil.getDisplayWidth() * 211 / 375;
            layoutV.setLayoutParams(layoutParams);
            stopPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters: stopCurVideoView runs while mCurViewHolder still points
                    // to the previous row, and only then does this row take over and start.
                    stopCurVideoView();
                    mCurViewHolder = ViewHolder.this;
                    startCurVideoView();
                    stopPlayImage.setVisibility(View.GONE);
                    coverV.setVisibility(View.GONE);
                }
            });
            likeV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canLike) {
                        ToastUtils.show(mContext, "暂不支持点赞");
                        return;
                    }
                    // The current like state is read from the key for the active JSON layout. The
                    // presenter is given it together with the type, and then sends the request for
                    // this row's videoId.
                    boolean isLiked = false;
                    if (isKcz) {
                        isLiked = SafeJsonUtil.getBoolean(dataJo, "is_liked");
                    } else {
                        isLiked = SafeJsonUtil.getBoolean(dataJo, "reader_status.like_status");
                    }

                    new ArticlePraisePresenter(isKcz ? 0 : 1, isLiked, new ISimpleCallBackView<Integer>() {
                        @Override
                        public void success(Integer is_liked) {
                            // The response is the new like state: 0 means the like was removed and
                            // the count goes down by one, otherwise it goes up. A likes_count of
                            // 10 with a response of 1 becomes 11.
                            int returnCount = is_liked == 0 ? -1 : 1;
                            if (isKcz) {
                                dataJo.put("is_liked", is_liked);
                                dataJo.put("likes_count", SafeJsonUtil.getInteger(dataJo, "likes_count", 0) + returnCount);
                            } else {
                                // The nested reader_status object is changed in place, so the next
                                // bindValue reads the new state.
                                SafeJsonUtil.getJSONObject(dataJo, "reader_status").put("like_status", is_liked);
                                dataJo.put("like_count", SafeJsonUtil.getInteger(dataJo, "like_count", 0) + returnCount);
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void error(String msg) {

                        }
                    }).request(videoId);

                }
            });
            commentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canComment) {
                        ToastUtils.show(mContext, "暂不支持评论");
                        return;
                    }
                    // The share popup is built only when sharing is allowed. The comment popup
                    // receives it, or null when sharing is not allowed.
                    CzSharePop czSharePop = null;
                    if (canShare) {
                        czSharePop = CZUtil.share(false, dataJo, isKcz ? 0 : 1, ((Activity) mContext), 4, new CollectListener() {
                            @Override
                            public void collect(JSONObject dataJo) {
                                notifyDataSetChanged();
                            }
                        }, new int[]{5, 6, 7});
                    }
                    CommentPopupWindow popupWindow = new CommentPopupWindow(mContext, isKcz ? 0 : 1, videoId);
                    popupWindow.setCallBack(new CommentPopupWindow.ICallBack() {
                        @Override
                        public void onSuccess() {
                            if (isKcz) {
                                // A successful comment adds one to the comment count under the key
                                // the active layout uses, then redraws.
                                dataJo.put("comments_count", SafeJsonUtil.getInteger(dataJo, "comments_count", 0) + 1);
                            } else {

                                dataJo.put("comment_count", SafeJsonUtil.getInteger(dataJo, "comment_count", 0) + 1);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    popupWindow.setSharePop(czSharePop);
                    popupWindow.show((Activity) mContext);
                }
            });
            // Shares dataJo with the same type and options as the share popup built in the comment
            // handler.
            moreShareV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!canShare) {
                        ToastUtils.show(mContext, "暂不支持分享");
                        return;
                    }
                    CZUtil.share(dataJo, isKcz ? 0 : 1, ((Activity) mContext), 4, new CollectListener() {
                        @Override
                        public void collect(JSONObject dataJo) {
                            notifyDataSetChanged();
                        }
                    }, new int[]{5, 6, 7});
                }
            });
        }

        public View getPlayIcon() {
            return stopPlayImage;
        }

        /**
         * The holder keeps the JSON object itself, not a copy, so the handlers' edits to dataJo
         * appear on the next bind.
         */
        @Override
        public void bindValue(JSONObject jsonObject, int position) {
            this.dataJo = jsonObject;
            if (isKcz) {
                videoId = SafeJsonUtil.getString(jsonObject, "id");
                coverPath = SafeJsonUtil.getString(jsonObject, "materials.video.cover");
                videoPath = SafeJsonUtil.getString(jsonObject, "materials.video.src");
                coverV.loadView(SafeJsonUtil.getString(jsonObject, "materials.video.cover"), R.color.image_def);
                contentV.setText(SafeJsonUtil.getString(jsonObject, "materials.video.title"));
                nameV.setText(SafeJsonUtil.getString(jsonObject, "author"));
                int duration = SafeJsonUtil.getInteger(jsonObject, "materials.video.duration");
                // The duration is split into minutes and zero-padded seconds; 125 shows as "2:05".
                timeV.setText(String.format("%d:%02d", duration / 60, duration % 60));
                likeV.setImageResource(SafeJsonUtil.getInteger(jsonObject, "is_liked") == 0 ? R.drawable.video_more_priase : R.drawable.video_more_priase_f);

                // When show_likes is 1 the like count is left blank.
                likeCountV.setText(SafeJsonUtil.getInteger(jsonObject, "show_likes") == 1 ? "" : SafeJsonUtil.getString(jsonObject, "likes_count"));
                commentCountV.setText(SafeJsonUtil.getString(jsonObject, "comments_count"));
                // In this layout a can_comment value of 1 turns commenting off; the other layout
                // reads the same key the opposite way.
                canComment = SafeJsonUtil.getInteger(jsonObject, "can_comment") != 1;
            } else {
                videoId = SafeJsonUtil.getString(jsonObject, "hash_id");
                coverPath = SafeJsonUtil.getString(jsonObject, "materials.minivideo.cover");
                videoPath = SafeJsonUtil.getString(jsonObject, "materials.minivideo.src");
                coverV.loadView(SafeJsonUtil.getString(jsonObject, "materials.minivideo.cover"), R.color.image_def);
                contentV.setText(SafeJsonUtil.getString(jsonObject, "materials.minivideo.title"));
                nameV.setText(SafeJsonUtil.getString(jsonObject, "media_account.data.title"));
                // The minivideo duration is shown as the string it arrives as, without any
                // formatting.
                timeV.setText(SafeJsonUtil.getString(jsonObject, "materials.minivideo.duration"));

                headV.loadView(SafeJsonUtil.getString(jsonObject, "media_account.data.avatar"), R.color.image_def);
                likeV.setImageResource(SafeJsonUtil.getInteger(jsonObject, "reader_status.like_status") == 0 ? R.drawable.video_more_priase : R.drawable.video_more_priase_f);
                likeCountV.setText(SafeJsonUtil.getString(jsonObject, "like_count"));
                commentCountV.setText(SafeJsonUtil.getString(jsonObject, "comment_count"));
                canComment = SafeJsonUtil.getInteger(jsonObject, "can_comment") == 1;
                canLike = SafeJsonUtil.getInteger(jsonObject, "can_like") == 1;
                canShare = SafeJsonUtil.getInteger(jsonObject, "can_share") == 1;
            }
        }

        public FrameLayout getContainerView() {
            return containerV;
        }
    }
}
