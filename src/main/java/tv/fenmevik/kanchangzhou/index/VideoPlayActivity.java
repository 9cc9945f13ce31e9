/*
 * Shows one short video full screen in a list player, then keeps appending related videos below it
 * as the user pages on. onCreate reads the intent's "type" and "id", wires the listeners, then
 * calls initDatas, which fetches the single video; only when that succeeds does it chain to
 * getDatas, which fetches pages of related videos, and onLoadMore asks for further pages. A "type"
 * of 0 picks the article endpoints, where the payload sits under data.data; any other value picks
 * the post endpoints, with the payload under data. Each loaded item gets a random UUID that is
 * registered with the player through addUrl. A SparseArray from list position to that UUID is kept
 * in the player view as its correlation table, and every later page reads that table and extends
 * it.
 */
package tv.fenmevik.kanchangzhou.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.aliyunplayer.util.NetWatchdog;
import com.aliyun.player.aliyunplayer.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.base.uitl.PermissionChecker;
import tv.fenmevik.kanchangzhou.index.adapter.AliyunRecyclerViewAdapter;
import tv.fenmevik.kanchangzhou.index.model.VideoItem;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.views.AliyunListPlayerView;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;

/**
 * 短视频详情页面
 */
public class VideoPlayActivity extends CzinfoBaseActivity {

    /**
     * Filled in by VideoPlayActivity_ViewBinding; initListener, the request callbacks and the
     * lifecycle methods all read it.
     */
    @BindView(R.id.list_video_player_view)
    AliyunListPlayerView mListPlayerView;
    /**
     * Replaced by a new list on every response, so it holds only the latest batch; the player view
     * keeps the items already shown.
     */
    private ArrayList<VideoItem> mItemList = new ArrayList<VideoItem>();
    /**
     * Set to true by onLoadMore and to false by onRefresh.
     */
    private boolean mIsLoadMore = false;
    private String mUserToken;
    private NetWatchdog mNetWatchDog;
    /**
     * Number of the last related page requested: getDatas increments it before sending, so the
     * first request asks for p=1, and onError takes it back.
     */
    private int page = 0;
    private boolean hasNext = true;

    String contentId = "4680";
    /**
     * Taken from the intent extra "type", defaulting to 0; it picks the endpoint pair, the JSON
     * shape to parse and the arguments passed to CZUtil.share.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API 23 and up, content is laid out under the status bar, and the bar is painted
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        setContentView(R.layout.activity_video_paly);
        setSwipeBackEnable(false);

        // The result is ignored: a missing permission only raises a toast and does not stop
        // loading.
        isStoragePermissionOK();
        // Must be read before initDatas, which builds its URL and chooses its parse path from it.
        type = getIntent().getIntExtra("type",0);
        initListener();

        initDatas();
    }

    /**
     * Fetches the video named by the intent extra "id", puts it alone at position 0 of the player,
     * builds a fresh correlation table and, on success, chains to getDatas for the first related
     * page.
     */
    private void initDatas() {
        String id = getIntent().getStringExtra("id");

        // A missing "id" extra is formatted by String.format as the text "null" in the path.
        Net request = Net.url(String.format(type == 0 ? "https://video-api.example/api/v1/article/%s"
                : "https://post-api.example/api/post/%s",id));
        request.showProgress(false);
        request.get(new Task<Result>() {
            private SparseArray<String> mSparseArray;

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onResult(Result result) {
                if(result.success()) {
                    if(type == 0) {
                        JSONObject data = SafeJsonUtil.getJSONObject(result.jo, "data");
                        JSONObject detail = SafeJsonUtil.getJSONObject(data, "data");
                        VideoItem item = new VideoItem();
                        item.show = detail;
                        // A fresh one-item list, so the requested video is always the first entry
                        // handed to the player.
                        mItemList = new ArrayList<>();
                        mItemList.add(item);

                        // A new empty table, so size below is 0 and the loop maps position 0 to
                        // the video's UUID.
                        mSparseArray = new SparseArray<String>();
                        mListPlayerView.setData(mItemList);

                        String uuid;
                        int position;
                        int size = mSparseArray.size();
                        for (int i=0; i<mItemList.size();i++) {
                            VideoItem itemm = mItemList.get(i);
                            JSONObject show = itemm.show;

                            uuid = UUID.randomUUID().toString();
                            // The playable source is read from the item JSON under the key
                            // materials.minivideo.src.
                            String url = SafeJsonUtil.getString(show, "materials.minivideo.src");

                            mListPlayerView.addUrl(url, uuid);
                            // With size 0 and one item, i = 0 gives position 0.
                            position = i + size;
                            mSparseArray.put(position, uuid);
                        }
                        // Stores the table in the view; getDatas reads it back and extends it.
                        mListPlayerView.setCorrelationTable(mSparseArray);
                    } else {
                        // For posts the detail object sits directly under "data", one level less
                        // than for articles.
                        JSONObject detail = SafeJsonUtil.getJSONObject(result.jo, "data");
                        VideoItem item = new VideoItem();
                        item.show = detail;
                        mItemList = new ArrayList<>();
                        mItemList.add(item);

                        mSparseArray = new SparseArray<String>();
                        mListPlayerView.setData(mItemList);

                        String uuid;
                        int position;
                        int size = mSparseArray.size();
                        for (int i=0; i<mItemList.size();i++) {
                            VideoItem itemm = mItemList.get(i);
                            JSONObject show = itemm.show;

                            uuid = UUID.randomUUID().toString();
                            String url = SafeJsonUtil.getString(show, "materials.minivideo.src");

                            mListPlayerView.addUrl(url, uuid);
                            position = i + size;
                            mSparseArray.put(position, uuid);
                        }
                        mListPlayerView.setCorrelationTable(mSparseArray);
                    }

                    // Related pages load only after the detail succeeds, so they always follow
                    // position 0; a failed detail request loads no related items.
                    getDatas();
                }
                // Hides the refresh indicator whether the request succeeded or not.
                mListPlayerView.hideRefresh();
            }
        });
    }

