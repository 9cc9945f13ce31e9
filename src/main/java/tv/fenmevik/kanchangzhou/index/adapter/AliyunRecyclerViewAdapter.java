/*
 * Binds a list of VideoItem records to item views that share one AliyunListPlayerView.
 * onBindViewHolder reads each item's show JSON, choosing keys by the static API.type (0 or other).
 * It sizes the cover image from the video's width and height against the display, and sets the
 * shared player's scale mode, so the mode set by the most recent bind wins. Each holder stores its
 * position as the root view's tag, and its click handlers read that tag back to find the current
 * item. Some taps go to the LoadListener; praise and comment taps are handled in the holder
 * itself.
 */
package tv.fenmevik.kanchangzhou.index.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.API;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.index.model.VideoItem;
import tv.fenmevik.kanchangzhou.index.popupwindow.CommentPopupWindow;
import tv.fenmevik.kanchangzhou.present.ArticlePraisePresenter;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.AliyunListPlayerView;
import tv.fenmevik.kanchangzhou.views.LikeLayout;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;

public class AliyunRecyclerViewAdapter extends RecyclerView.Adapter<AliyunRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;

    //屏幕的宽高
    private Point mScreenPoint = new Point();

    /**
     * Null until setData; setData keeps the caller's list object itself, and addMoreData appends
     * to that same object.
     */
    private List<VideoItem> mVideoListBeanItems;
    /**
     * One player view is shared by all holders; binds change its scale mode and single taps call
     * its onPauseClick.
     */
    private AliyunListPlayerView aliyunListPlayerView;

    public AliyunRecyclerViewAdapter(Context context, AliyunListPlayerView aliyunListPlayerView) {
        mContext = context;
        this.aliyunListPlayerView = aliyunListPlayerView;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenPoint.x = dm.widthPixels;
        mScreenPoint.y = dm.heightPixels;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false, because RecyclerView attaches item views
        // itself.
        View itemRootView = LayoutInflater.from(mContext).inflate(R.layout.video_list_recycleview_item,
                parent, false);
        return new MyViewHolder(itemRootView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VideoItem videoItem = mVideoListBeanItems.get(position);
        holder.dataJo = videoItem.show;
        // The video id later sent by praiseClick comes from "id" when API.type is 0 and from
        // "hash_id" otherwise.
        if (API.type == 0) {
            holder.videoId = SafeJsonUtil.getString(videoItem.show, "id");
        } else {
            holder.videoId = SafeJsonUtil.getString(videoItem.show, "hash_id");
        }
        holder.videoPath = SafeJsonUtil.getString(videoItem.show, "materials.minivideo.src");
        // Holders are recycled, so the seek bar and progress left over from an earlier item are
        // reset here.
        holder.seekBar.setVisibility(View.GONE);
        holder.videoProgress.setProgress(0);

        SafeJsonUtil.getJSONArray(videoItem.show, "pics_arr");
        holder.coverPath = SafeJsonUtil.getString(videoItem.show, "materials.minivideo.cover");
        holder.coverImage.loadView(holder.coverPath, R.color.grey_dark);
        int width = SafeJsonUtil.getInteger(videoItem.show, "materials.minivideo.width");
        int height = SafeJsonUtil.getInteger(videoItem.show, "materials.minivideo.height");
        int screenWidth = holder.displayWidth;
        int screenHeight = holder.displayHeight;
        // This guards every division below against zero. When it fails, the cover keeps the layout
        // params it had from its previous bind, because those params are changed in place.
        if(width != 0 && height != 0 && screenHeight != 0 && screenWidth != 0) {
            // displayRate is height over width. For example, a 1080x2340 display gives about 2.17,
            // which is above 16/9 (about 1.78).
            if(holder.displayRate > holder.rate_16_9) {
                // 屏幕长宽比大于16:9 显示中间 裁剪
                if(height > width && height / (float) width > 1.75 && height > 959 && width > 539) {
                    // 竖屏且不小于960x540的视频
                    aliyunListPlayerView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
                    // 封面 裁剪
                    ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                    // The cover is made as tall as the status bar plus the display. For example,
                    // with statusHeight 80 and displayHeight 2340 it is 2420 px tall, and a
                    // 1080x1920 video then gets a width of 2420*1080/1920 = 1361, wider than a
                    // 1080 px display.
                    layoutParams.height = holder.statusHeight + screenHeight;
                    // Multiplying before the integer division keeps precision; the result is
                    // truncated toward zero.
                    layoutParams.width = (layoutParams.height * width) / height;
                    holder.coverImage.setLayoutParams(layoutParams);
                } else {
                    // 按照视频的比例进行约束
                    aliyunListPlayerView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);

                    ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                    // Fits the width. For example, a 1280x720 video on a 1080 px wide display gets
                    // a height of 1080*720/1280 = 607.
                    layoutParams.width = screenWidth;
                    // 按照视频的比例进行约束
                    layoutParams.height = (layoutParams.width * height) / width;
                    holder.coverImage.setLayoutParams(layoutParams);
                }

            } else {
                // 按照视频的比例进行约束
                aliyunListPlayerView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                // A portrait video that is proportionally taller than the display is limited by
                // height. For example, on a 1080x1920 display (ratio 1.78), a 500x1000 video
                // (ratio 2) gets a height of 1920 and a width of 960.
                if(height / (float) width > screenHeight / (float) screenWidth && height > width) {
                    ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                    layoutParams.height = screenHeight;
                    layoutParams.width = (layoutParams.height * width) / height;
                    holder.coverImage.setLayoutParams(layoutParams);
                } else {
                    // In every other case the cover fills the display width and its height follows
                    // the video's aspect.
                    ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
                    layoutParams.width = screenWidth;
                    layoutParams.height = (layoutParams.width * height) / width;
                    holder.coverImage.setLayoutParams(layoutParams);
                }
            }
        }
        // The bind-time position is stored for the click handlers. addMoreData only appends at the
        // end, so the stored positions of items already bound stay correct.
        holder.holderRootView.setTag(position);
        holder.tvUserName.setText(SafeJsonUtil.getString(videoItem.show, "title"));
        String summary = SafeJsonUtil.getString(videoItem.show, "summary");
        holder.tvContent.setText(summary);
        // The summary line is hidden when the summary is null or empty.
        holder.tvContent.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        boolean isPraise = false;
        // Like state and counts use different keys per API.type; praiseClick reads and writes
        // these same keys.
        if (API.type == 0) {
            isPraise = SafeJsonUtil.getBoolean(videoItem.show, "is_liked");
            holder.tvCommentCount.setText(SafeJsonUtil.getString(videoItem.show, "comments_count"));
            holder.tvPraiseCount.setText(SafeJsonUtil.getString(videoItem.show, "likes_count"));
        } else {
            isPraise = SafeJsonUtil.getBoolean(videoItem.show, "reader_status.like_status");
            holder.tvCommentCount.setText(SafeJsonUtil.getString(videoItem.show, "comment_count"));
            holder.tvPraiseCount.setText(SafeJsonUtil.getString(videoItem.show, "like_count"));
        }
        // A liked item shows video_icon_fab_f and any other shows video_icon_fab_n, the same pair
        // praiseClick uses.
        holder.ivPraise.setImageResource(isPraise ? R.drawable.video_icon_fab_f : R.drawable.video_icon_fab_n);
        holder.loadingView.setVisibility(View.VISIBLE);
        // Pulses the loading view's width between half and full every 500 ms, with no end to the
        // repeat count. A rebound holder cancels the pulse of its previous bind first.
        if (holder.loadingAnimator != null) {
            holder.loadingAnimator.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.loadingView, "scaleX", 0.5f, 1f);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
        holder.loadingAnimator = objectAnimator;
        holder.videoProgress.setProgress(0);
    }


    @Override
    public int getItemCount() {
        // Returns 0 before setData, so an adapter attached early shows an empty list.
        return mVideoListBeanItems == null ? 0 : mVideoListBeanItems.size();
    }

    public void setData(List<VideoItem> items) {
        mVideoListBeanItems = items;
    }

    /**
     * Precondition: setData must already have supplied a modifiable list; null or fixed-size lists
     * fail on addAll.
     */
    public void addMoreData(List<VideoItem> items) {
        mVideoListBeanItems.addAll(items);
        // The new range starts at the old size. For example, 10 existing items plus 5 new ones
        // gives an insert at index 10 with a count of 5. setData itself posts no change
        // notification.
        notifyItemRangeInserted(mVideoListBeanItems.size() - (items.size()), items.size());
    }

    /**
     * This is an inner class, so its handlers can reach mVideoListBeanItems, mContext,
     * aliyunListPlayerView and loadListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by ButterKnife through the generated binding and returned by getContainerView;
         * the other views are looked up by hand in the constructor.
         */
        @BindView(R.id.root_view)
        ViewGroup mRootView;

        FrescoImageView coverImage;

        TextView tvUserName;

        LinearLayout llPraise;
        TextView tvContent;
        ImageView ivPraise;
        TextView tvPraiseCount;
        TextView tvCommentCount;
        LinearLayout llCommentDetail;
        ImageView ivShare;
        ProgressBar videoProgress;
        TextView tvShare;
        SeekBar seekBar;
        LikeLayout topView;
        // 屏幕宽高
        public int displayWidth;
        public int displayHeight;
        public int statusHeight;
        public float rate_16_9;
        public float displayRate;

        View loadingView;
        /**
         * Holds the pulse started by the latest bind so the next bind can stop it.
         */
        ObjectAnimator loadingAnimator;

        /**
         * Set on every bind; praiseClick sends it with its request.
         */
        String videoId;
        String videoPath;
        String coverPath;
        /**
         * Points at the bound item's show object itself, so the changes praiseClick makes survive
         * a later rebind.
         */
        JSONObject dataJo;

        // 最近一次双击的时间
        private long doubleTime;

        View holderRootView;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Binds mRootView and the praise click listeners through the generated binding.
            ButterKnife.bind(this, itemView);
            holderRootView = itemView;
            coverImage = (FrescoImageView) itemView.findViewById(R.id.cover_image);

            llPraise = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
            ivPraise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tvPraiseCount = (TextView) itemView.findViewById(R.id.tv_praise_count);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            llCommentDetail = (LinearLayout) itemView.findViewById(R.id.ll_comment_detail);
            ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
            videoProgress = (ProgressBar) itemView.findViewById(R.id.video_progress);

            tvShare = (TextView) itemView.findViewById(R.id.tv_share);
            seekBar = (SeekBar) itemView.findViewById(R.id.controller_progress_bar);
            topView = (LikeLayout) itemView.findViewById(R.id.top_view);

            // Casting before dividing avoids integer division, which would turn a 2340/1080 ratio
            // into 2.
            displayRate = (float)IUtil.getDisplayHeight() / IUtil.getDisplayWidth();
            rate_16_9 = 16f/9f;

            displayWidth = IUtil.getDisplayWidth();
            displayHeight = IUtil.getDisplayHeight();

            int shadowColor = itemView.getResources().getColor(R.color.grey_shallow);
            // Text shadow with radius 8 and offset 3,3, so the labels stay readable over the
            // video.
            tvPraiseCount.setShadowLayer(8,3,3,shadowColor);
            tvCommentCount.setShadowLayer(8,3,3,shadowColor);
            tvShare.setShadowLayer(8,3,3,shadowColor);
            statusHeight = IUtil.getStatusHeight();

            loadingView = itemView.findViewById(R.id.loading_view);

            // 弹出评论窗口
            llCommentDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the position stored at bind time, so it needs a holder that has
                    // already been bound.
                    int tag = (int) holderRootView.getTag();
                    VideoItem videoItem = mVideoListBeanItems.get(tag);
                    String id;
                    boolean canComment;
                    // The can_comment rule is reversed between API types: type 0 allows comments
                    // unless can_comment is 1, while other types allow them only when it is 1.
                    if (API.type == 0) {
                        id = SafeJsonUtil.getString(videoItem.show, "id");
                        canComment = (SafeJsonUtil.getInteger(videoItem.show, "can_comment") != 1);
                    } else {
                        id = SafeJsonUtil.getString(videoItem.show, "hash_id");
                        canComment = (SafeJsonUtil.getInteger(videoItem.show, "can_comment") == 1);
                    }
                    if (!canComment) {
                        ToastUtils.show(mContext, "暂不支持评论");
                        return;
                    }
                    boolean enableShare;
                    CzSharePop sharePop = null;
                    // Type 0 items can always be shared; other types only when can_share is 1. The
                    // share listener below uses the same rule.
                    if (API.type == 0) {
                        enableShare = true;
                    } else {
                        enableShare = SafeJsonUtil.getInteger(videoItem.show, "can_share") == 1;
                    }

                    if (enableShare) {
                        int sourceType;
                        if (API.type == 0) {
                            sourceType = 5;
                        } else {
                            sourceType = 9;
                        }
                        // The share popup is built only when sharing is allowed, and stays null
                        // otherwise. The comment popup receives it either way.
                        sharePop = CZUtil.share(false, videoItem.show, API.type, ((Activity) mContext), sourceType, new CollectListener() {
                            @Override
                            public void collect(JSONObject jo) {
                            }
                        }, new int[]{5, 6, 7});

                    }
                    // mContext must be an Activity here, or the casts to Activity throw
                    // ClassCastException.
                    CommentPopupWindow popupWindow = new CommentPopupWindow(mContext, API.type, id);
                    popupWindow.setSharePop(sharePop);
                    popupWindow.show((Activity)mContext);
                }
            });

            // Separates single taps (pause) from double taps (heart and praise) on topView.
            GestureDetectorCompat gestureDetector = new GestureDetectorCompat(holderRootView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // A single tap confirmed shortly after a double tap is swallowed, so a double
                    // tap does not also toggle pause.
                    if(Math.abs(System.currentTimeMillis() - doubleTime) < 600) {
                        return true;
                    }
                    aliyunListPlayerView.onPauseClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    doubleTime = System.currentTimeMillis();
                    if(e.getAction() == MotionEvent.ACTION_DOWN)  {
                        // Draws a heart at the tap coordinates, then calls doubleClickPraiseToNet.
                        topView.addHeartView(e.getX(), e.getY());
                        doubleClickPraiseToNet();
                    }
                    return true;
                }
            });
            topView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every event, so the detector receives the whole
                    // sequence that starts with the down event.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            llPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the content and share taps, this does nothing until setLoadListener has
                    // been called.
                    if (loadListener != null) {
                        loadListener.onClickPraise();
                    }
                }
            });

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadListener != null) {

                        int tag = (int) holderRootView.getTag();
                        VideoItem videoItem = mVideoListBeanItems.get(tag);
                        // Passes the item's "content" field, not the "summary" shown in tvContent.
                        loadListener.onClickContent(SafeJsonUtil.getString(videoItem.show, "content"));
                    }
                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a listener the tap is dropped before the share check, so no toast
                    // appears either.
                    if (loadListener != null) {
                        int tag = (int) holderRootView.getTag();
                        VideoItem videoItem = mVideoListBeanItems.get(tag);
                        boolean enableShare;
                        if (API.type == 0) {
                            enableShare = true;
                        } else {
                            enableShare = SafeJsonUtil.getInteger(videoItem.show, "can_share") == 1;
                        }
                        if (!enableShare) {
                            ToastUtils.show(mContext, "暂不支持分享");
                            return;
                        }
                        loadListener.onShare(videoItem);
                    }
                }
            };
            ivShare.setOnClickListener(onClickListener);
            tvShare.setOnClickListener(onClickListener);
        }

        /**
         * Reached through the debouncing listeners that the generated binding attaches to the icon
         * and the count.
         */
        @OnClick({R.id.iv_praise,R.id.tv_praise_count})
        public void praiseClick(View view) {
            int tag = (int) holderRootView.getTag();
            VideoItem videoItem = mVideoListBeanItems.get(tag);
            // Takes dataJo from the list again, using the tag of the item shown now.
            dataJo = videoItem.show;
            boolean enableLike = true;
            boolean isPraise;
            if (API.type == 0) {
                isPraise = SafeJsonUtil.getBoolean(dataJo, "is_liked");
            } else {
                // Type 0 items can always be liked; other types only when can_like is 1.
                enableLike = SafeJsonUtil.getInteger(dataJo, "can_like") == 1;
                isPraise = SafeJsonUtil.getBoolean(dataJo, "reader_status.like_status");
            }
            if(!enableLike) {
                ToastUtils.show(mContext, "暂不支持点赞");
                return;
            }
            // The presenter gets the current like state and requests the change for videoId. On
            // error the UI and JSON stay unchanged.
            new ArticlePraisePresenter(
                    API.type, isPraise, new ISimpleCallBackView<Integer>() {
                        @Override
                        public void success(Integer data) {
                            // data 0 means unliked and subtracts one; any other value adds one.
                            // For example, data 1 with likes_count 12 stores 13.
                            int offset = (data == 0 ? -1 : 1);
                            if (API.type == 0) {
                                dataJo.put("is_liked", data);
                                dataJo.put("likes_count", SafeJsonUtil.getInteger(dataJo, "likes_count", 0) + offset);
                            } else {
                                JSONObject readerStatus = SafeJsonUtil.getJSONObject(dataJo, "reader_status");
                                readerStatus.put("like_status", data);
                                dataJo.put("like_count", SafeJsonUtil.getInteger(dataJo, "like_count", 0) + offset);
                            }
                            // The icon shows liked only when data is exactly 1, while the count
                            // rises for any nonzero value.
                            ivPraise.setImageResource(data == 1 ? R.drawable.video_icon_fab_f : R.drawable.video_icon_fab_n);
                            if (API.type == 0) {
                                tvPraiseCount.setText(SafeJsonUtil.getString(dataJo, "likes_count"));
                            } else {
                                tvPraiseCount.setText(SafeJsonUtil.getString(dataJo, "like_count"));
                            }

                        }

                        @Override
                        public void error(String reason) {

                        }
                    }
            ).request(videoId);
        }

        public void openCommentPopup() {

        }


        public void doubleClickPraiseToNet() {
        }

        /**
         * Give callers outside the adapter access to the item's container, cover, progress, seek
         * bar and loading views.
         */
        public ViewGroup getContainerView() {return mRootView;}
        public View getCoverView() {return this.coverImage;}
        public ProgressBar getVideoProgress() {return videoProgress;}

	    public SeekBar getSeekBar() {
		    return seekBar;
	    }

        public View getLoadingView() {
            return loadingView;
        }
    }


    /**
     * In this adapter, onShare, onClickPraise and onClickContent are the only methods that get
     * called.
     */
    public interface LoadListener {
        void close();

        void onShare(VideoItem videoItem);

        void onLoadNextPage(String key);

        void onClickCommentDetail(String articleId, String markCommentId, String markCommentContent);

        void onClickComment(String id, String title);

        void onClickPraise();

        void onClickContent(String content);
    }

    /**
     * Null until setLoadListener; every call site checks for null first.
     */
    public LoadListener loadListener;

    public void setLoadListener(LoadListener l) {
        loadListener = l;
    }
}
