/*
 * Shows a vertical list of videos in which the first row is one item fetched by id and the rows
 * after it are pages of related multimedia, with one player view shared between rows. The intent's
 * "type" picks the news endpoints (0) or the media endpoints (any other value), and isKcz, derived
 * from it, picks the JSON keys used everywhere else. onCreate starts the single-item request and
 * then wires the adapter. When that request succeeds, the adapter is refreshed so page 1 is
 * rebuilt with the item in front. Playback starts on the first content row attached, moves to the
 * next row on completion, and stops once the player scrolls outside a 150 dp band. The back button
 * leaves full screen before closing, and "more" opens a share/like/collect popup that edits the
 * current row's JSON in place.
 */
package tv.fenmevik.kanchangzhou.index;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import net.duohuo.core.adapter.DataPage;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.IUtil;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;
import net.duohuo.czinfo.base.view.MagLoadingFooter;
import net.duohuo.czinfo.base.view.MagRefreshHeader;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.view.MagScollerRecyclerView;
import tv.fenmevik.kanchangzhou.bean.ShareBean;
import tv.fenmevik.kanchangzhou.czinfo.share.IFullScreenShareCallBack;
import tv.fenmevik.kanchangzhou.index.adapter.VideoListAdapter;
import tv.fenmevik.kanchangzhou.present.UserLoginPresenter;
import tv.fenmevik.kanchangzhou.utils.ShareUtils;
import tv.fenmevik.kanchangzhou.views.pop.FullScreenSharePop;

public class VideoList2Activity extends CzinfoBaseActivity {


    @BindView(R.id.blank_for_statue)
    View blankForStatueV;
    @BindView(R.id.video_list)
    public MagScollerRecyclerView mRecyclerView;
    @BindView(R.id.video_texture_view)
    AliyunVodPlayerView videoView;
    @BindView(R.id.video_container)
    public ViewGroup containerV;

    /**
     * Recomputed on every configuration change; true only for portrait orientation.
     */
    private boolean portrait;


    private VideoListAdapter recycleAdapter;


    /**
     * Read from the intent with default 0, so a missing extra selects the news endpoints.
     */
    int type = 0;

    boolean isKcz = true;

    /**
     * Latches after the first content row is attached, so auto-play on attach happens once per
     * activity; nothing here resets it.
     */
    boolean start = false;