    /**
     * Requests the next page of up to 10 related items, appends them to the player, and adds
     * position-to-UUID entries after those already in the correlation table; called by initDatas
     * for page 1 and by onLoadMore after that.
     */
    private void getDatas() {
        page++;

        String id = getIntent().getStringExtra("id");
        Net request = Net.url(String.format(type == 0 ? "https://video-api.example/api/v1/article/%s/more-multimedia"
                : "https://post-api.example/api/post/%s/more-multimedia",id));
        // "p" is the 1-based page number, and "step" is the page size.
        request.param("p",page);
        request.param("step",10);
        request.showProgress(false);
        request.get(new Task<Result>() {
            private SparseArray<String> mSparseArray;

            @Override
            public void onError() {
                super.onError();
                // No answer: the next load-more asks for this page again.
                page--;
                // The error path also hides the refresh indicator, so a failed load-more does not
                // leave it spinning.
                mListPlayerView.hideRefresh();
            }

            @Override
            public void onResult(Result result) {
                if(result.success()) {
                    // Holds only this page; it goes to addMoreData, which appends to what the
                    // player already has.
                    mItemList = new ArrayList<>();
                    if(type == 0) {
                        JSONObject data = SafeJsonUtil.getJSONObject(result.jo, "data");

                        // Article responses nest the array under data.data.
                        JSONArray list = SafeJsonUtil.getJSONArray(data, "data");
                        for(int i=0;i<list.size();i++) {
                            VideoItem item = new VideoItem();
                            item.show = SafeJsonUtil.getJSONObjectFromArray(list, i);
                            mItemList.add(item);
                        }
                        // Continues from the table built by initDatas and the earlier pages; its
                        // size is the next free position, as long as the keys run 0..n-1 without
                        // gaps.
                        mSparseArray = mListPlayerView.getCorrelationTable();

                        mListPlayerView.addMoreData(mItemList);

                        String uuid;
                        int position;
                        int size = mSparseArray.size();
                        for (int i=0; i<mItemList.size();i++) {
                            VideoItem itemm = mItemList.get(i);
                            JSONObject show = itemm.show;

                            uuid = UUID.randomUUID().toString();
                            String url = SafeJsonUtil.getString(show, "materials.minivideo.src");

                            mListPlayerView.addUrl(url, uuid);

                            // Example: after the detail the table holds 1 entry, so a first page
                            // of 10 items gets positions 1 to 10; the next page starts with size
                            // 11 and gets 11 to 20.
                            position = i + size;
                            mSparseArray.put(position, uuid);
                        }
                        mListPlayerView.setCorrelationTable(mSparseArray);
                    } else {
                        // Post responses keep the array directly under "data".
                        JSONArray list = SafeJsonUtil.getJSONArray(result.jo, "data");
                        for(int i=0;i<list.size();i++) {
                            VideoItem item = new VideoItem();
                            item.show = SafeJsonUtil.getJSONObjectFromArray(list, i);
                            mItemList.add(item);
                        }
                        mSparseArray = mListPlayerView.getCorrelationTable();

                        mListPlayerView.addMoreData(mItemList);

                        String uuid;
                        int position;
                        int size = mSparseArray.size();
                        for (int i=0; i<mItemList.size();i++) {
                            VideoItem itemm = mItemList.get(i);
                            JSONObject show = itemm.show;

                            uuid = UUID.randomUUID().toString();
                            String url = SafeJsonUtil.getString(show, "materials.minivideo.src");

                            mListPlayerView.addUrl(url, uuid);

                            position = i + size;
                            mSparseArray.put(position, uuid);
                        }
                        mListPlayerView.setCorrelationTable(mSparseArray);
                    }

                }
                mListPlayerView.hideRefresh();
            }
        });
    }

