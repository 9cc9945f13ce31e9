/*
 * Plays a vertical list of article videos through one shared Aliyun list player whose view floats
 * from row to row. onCreate fetches a lead article, builds the paged adapter whose data builder
 * registers one video URL per item with the player under a numeric id, and wires scroll and attach
 * listeners, then creates the player and its TextureView container. When the first data row
 * attaches, startPlay moves the container into that row and switches the player to the matching
 * id. On completion the next row is played and the list scrolls on. The player is stopped and
 * released in onDestroy.
 */
package tv.fenmevik.kanchangzhou.index;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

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
import tv.fenmevik.kanchangzhou.index.adapter.VideoListAdapter;

public class VideoListActivity extends CzinfoBaseActivity {
    @BindView(R.id.video_list)
    public MagScollerRecyclerView mRecyclerView;
    private VideoListAdapter recycleAdapter;

    /**
     * Guards startPlay(1) so it runs once, for the first attached row that is neither the refresh
     * header nor the loading footer.
     */
    boolean start = false;
    /**
     * Layout position of the row the player is in; the completion listener advances it by one per
     * finished video.
     */
    int currentPosition =1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above the content is laid out behind the status bar, which is then painted
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
           getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        setContentView(R.layout.video_list_activity);
        // The lead article is fetched on its own; on success it is kept in firstJo and the adapter
        // is refreshed so page 1 is rebuilt with it first. The callback uses recycleAdapter, which
        // is assigned further down in onCreate.
        Net net = Net.url(String.format("https://news-api.example/api/v1/article/%s", "21"));
        net.get(new Task<Result>() {
            public void onResult(Result r) {
                if (r.success()) {
                    firstJo = SafeJsonUtil.getJSONObject(r.getData(), "data");
                    recycleAdapter.refresh();
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        recycleAdapter = new VideoListAdapter(getActivity(),
                String.format("https://news-api.example/api/v1/article/%s/more-multimedia", "21"), JSONObject.class);
        recycleAdapter.setDataBuilder(new DataPage.DataBuilder() {
            @Override
            public List buildList(Result r, int p) {
                JSONArray array = r.getList();
                // Only page 1 gets the lead article in front, and only once it has loaded; if it
                // arrives later, the refresh in its callback rebuilds page 1 with it.
                if(p == 1 && firstJo != null){
                    array.add(0,firstJo);
                }
                // Ids continue from the number of items already held, so they stay distinct across
                // pages: with 10 items loaded and a 5-item page, the new ids are "10" to "14".
                int count =  recycleAdapter.vaules.size();
                for (int i = 0;i<array.size();i++){
                    SafeJsonUtil.getJSONObjectFromArray(array, i);
                    // The id given here is the one startPlay later passes to moveTo.
                    addVideo("http://video-cdn.example/video/20200708/oss_1594211160086_82_168_676.mp4",count+i);
                }
                return r.getList();
            }
        });
        mRecyclerView.setAdapter(recycleAdapter.getLRecyclerViewAdapter());
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recycleAdapter.next();
            }
        });

        /**
         * 监听 recycleView 的 滚动状态
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    LogUtil.i("videoList","停止");
                }
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    LogUtil.i("videoList","拖动");
                }
                if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    LogUtil.i("videoList","fling");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try{
                    // This returns null while the player container is not inside any row of the
                    // list, for example before the first startPlay.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(mListPlayerContainer);
                    if(viewHolder == null){
                        //代表没在布局中
                        LogUtil.i("videoList_onScrolled","暂停播放1");
                    }else{//在布局中
                        Rect rect1 = new Rect();
                        mListPlayerContainer.getLocalVisibleRect(rect1); // 获得相对自身左上角的坐标，如果它的左上被RecycleView遮挡了会出现负值
                        // The player is shown only while the container's local visible top lies in
                        // [0, 150dp) in pixels: at density 3, 150dp is 450px, so a top of 300
                        // shows it and 450 hides it. Only visibility changes here; playback is not
                        // touched.
                        if (rect1.top >= 0 && rect1.top <  IUtil.dip2px(getActivity(),150)) { // 给了0~150dp的缓冲的值
                            // 可以播放
                            LogUtil.i("videoList_onScrolled","可以播放");
                            mListPlayerContainer.setVisibility(View.VISIBLE);
                        } else { // 隐藏播放器
                            mListPlayerContainer.setVisibility(View.GONE);
                            LogUtil.i("videoList_onScrolled","暂停播放2");
                            LogUtil.i("videoList_onScrolled",""+rect1.top+"  "+rect1.left+"  "+rect1.bottom+"  "+rect1.right);
                        }
                    }
                }catch (Exception e){
                }
            }
        });
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The first real row triggers playback of layout position 1; later attaches only
                // log.
                if(!(view instanceof MagRefreshHeader) && !(view instanceof MagLoadingFooter) && !start){
                    start = true;
                    startPlay(1);
                }
                LogUtil.i("onChildViewAttachedToWindow","attached");
                LogUtil.i("onChildViewAttachedToWindow",view.toString());
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                LogUtil.i("onChildViewAttachedToWindow","dattached");
                LogUtil.i("onChildViewAttachedToWindow",view.toString());
            }
        });

        // 初始化悬浮播放的播放器
        initListPlayer();
        initListPlayerView();
    }
    private View mListPlayerContainer;
    private TextureView mListPlayerTextureView;
    private ImageView mPlayIconImageView;
    private AliListPlayer mAliListPlayer;
    JSONObject firstJo;
    /**
     * 把播放view贴到指定位置的条目上，并切换到该位置的视频
     * @param position
     */
    private void startPlay(int position){
        // This returns null when the position is not currently laid out, in which case only the
        // visibility change below takes effect.
        RecyclerView.ViewHolder  viewHolder = mRecyclerView.findViewHolderForLayoutPosition(position);
        mListPlayerContainer.setVisibility(View.VISIBLE);
        LogUtil.i("videoList_onScrolled","可见》》》");
        if(viewHolder!=null && viewHolder instanceof VideoListAdapter.ViewHolder){
            VideoListAdapter.ViewHolder mViewHolder = (VideoListAdapter.ViewHolder)mRecyclerView.findViewHolderForLayoutPosition(position);
            ViewParent mRxVideoPlayerViewParent = mListPlayerContainer.getParent();
            // A view can have only one parent, so the container is taken out of its previous row
            // before being added to the new one. On the first call it has no parent, since it was
            // inflated without a root.
            if (mRxVideoPlayerViewParent instanceof FrameLayout) {
                ((ViewGroup) mRxVideoPlayerViewParent).removeView(mListPlayerContainer);
            }
            // adapter中的Holder 贴入 播放view
            if(mViewHolder!=null) mViewHolder.getContainerView().addView(mListPlayerContainer);
            // Ids are layout position minus one: position 1 plays id "0", the first id buildList
            // assigns when the adapter was empty.
            mAliListPlayer.moveTo(""+(position-1),null);

        }
    }

    /**
     * 悬浮播放的播放器
     */
    private void initListPlayer() {
        mAliListPlayer = AliPlayerFactory.createAliListPlayer(getActivity());
        // With looping off, each video reaches completion, which is what advances playback to the
        // next row.
        mAliListPlayer.setLoop(false);
        PlayerConfig config = mAliListPlayer.getConfig();
        // Clearing the frame on stop keeps the last frame of one video from showing while the next
        // one loads.
        config.mClearFrameWhenStop = true;
        mAliListPlayer.setConfig(config);
        mAliListPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // moveTo prepares the chosen id, and this starts it as soon as it is ready.
                mAliListPlayer.start();
            }
        });
        mAliListPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {

            }
        });
        mAliListPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition) {

                }
            }
        });
        mAliListPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are shown to the user as the player's code and message.
                ToastUtils.show(getActivity(), errorInfo.getCode() + " --- " + errorInfo.getMsg());
            }
        });
        mAliListPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                LogUtil.i("zmhzmhzmhzmh","onCompletion");
                // After position 1 finishes, currentPosition becomes 2 and id "1" plays in row 2,
                // then the list scrolls 250dp. startPlay runs before the scroll, so the next row
                // must already be laid out for the container to move into it.
                startPlay(++currentPosition);
                if(currentPosition!=1){
                    mRecyclerView.smoothScrollBy(0, IUtil.dip2px(getActivity(),250));
                }

            }
        });
    }
    /**
     * 悬浮播放的播放器的View
     */
    public void initListPlayerView() {
        // Inflated with no parent; startPlay attaches it to a row.
        mListPlayerContainer = View.inflate(getActivity(), R.layout.layout_list_player_view, null);
        mPlayIconImageView = (ImageView) mListPlayerContainer.findViewById(R.id.iv_play_icon);
        mListPlayerTextureView = (TextureView) mListPlayerContainer.findViewById(R.id.list_player_textureview);
        mListPlayerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

                // The player renders into a Surface wrapping the texture, and redraw repaints the
                // current frame onto it.
                Surface mSurface = new Surface(surfaceTexture);
                if (mAliListPlayer != null) {
                    mAliListPlayer.setSurface(mSurface);
                    mAliListPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mAliListPlayer != null) {
                    // Repaints so the frame fits the texture's new size.
                    mAliListPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list player plays on until it is stopped, so it is stopped and released with the
        // screen.
        if (mAliListPlayer != null) {
            mAliListPlayer.stop();
            mAliListPlayer.release();
        }
    }

    /**
     * Registers a URL under the string form of i as its id. It does nothing if the player has not
     * been created yet.
     */
    public void addVideo(String url,int i) {
        if (mAliListPlayer != null) {
            mAliListPlayer.addUrl(url, ""+i);
        }
    }
}
