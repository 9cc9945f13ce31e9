/*
 * Wraps a vertical RecyclerView in a SwipeRefreshLayout and snaps it one row at a time with a
 * PagerSnapHelper. When a scroll settles on a new fully visible row, startPlay moves the single
 * TextureView into that row and asks the list player to move to the key the correlation table
 * holds for that position. The player callbacks then hide the row's loading view when prepared,
 * hide its cover at the first frame and drive its progress bar. mIsPause and mIsOnBackground
 * together decide whether playback may start. A row can only play after addUrl has registered its
 * URL and setCorrelationTable has mapped its position to the same key.
 */
package tv.fenmevik.kanchangzhou.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;

import java.util.ArrayList;

import tv.fenmevik.kanchangzhou.index.adapter.AliyunRecyclerViewAdapter;
import tv.fenmevik.kanchangzhou.index.model.VideoItem;

/**
 * Full-screen short video list: one video per page, swiped vertically. One AliListPlayer plays the
 * page in view; its URLs are registered by key (addUrl) and the correlation table maps list
 * positions to keys. Pull down asks for a refresh, reaching the last pages for more.
 */
public class AliyunListPlayerView extends FrameLayout {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private AliyunRecyclerViewAdapter mRecyclerViewAdapter;
    private AliListPlayer mAliListPlayer;
    private TextureView mTextureView;
    private ArrayList<VideoItem> mVideoList = new ArrayList<>();
    private SparseArray<String> mCorrelationTable = new SparseArray<>();
    private OnRefreshDataListener mOnRefreshDataListener;
    private AliyunRecyclerViewAdapter.MyViewHolder mCurrentHolder;
    /**
     * -1 means no row has played since construction or the last setData; the attach listener
     * relies on this to start row 0.
     */
    private int mCurrentPosition = -1;
    /**
     * Set only by a tap in onPauseClick and cleared by every startPlay, so moving to a new page
     * always plays.
     */
    private boolean mIsPause;
    private boolean mIsOnBackground;
    /**
     * Blocks repeated onLoadMore calls while a page is loading; only addMoreData or hideRefresh
     * clears it, so a listener that calls neither gets no further load-more.
     */
    private boolean mIsLoadingData;
    /**
     * Kept for the rows' fit/fill choice; the player stand-in draws no frames to scale.
     */
    private IPlayer.ScaleMode mScaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;

    public AliyunListPlayerView(Context context) {
        this(context, null);
    }