    /**
     * Attaches the network watchdog callbacks and the refresh/load-more callbacks through static
     * weak-reference wrappers, then the adapter's load listener.
     */
    private void initListener() {
        mNetWatchDog = new NetWatchdog(this);
        mNetWatchDog.setNetChangeListener(new MyNetChangeListener(this));
        mNetWatchDog.setNetConnectedListener(new MyNetConnectedListener(this));
        mListPlayerView.setOnRefreshDataListener(new MyOnRefreshListener(this));
        // If the adapter is null at this point, the close and share callbacks are never attached.
        if (mListPlayerView.getmRecyclerViewAdapter() != null) {
            mListPlayerView.getmRecyclerViewAdapter().setLoadListener(new AliyunRecyclerViewAdapter.LoadListener() {
                @Override
                public void onLoadNextPage(String contentId) {

                }

                @Override
                public void onClickPraise() {
                    System.out.println("1111111111");
                }

                @Override
                public void onClickComment(String userName, String contentId) {

                }

                @Override
                public void onClickContent(String content) {

                }

                @Override
                public void close() {
                    // The close action in the player finishes the activity.
                    finish();
                }

                @Override
                public void onShare(VideoItem item) {
                    // Shares the item's JSON, with the type and codes chosen by type; the collect
                    // callback does nothing here.
                    CZUtil.share(item.show,type,mActivity,type == 0 ? 5 : 9,new CollectListener(){
                        @Override
                        public void collect(JSONObject jo) {

                        }
                    },new int[]{5, 6, 7});
                }

                @Override
                public void onClickCommentDetail(String userName, String contentId, String commentCount) {

                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
        if (mNetWatchDog != null) {
            mNetWatchDog.startWatch();
        }
    }

    /**
     * Clears the background flag that onPause set, also when the activity was paused but not
     * stopped (a dialog or a permission prompt).
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mListPlayerView != null) {
            mListPlayerView.setOnBackground(true);
        }
        if (mNetWatchDog != null) {
            mNetWatchDog.stopWatch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListPlayerView != null) {
            mListPlayerView.destroy();
        }
    }


    /**
     * Holds the activity only weakly, so the watchdog does not keep it alive; events arriving
     * after collection are dropped.
     */
    private static class MyNetConnectedListener implements NetWatchdog.NetConnectedListener {
        private final WeakReference<VideoPlayActivity> weakReference;

        public MyNetConnectedListener(VideoPlayActivity aliyunListPlayerActivity) {
            weakReference = new WeakReference<VideoPlayActivity>(aliyunListPlayerActivity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.onReNetConnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.onNetUnConnected();
            }
        }
    }

    /**
     * Passes the player view's refresh and load-more gestures to the activity; load-more triggers
     * getDatas.
     */
    private static class MyOnRefreshListener implements AliyunListPlayerView.OnRefreshDataListener {
        private WeakReference<VideoPlayActivity> weakReference;

        public MyOnRefreshListener(
                VideoPlayActivity aliyunListPlayerActivity) {
            weakReference = new WeakReference<VideoPlayActivity>(aliyunListPlayerActivity);
        }

        @Override
        public void onRefresh() {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.onRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.onLoadMore();
            }
        }
    }

    /**
     * Passes network-type changes to the activity, and only the change from Wi-Fi to mobile shows
     * a message.
     */
    private static class MyNetChangeListener implements NetWatchdog.NetChangeListener {
        private WeakReference<VideoPlayActivity> weakReference;

        public MyNetChangeListener(VideoPlayActivity aliyunListPlayerActivity) {
            weakReference = new WeakReference<VideoPlayActivity>(aliyunListPlayerActivity);
        }

        @Override
        public void onWifiTo4G() {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            VideoPlayActivity aliyunListPlayerActivity = weakReference.get();
            if (aliyunListPlayerActivity != null) {
                aliyunListPlayerActivity.onNetDisconnected();
            }
        }
    }

    private void onRefresh() {
        mIsLoadMore = false;
    }

    private void onLoadMore() {
        // Each call asks for the next page, using the current value of page.
        mIsLoadMore = true;
        getDatas();
    }

    private void onNetDisconnected() {

    }


    private void on4GToWifi() {

    }

    private void onWifiTo4G() {
        // Warns that playback now uses mobile data.
        ToastUtils.show(this, getString(R.string.alivc_operator_play));
    }

    private void onNetUnConnected() {
        // Shows a "no network" toast when the watchdog reports that the connection is lost.
        ToastUtils.show(this, "无网络");
    }

    private void onReNetConnected(boolean isReconnect) {
    }

    /**
     * Below API 23 the permission is treated as granted; from 23 on, PermissionChecker decides,
     * and a toast is shown when it is missing.
     */
    public boolean isStoragePermissionOK() {
        boolean checkPermission = true;
        PermissionChecker checker = new PermissionChecker(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checker.isStoragePermissionOK()) {
                checkPermission = false;
            }
        }
        if(!checkPermission)
            Toast.makeText(this, "Storage permissions is necessary !!!", Toast.LENGTH_SHORT).show();

        return checkPermission;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Umeng share SDK, so share flows started from onShare get
        // their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