    /**
     * Stays null until the by-id request succeeds; the data builder inserts it at index 0 of page
     * 1.
     */
    JSONObject firstJo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counts as night mode whenever the night bits are anything other than "no", including
        // undefined.
        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // In night mode the decor flags are left as they are, so the layout is not asked to
            // draw behind the status bar.
            if (!isNightMode) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isNightMode) {
                // setSystemUiVisibility replaces all flags rather than adding to them, so the
                // layout flags set above are repeated here together with the light status bar
                // flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            getWindow().setStatusBarColor(Color.parseColor("#000000"));  //状态栏颜色
        }

        setContentView(R.layout.video_list_activity);

        String id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);

        isKcz = (type == 0);


        // The callback uses recycleAdapter, which is assigned further down in this method.
        Net.url(String.format(isKcz ? "https://news.example/api/v1/article/%s" : "https://media.example/api/post/%s", id)).get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // On failure firstJo stays null and the list holds only related items.
                if (result.success()) {
                    // News responses wrap the item in "data"; media responses return it directly
                    // as the result data.
                    if (isKcz) {
                        firstJo = SafeJsonUtil.getJSONObject(result.getData(), "data");
                    } else {
                        firstJo = result.getData();
                    }
                    // Reloads page 1 so the data builder can put firstJo in front of the related
                    // items.
                    recycleAdapter.refresh();
                }

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        recycleAdapter = new VideoListAdapter(getActivity(), String.format(isKcz ? "https://news.example/api/v1/article/%s/more-multimedia" : "https://media.example/api/post/%s/more-multimedia", id), JSONObject.class);
        recycleAdapter.setIskcz(isKcz);
        recycleAdapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result result, int page) {
                JSONArray newArray = new JSONArray();
                JSONArray array = result.getList();
                // Only page 1 gets the lead item, so later pages hold related items alone. For
                // example, page 1 with 10 related items and firstJo set yields 11 rows. If page 1
                // was built before firstJo arrived, the lead item appears only after the refresh
                // in the request callback.
                if (page == 1) {
                    if (firstJo != null) {
                        newArray.add(0, firstJo);
                    }
                }
                for (int i = 0; i < array.size(); i++) {
                    newArray.add(SafeJsonUtil.getJSONObjectFromArray(array, i));
                }
                return newArray;
            }
        });
        mRecyclerView.setAdapter(recycleAdapter.getLRecyclerViewAdapter());
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks the adapter for the following page, which passes through the same data
                // builder.
                recycleAdapter.next();
            }
        });


        videoView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Auto-advance runs only while containerV has no child views; otherwise completion
                // is ignored here.
                if (containerV.getChildCount() == 0) {
                    if (recycleAdapter.getCurrentViewHolder() != null) {
                        // Subtracting 1 turns the wrapping adapter's position into an index in the
                        // inner list, and the next row in wrapper positions is that index + 2. For
                        // example, a holder at wrapper position 3 gives index 2; with 5 inner
                        // items, 3 < 5, so wrapper row 4 is scrolled to and clicked.
                        final int position = mRecyclerView.getChildAdapterPosition(recycleAdapter.getCurrentViewHolder().itemView) - 1;
                        final int count = recycleAdapter.getLRecyclerViewAdapter().getInnerAdapter().getItemCount();
                        if ((position + 1) < count) {
                            //播放下一个推荐
                            mRecyclerView.scrollToPosition(position + 2);
                            // The 500 ms delay gives the scroll time to lay out the next row
                            // before its holder is looked up and its play icon clicked. A row not
                            // laid out by then, or a screen closed meanwhile, plays nothing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position + 2);
                                    if (holder != null && !isFinishing()) {
                                        holder.getPlayIcon().performClick();
                                    }
                                }
                            }, 500);


                        } else {
                            // The last item finished, so playback stops instead of advancing.
                            recycleAdapter.stopCurVideoView();
                        }
                    } else {
                        recycleAdapter.stopCurVideoView();

                    }
                }

            }
        });
        videoView.setOnScreenModeClickListener(new AliyunVodPlayerView.HomeScreenModeChange() {
            @Override
            public void change(AliyunScreenMode currentScreenMode) {
                // The "more" button is hidden while the player reports full screen and is shown in
                // every other mode.
                if (currentScreenMode == AliyunScreenMode.Full) {
                    findViewById(R.id.title_more).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.title_more).setVisibility(View.VISIBLE);
                }
            }
        });
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Header and footer rows are skipped. The first other row to attach is cast to the
                // adapter's ViewHolder and its play icon is clicked.
                if (!(view instanceof MagRefreshHeader) && !(view instanceof MagLoadingFooter) && !start) {
                    start = true;
                    VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) mRecyclerView.getChildViewHolder(view);
                    if (holder != null) {
                        holder.getPlayIcon().performClick();
                    }
                }
                LogUtil.i("onChildViewAttachedToWindow", "attached");
                LogUtil.i("onChildViewAttachedToWindow", view.toString());
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                LogUtil.i("onChildViewAttachedToWindow", "dattached");
                LogUtil.i("onChildViewAttachedToWindow", view.toString());

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtil.i("videoList", "停止");
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LogUtil.i("videoList", "拖动");
                }
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    LogUtil.i("videoList", "fling");

                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Returns null when the player is not inside any row, and then nothing is
                    // stopped.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(videoView);
                    if (viewHolder != null) {
                        Rect rect = new Rect();
                        // rect.top is how far the player's top edge is clipped. The video stops
                        // when that is negative or at least 150 dp, e.g. 450 px or more at density
                        // 3.
                        videoView.getLocalVisibleRect(rect);
                        if (rect.top < 0 || rect.top >= IUtil.dip2px(getActivity(), 150.0F)) {
                            recycleAdapter.stopCurVideoView();
                            LogUtil.i("videoList_onScrolled", "暂停播放2");
                            LogUtil.i("videoList_onScrolled", rect.top + "  " + rect.left + "  " + rect.bottom + "  " + rect.right);
                        } else {
                            LogUtil.i("videoList_onScrolled", "可以播放");
                        }
                    }
                } catch (Exception e) {

                }


            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        // The status bar spacer shows only in portrait, and landscape switches the window to full
        // screen.
        blankForStatueV.setVisibility(portrait ? View.VISIBLE : View.GONE);
        tryFullScreen(!portrait);
    }

    /**
     * 尽可能的使用全屏
     *
     * @param fullScreen
     */
    private void tryFullScreen(boolean fullScreen) {
        // getActionBar() is null when the theme has no action bar; then only the window flags
        // change.
        if (getActionBar() != null) {
            if (fullScreen) {
                getActionBar().hide();
            } else {
                getActionBar().show();
            }
        }
        setFullScreen(fullScreen);
    }

    /**
     * 设置全屏
     */
    private void setFullScreen(boolean fullScreen) {
        android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // FLAG_FULLSCREEN goes through the attributes and LAYOUT_NO_LIMITS lets the layout extend
        // past the screen decorations; the other branch clears both.
        if (fullScreen) {
            attrs.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoView != null) {
            // The player sees each key first, and super runs only when it returns true; a false
            // result returns false without calling the default handling.
            boolean handler = videoView.onKeyDown(keyCode, event);
            if (!handler) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            // Passes the stop to the player view so it follows the activity's lifecycle.
            videoView.onStop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @OnClick(R.id.navi_back)
    public void naviBackFinish() {
        if (videoView != null) {
            // While the player's full-screen lock is on, back does nothing. In full screen, back
            // returns to portrait instead of closing; onBackPressed also routes here.
            if (!videoView.ismIsFullScreenLocked()) {
                if (videoView.getmCurrentScreenMode() == AliyunScreenMode.Full) {
                    videoView.changedToPortrait(true);
                } else {
                    onfinish();
                }
            }
        } else {
            onfinish();
        }
    }

    @OnClick(R.id.title_more)
    public void naviMoreBtn() {
        // Does nothing until the adapter has a current row.
        if (recycleAdapter == null || recycleAdapter.getCurrentViewHolder() == null) {
            return;
        }
        // The popup opens only in full screen; in other modes the click has no effect.
        if (videoView.getmCurrentScreenMode() == AliyunScreenMode.Full) {
            //全屏状态下点击更多

            if (!UserLoginPresenter.getInstance().checkLogin(mActivity)) {
                showToast("请先登录");
                return;
            }
            String id = "";
            // News items are keyed by "id" and media items by "hash_id". The popup type is 0 for
            // news and 1 for media, and media items keep their like and collect states under
            // "reader_status".
            if (isKcz) {
                id = SafeJsonUtil.getString(recycleAdapter.getCurrentViewHolder().dataJo, "id");
            } else {
                id = SafeJsonUtil.getString(recycleAdapter.getCurrentViewHolder().dataJo, "hash_id");

            }
            // The like flag is read as a boolean, while the collect state counts as set only when
            // its integer equals 1.
            FullScreenSharePop mFullScreenSharePop = new FullScreenSharePop(mActivity, id, isKcz ? 0 : 1, SafeJsonUtil.getBoolean(recycleAdapter.getCurrentViewHolder().dataJo, isKcz ? "is_liked" : "reader_status.like_status"), SafeJsonUtil.getInteger(recycleAdapter.getCurrentViewHolder().dataJo, isKcz ? "is_faved" : "reader_status.collect_status") == 1);
            mFullScreenSharePop.setCallBack(new IFullScreenShareCallBack() {
                @Override
                public void share(SHARE_MEDIA platform) {

                    // Share data comes from the current row's "share_config".
                    JSONObject shareJo = SafeJsonUtil.getJSONObject(recycleAdapter.getCurrentViewHolder().dataJo, "share_config");

                    ShareBean mShareBean = new ShareBean(SafeJsonUtil.getString(shareJo, "share_link"), SafeJsonUtil.getString(shareJo, "title"), SafeJsonUtil.getString(shareJo, "summary"), SafeJsonUtil.getString(shareJo, "share_img"));

                    // Image, title and link must all be non-empty to share, while an empty summary
                    // is allowed.
                    if (TextUtils.isEmpty(mShareBean.getImageUrl()) || TextUtils.isEmpty(mShareBean.getTitle()) || TextUtils.isEmpty(mShareBean.getWebUrl())) {
                        Toast.makeText(mActivity, "暂不支持分享", Toast.LENGTH_SHORT).show();
                    } else {
                        ShareUtils.shareWeb(mActivity, mShareBean, platform);
                    }


                }

                @Override
                public void collect(boolean isCollect) {
                    // The row's JSON is changed in place, and notifyDataSetChanged rebinds the
                    // rows so they show the new state.
                    if (isKcz) {
                        recycleAdapter.getCurrentViewHolder().dataJo.put("is_faved", isCollect ? 1 : 0);
                    } else {
                        JSONObject reader_status = SafeJsonUtil.getJSONObject(recycleAdapter.getCurrentViewHolder().dataJo, "reader_status");
                        reader_status.put("collect_status", isCollect ? 1 : 0);
                    }
                    recycleAdapter.notifyDataSetChanged();
                }

                @Override
                public void like(boolean isLike) {
                    // isLike is the state after the toggle, as the pop reports it. For example,
                    // likes_count 5 with isLike false becomes 4 with is_liked 0. A missing count is
                    // read as 0.
                    int returnCount = 1;
                    if (!isLike) {
                        returnCount = -1;
                    }
                    if (isKcz) {
                        recycleAdapter.getCurrentViewHolder().dataJo.put("is_liked", isLike ? 1 : 0);
                        recycleAdapter.getCurrentViewHolder().dataJo.put("likes_count", SafeJsonUtil.getInteger(recycleAdapter.getCurrentViewHolder().dataJo, "likes_count", 0) + returnCount);
                    } else {
                        JSONObject reader_status = SafeJsonUtil.getJSONObject(recycleAdapter.getCurrentViewHolder().dataJo, "reader_status");

                        reader_status.put("like_status", isLike ? 1 : 0);
                        // Media rows keep their count under "like_count", news rows under
                        // "likes_count".
                        recycleAdapter.getCurrentViewHolder().dataJo.put("like_count", SafeJsonUtil.getInteger(recycleAdapter.getCurrentViewHolder().dataJo, "like_count", 0) + returnCount);

                    }
                    recycleAdapter.notifyDataSetChanged();
                }
            });
            mFullScreenSharePop.show();

        }
    }


    public void onfinish() {
        // Playback is paused before the activity finishes.
        videoView.pause();
        finish();
    }

    @Override
    public void onBackPressed() {
        naviBackFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed to the share SDK so a share started from the popup
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