    public AliyunListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerViewAdapter = new AliyunRecyclerViewAdapter(context, this);
        mRecyclerViewAdapter.setData(mVideoList);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // This returns -1 while no row is fully on screen, which the check below filters
                // out.
                int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (position >= 0 && position != mCurrentPosition) {
                    startPlay(position);
                }
                // Fires on the last two rows; with 10 videos, settling on position 8 or 9 asks for
                // more. With an empty list, size minus 2 is -2, so even a -1 position passes.
                if (position >= mVideoList.size() - 2 && !mIsLoadingData && mOnRefreshDataListener != null) {
                    mIsLoadingData = true;
                    mOnRefreshDataListener.onLoadMore();
                }
            }
        });
        // The first page starts once its row is laid out.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // The start is posted rather than run here because the attached row may not be
                // laid out yet, and startPlay looks up the holder by its layout position.
                if (mCurrentPosition < 0 && mRecyclerView.getChildAdapterPosition(view) == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(0);
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRefreshLayout.addView(mRecyclerView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshDataListener != null) {
                    mOnRefreshDataListener.onRefresh();
                }
                // The spinner is turned off right after notifying the listener, so it does not
                // wait for the new data.
                mRefreshLayout.setRefreshing(false);
            }
        });
        addView(mRefreshLayout);
    }

    private void initPlayer(Context context) {
        mAliListPlayer = AliPlayerFactory.createAliListPlayer(context);
        // Each video repeats until the user swipes away.
        mAliListPlayer.setLoop(true);
        mAliListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (mCurrentHolder != null) {
                    mCurrentHolder.getLoadingView().setVisibility(View.GONE);
                }
                // A video prepared while paused or in the background stays stopped; a later
                // onPauseClick or setOnBackground(false) starts it.
                if (!mIsPause && !mIsOnBackground) {
                    mAliListPlayer.start();
                }
            }
        });
        mAliListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (mCurrentHolder != null) {
                    mCurrentHolder.getCoverView().setVisibility(View.GONE);
                }
            }
        });
        mAliListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                long duration = mAliListPlayer.getDuration();
                // Position and duration go through the same formula, so a position of 15000 in a
                // 60000 duration gives 25. The duration > 0 check avoids dividing by zero before
                // the duration is known.
                if (infoBean.getCode() == InfoCode.CurrentPosition && mCurrentHolder != null && duration > 0) {
                    mCurrentHolder.getVideoProgress().setProgress((int) (infoBean.getExtraValue() * 100 / duration));
                }
            }
        });
        mTextureView = new TextureView(context);
        // Until a frame arrives the surface holds nothing: not opaque, the page's dark background
        // shows through.
        mTextureView.setOpaque(false);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Each new texture gets a new Surface, and redraw paints the current frame onto it
                // at once.
                mAliListPlayer.setSurface(new Surface(surface));
                mAliListPlayer.redraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mAliListPlayer.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Moves the video surface into the row at position and plays that row's URL.
     */
    private void startPlay(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        String uid = mCorrelationTable.get(position);
        // The holder is null when the row is not laid out, and uid is null when the table has no
        // key for the position. Either way nothing changes, so mCurrentPosition keeps its old
        // value and a later scroll can try again.
        if (!(holder instanceof AliyunRecyclerViewAdapter.MyViewHolder) || uid == null) {
            return;
        }
        if (mCurrentHolder != null) {
            // The row being left shows its cover again, so scrolling back to it shows the cover
            // rather than an empty container.
            mCurrentHolder.getCoverView().setVisibility(View.VISIBLE);
        }
        mCurrentHolder = (AliyunRecyclerViewAdapter.MyViewHolder) holder;
        mCurrentPosition = position;
        mIsPause = false;
        // A view may have only one parent; adding it to the new row without first removing it
        // would throw.
        if (mTextureView.getParent() != null) {
            ((ViewGroup) mTextureView.getParent()).removeView(mTextureView);
        }
        // Index 0 puts the video beneath the row's other children, so the cover, loading view and
        // progress bar draw on top of it.
        mCurrentHolder.getContainerView().addView(mTextureView, 0,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAliListPlayer.moveTo(uid, null);
    }

    /**
     * Replaces the list and plays it from the first video.
     */
    public void setData(ArrayList<VideoItem> list) {
        mVideoList.clear();
        mVideoList.addAll(list);
        // Resetting the position lets the attach listener start row 0 of the new list.
        mCurrentPosition = -1;
        mCurrentHolder = null;
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<VideoItem> list) {
        // Unblocks the next load-more request.
        mIsLoadingData = false;
        mRecyclerViewAdapter.addMoreData(list);
    }

    public void addUrl(String url, String uid) {
        mAliListPlayer.addUrl(url, uid);
    }

    public void setCorrelationTable(SparseArray<String> table) {
        // The table is kept by reference, not copied, so entries the caller adds to it later are
        // also seen by startPlay.
        mCorrelationTable = table;
    }

    public SparseArray<String> getCorrelationTable() {
        return mCorrelationTable;
    }

    public AliyunRecyclerViewAdapter getmRecyclerViewAdapter() {
        return mRecyclerViewAdapter;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mOnRefreshDataListener = listener;
    }

    public void hideRefresh() {
        mIsLoadingData = false;
        mRefreshLayout.setRefreshing(false);
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        mScaleMode = scaleMode;
    }

    /**
     * A tap on the video: pause, or play on from where it stopped.
     */
    public void onPauseClick() {
        // onPrepared reads this flag too, so a page prepared after a pause tap stays paused.
        mIsPause = !mIsPause;
        if (mIsPause) {
            mAliListPlayer.pause();
        } else {
            mAliListPlayer.start();
        }
    }

    /**
     * Pauses while the screen is in the background and resumes after, unless the user paused.
     */
    public void setOnBackground(boolean onBackground) {
        mIsOnBackground = onBackground;
        if (onBackground) {
            mAliListPlayer.pause();
        } else if (!mIsPause) {
            mAliListPlayer.start();
        }
    }

    public void destroy() {
        // Nothing here creates the player again, so the view cannot play after this call.
        mAliListPlayer.stop();
        mAliListPlayer.release();
    }

    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }
}
