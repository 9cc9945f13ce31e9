/*
 * Plays one on-demand audio article and the related audio after it, through a started and bound
 * FloatViewService that does the actual playback. onCreate registers event-bus listeners and calls
 * init, which starts and binds the service. When the service connects, the page either reuses the
 * binder's list and index or fetches the article and its related multimedia, builds audioArray,
 * and hands it to the binder. mRunnable polls the binder every second into the seek bar and
 * elapsed-time label. Each click handler sends a command to the binder and updates the matching
 * label; the binder is static, so it outlives any one page.
 */
package tv.fenmevik.kanchangzhou.index;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.index.floatview.FloatViewService;
import tv.fenmevik.kanchangzhou.index.floatview.FloatingView;
import tv.fenmevik.kanchangzhou.index.popupwindow.AudioListPopupWindow;
import tv.fenmevik.kanchangzhou.index.popupwindow.AudioSpeedPopupWindow;
import tv.fenmevik.kanchangzhou.index.popupwindow.AudioTimerPopupWindow;
import tv.fenmevik.kanchangzhou.index.popupwindow.CommentPopupWindow;
import tv.fenmevik.kanchangzhou.live.ListenRadioFragment;
import tv.fenmevik.kanchangzhou.present.CollectPresenter;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.TimerUtils;
import tv.fenmevik.kanchangzhou.views.pop.CollectListener;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

/**
 * 点播音频页面
 */
public class AudioPlayActivity extends CzinfoBaseActivity {

    @BindView(R.id.title)
    TextView titleV;
    @BindView(R.id.all_time)
    TextView allTimeV;
    @BindView(R.id.begin_time)
    TextView beginTime;
    @BindView(R.id.cover)
    FrescoImageView coverV;
    @BindView(R.id.collect_i)
    ImageView collectI;
    @BindView(R.id.collect_layout)
    LinearLayout collectLayout;
    @BindView(R.id.style_image)
    ImageView styleImageV;
    @BindView(R.id.style_text)
    TextView styleTextV;
    @BindView(R.id.speed_msg)
    TextView speed_msgT;
    @BindView(R.id.close_msg)
    TextView close_msgT;
    @BindView(R.id.seekbar)
    SeekBar seekBar;
    @BindView(R.id.count)
    TextView countT;
    @BindView(R.id.play)
    ImageView playV;
    /**
     * Shared bus from Ioc; the four listeners registered in onCreate use the class's simple name
     * as key and are removed with the same key in onDestroy.
     */
    EventBus bus;
    /**
     * Created once by the first page to run init and reused afterwards, so every page starts and
     * binds the same service intent.
     */
    public static Intent intent;
    String id;
    /**
     * Set in onServiceConnected and never cleared here, so it stays assigned after this page is
     * destroyed.
     */
    public static FloatViewService.MyBinder mBinder;
    CzSharePop czSharePop;

    /**
     * Mirrors is_faved of the entry at audioIndex; bindView sets it and the collect callbacks flip
     * it.
     */
    boolean isCollect = false;
    /**
     * Changed only in the article-fetch branch; when the binder's list is reused it stays true.
     */
    boolean canComment = true ;
    /**
     * Entry for the article itself, built from its materials.audio object plus article fields; it
     * becomes index 0 of audioArray and is passed to the binder.
     */
    JSONObject dataObj = new JSONObject();

    /**
     * Play list in binder order: each entry is an audio object carrying parent_id, title,
     * is_faved, comments_count, id, pic_cover and is_liked.
     */
    JSONArray audioArray = new JSONArray();

    /**
     * Set by the "stopMusic" event; the next play click then calls resetMusic instead of
     * playMusic.
     */
    boolean isRest = false;

    public ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (FloatViewService.MyBinder) service;
            // Read here rather than in onCreate, so it holds the launch intent's article id when
            // the binder is first used.
            id = getIntent().getStringExtra("id");
            String parent_id = getIntent().getStringExtra("parent_id");
            // Reuse branch: a parent_id extra, or an id equal to the binder's stored parent id,
            // means the binder already holds this list; list, index and view come from the binder
            // instead of the network.
            if (!TextUtils.isEmpty(parent_id) || id.equals(mBinder.getParentId())) {
                audioArray = mBinder.getAudioList();
                audioIndex = mBinder.getAudioIndex();
                bindView(audioIndex);
                // getDuration() is the total length in milliseconds (the total-time label
                // divides it by 1000), so seek bar units match getPlayPosition().
                seekBar.setMax(mBinder.getDuration());
                // Starts the one-second progress loop; it keeps rescheduling only while
                // mRunnable's checks pass.
                mHandler.post(mRunnable);
                // Live radio has its own binder; it is paused so the two never play at once.
                if (ListenRadioFragment.mBinder != null && ListenRadioFragment.mBinder.isplaying()) {
                    ListenRadioFragment.mBinder.pauseMusic();
                }
                // In this class audio_play is shown while audio plays and audio_pause while it is
                // stopped.
                playV.setImageResource(R.drawable.audio_play);
                mBinder.playMusic();
                dealFloatView();
                // Minutes left on the sleep timer, 0 meaning none; the listener for updates is
                // attached only when a timer is running.
                long leftTime = mBinder.getEndTimer();
                if(leftTime == 0){
                    close_msgT.setText("定时关闭");
                }else{
                    close_msgT.setText(leftTime+"分钟后关闭");
                    mBinder.setEndTimerListener(new FloatViewService.EndTimeListener() {
                        @Override
                        public void onTimeEnd(long leftTime) {
                            if(leftTime == 0){
                                close_msgT.setText("定时关闭");
                            }else{
                                close_msgT.setText(leftTime+"分钟后关闭");
                            }
                        }
                    });
                }
            } else {
                // Fetch branch: loads the article, then its related multimedia, and only then
                // gives the list to the binder.
                Net net = Net.url(String.format("https://api.example/api/v1/article/%s", id));
                net.get(new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result.success()) {
                            JSONObject data = SafeJsonUtil.getJSONObject(result.getData(), "data");
                            // A can_comment of 1 turns commenting off; any other value keeps it
                            // on.
                            canComment = SafeJsonUtil.getInteger(data, "can_comment") != 1;
                            JSONObject materials = SafeJsonUtil.getJSONObject(data, "materials");
                            dataObj = SafeJsonUtil.getJSONObject(materials, "audio");
                            // parent_id and id are both the article id here, so a later visit with
                            // the same id takes the reuse branch.
                            dataObj.put("parent_id", id);
                            dataObj.put("title", SafeJsonUtil.getString(data, "title"));
                            dataObj.put("is_faved", SafeJsonUtil.getInteger(data, "is_faved"));
                            dataObj.put("comments_count", SafeJsonUtil.getString(data, "comments_count"));
                            dataObj.put("id",id);
                            // Cover comes from the article's first thumbnail, using the path-style
                            // key the JSON helper accepts.
                            dataObj.put("pic_cover",SafeJsonUtil.getString(data,"thumbnails.0.src"));
                            dataObj.put("is_liked",SafeJsonUtil.getString(data,"is_liked"));

                            audioArray.add(dataObj);
                            // The article is shown at index 0 before the related list arrives, so
                            // the title and cover appear after the first request.
                            bindView(0);

                            // Related items are appended after index 0; the list reaches the
                            // binder only if this second request succeeds.
                            Net net1 = Net.url(String.format("https://api.example/api/v1/article/%s/more-multimedia", id));
                            net1.get(new Task<Result>() {
                                @Override
                                public void onResult(Result result) {
                                    if (result.success()) {
                                        JSONArray dataArray = SafeJsonUtil.getJSONArray(result.getData(), "data");
                                        for (int i = 0; i < dataArray.size(); i++) {
                                            JSONObject data = SafeJsonUtil.getJSONObjectFromArray(dataArray, i);
                                            JSONObject object = SafeJsonUtil.getJSONObject(SafeJsonUtil.getJSONObject(data, "materials"), "audio");
                                            // Every related entry carries the opening article's id
                                            // as parent_id, but its own id, which collect,
                                            // comment, share and info use.
                                            object.put("parent_id", id);
                                            object.put("title", SafeJsonUtil.getString(data, "title"));
                                            object.put("is_faved", SafeJsonUtil.getInteger(data, "is_faved"));
                                            object.put("comments_count", SafeJsonUtil.getString(data, "comments_count"));
                                            object.put("id",SafeJsonUtil.getString(data,"id"));
                                            object.put("pic_cover",SafeJsonUtil.getString(data,"thumbnails.0.src"));
                                            object.put("is_liked",SafeJsonUtil.getString(data,"is_liked"));
                                            audioArray.add(object);
                                        }
                                        if (mBinder != null) {
                                            mBinder.setParentId(id);
                                            mBinder.setAudioList(audioArray);
                                            // Playback starts from this callback, once the binder
                                            // reports the track is prepared, not when the list is
                                            // set.
                                            mBinder.setOnPreparedListener(new FloatViewService.OnPreparedListener() {
                                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                                @Override
                                                public void onPreparedListener() {
                                                    if (mBinder != null) {
                                                        // Duration is known only after preparation, so the
                                                        // seek bar max and the total-time label are set
                                                        // here; seconds are getDuration() / 1000.
                                                        seekBar.setMax(mBinder.getDuration());
                                                        LogUtil.i("AudioPlay", "play");
                                                        if (ListenRadioFragment.mBinder != null && ListenRadioFragment.mBinder.isplaying()) {
                                                            ListenRadioFragment.mBinder.pauseMusic();
                                                        }
                                                        mBinder.playMusic();
                                                        dealFloatView();
                                                        allTimeV.setText(TimerUtils.getTime(mBinder.getDuration() / 1000));
                                                    }
                                                    // Posted even when the binder is null; mRunnable's
                                                    // own check then stops the loop at once.
                                                    mHandler.post(mRunnable);
                                                }
                                            });
                                            // Registered after the list and the prepared listener,
                                            // as the last call on the binder in this branch.
                                            mBinder.setJsonObject(dataObj);
                                        }
                                    }
                                    LogUtil.i("AudioPlay", result.plain());
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Created with the activity on the main thread, so both the progress loop and the seek bar
     * updates run on the UI thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Reschedules itself every 1000 ms while the binder and seek bar exist and the page is not
     * destroyed. removeCallbacksAndMessages(null) stops it on a live page.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // isDestroyed ends the loop after onDestroy, since the static binder is still set
            // then.
            if (mBinder != null && seekBar != null && !isDestroyed()) {
                seekBar.setProgress(mBinder.getPlayPosition());
                // Elapsed seconds are milliseconds / 1000, e.g. 75500 ms shows as 75 seconds
                // formatted by TimerUtils.
                beginTime.setText(TimerUtils.getTime(mBinder.getPlayPosition() / 1000));
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_play_activity);
        LogUtil.i("AudioPlay", "oncreate");
        // Views are bound before the listeners and init, which use seekBar, playV and the labels.
        ButterKnife.bind(this);
        bus = Ioc.get(EventBus.class);
        // Pause and play events from the service only swap the play button icon.
        bus.registerListener("pauseMusic", this.getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                playV.setImageResource(R.drawable.audio_pause);
                return super.doInUI(event);
            }
        });
        bus.registerListener("playMusic", this.getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                playV.setImageResource(R.drawable.audio_play);
                return super.doInUI(event);
            }
        });
        // Stop ends the progress loop and zeroes the bar; isRest makes the next play click restart
        // the track.
        bus.registerListener("stopMusic", this.getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                playV.setImageResource(R.drawable.audio_pause);
                mHandler.removeCallbacksAndMessages(null);
                seekBar.setProgress(0);
                isRest = true;
                return super.doInUI(event);
            }
        });
        // The new index comes in params[0]; an index not below the list size is ignored, e.g.
        // index 3 on a three-entry list changes nothing.
        bus.registerListener("selectMusic", this.getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                int index = (int) event.params[0];
                if (audioArray.size() > index) {
                    audioIndex = index;
                    bindView(index);
                }
                return super.doInUI(event);
            }
        });

        // The advertisement image is the placeholder cover until bindView loads the entry's
        // pic_cover.
        String url = SafeJsonUtil.getString(AdverteUtils.getInstance().getAdData("cmxKNU"),"advInfo.0.thumb_img.src");
        coverV.loadView(url, R.color.image_def);
        init();

        LogUtil.i("AudioPlay", getIntent().getStringExtra("id"));
    }

    /**
     * setIntent is not called, so getIntent keeps returning the launch intent and its id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @SuppressLint("WrongConstant")
    public void init() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the binder's position, not the dragged progress, so it updates
                // only after the seek is sent.
                beginTime.setText(TimerUtils.getTime(mBinder.getPlayPosition() / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                beginTime.setText("00:00");
                // The loop is stopped while dragging so it doesn't overwrite the thumb position.
                mHandler.removeCallbacksAndMessages(null);
                LogUtil.i("AudioPlay", "seekStarted");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds, the same unit as getDuration and getPlayPosition.
                mBinder.seekToPositon(seekBar.getProgress());
                // Polling resumes after two seconds, giving the seek time to land before the bar
                // is read again.
                mHandler.postDelayed(mRunnable, 2000);
                LogUtil.i("AudioPlay", "seekEnd");
            }
        });

        // 开启service并链接服务
        if (intent == null) {
            intent = new Intent(getActivity(), FloatViewService.class);
        }
        // Starting the service as well as binding it keeps playback alive after onDestroy unbinds.
        startService(intent);// 开始服务
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Updates only comment count, collect icon, title and cover from the entry; the seek bar and
     * time labels are left as they are.
     */
    public void bindView(int index) {
        JSONObject data = SafeJsonUtil.getJSONObjectFromArray(audioArray, index);
        countT.setText(SafeJsonUtil.getString(data, "comments_count"));
        isCollect = SafeJsonUtil.getInteger(data, "is_faved") == 1;
        collectI.setImageResource(isCollect ? R.drawable.icon_collect_f : R.drawable.soucang);
        titleV.setText(SafeJsonUtil.getString(data, "title"));
        coverV.loadView(SafeJsonUtil.getString(data, "pic_cover"), R.color.image_def);
    }

    public void loadMore() {

    }

    @OnClick(R.id.time_layout)
    public void onTimerClick(View view) {
        // The minute chosen is sent to the binder, and the label is set at once; the listener
        // updates it as the timer counts down, 0 meaning off.
        final AudioTimerPopupWindow timerPopupWindow = new AudioTimerPopupWindow(getActivity());
        timerPopupWindow.setTimerCallback(new AudioTimerPopupWindow.TimerCallback() {
            @Override
            public void onTime(int index, int minute) {
                if (mBinder != null) {
                    mBinder.setTimer(minute);
                    mBinder.setEndTimerListener(new FloatViewService.EndTimeListener() {
                        @Override
                        public void onTimeEnd(long leftTime) {
                            if(leftTime == 0){
                                close_msgT.setText("定时关闭");
                            }else{
                                close_msgT.setText(leftTime+"分钟后关闭");
                            }
                        }
                    });
                }
                if (minute == 0) {
                    close_msgT.setText("定时关闭");
                } else {
                    close_msgT.setText(minute + "分钟后关闭");
                }
            }
        });
        timerPopupWindow.show(getActivity());
    }

    @OnClick(R.id.collect_layout)
    public void collect() {
        // The success callback writes the new is_faved into the current entry, so bindView shows
        // it when the entry is shown again.
        CollectPresenter presenter = new CollectPresenter(new ISimpleCallBackView<JSONObject>() {
            @Override
            public void success(JSONObject bean) {
                isCollect = !isCollect;
                JSONObject currentData = SafeJsonUtil.getJSONObjectFromArray(audioArray, audioIndex);
                currentData.put("is_faved", isCollect ? 1 : 0);
                collectI.setImageResource(isCollect ? R.drawable.icon_collect_f : R.drawable.soucang);
            }

            @Override
            public void error(String msg) {

            }
        });
        // The entry now playing is collected. The state before toggling is sent, and the flag is
        // flipped only in success.
        presenter.request(SafeJsonUtil.getString(SafeJsonUtil.getJSONObjectFromArray(audioArray, audioIndex), "id"), isCollect);
    }

    /**
     * Index of the current option in the speed popup, 1 to start; it changes only when a binder
     * exists.
     */
    int speedIndex = 1;

    @OnClick(R.id.speed_layout)
    public void onSpeedClick(View view) {
        AudioSpeedPopupWindow audioSpeedPopupWindow = new AudioSpeedPopupWindow(getActivity(), speedIndex);

        audioSpeedPopupWindow.setSpeedCallback(new AudioSpeedPopupWindow.SpeedCallback() {
            @Override
            public void onSpeed(int index, float speed) {
                if (mBinder != null) {
                    speedIndex = index;
                    mBinder.setSpeed(speed);
                }
                // Exactly 1.0 reads as normal speed; any other value is printed, e.g. 1.5 gives
                // "1.5倍速".
                if (speed == 1.0f) {
                    speed_msgT.setText("正常倍速");
                } else {
                    speed_msgT.setText(speed + "倍速");
                }
            }
        });
        audioSpeedPopupWindow.show(getActivity());
    }

    /**
     * Position in audioArray of the entry shown and acted on by collect, info, comment and share.
     */
    int audioIndex = 0;

    @OnClick(R.id.list_layout)
    public void onListClick(View view) {

        AudioListPopupWindow audioListPopupWindow = new AudioListPopupWindow(getActivity(), audioIndex, audioArray);
        audioListPopupWindow.setAudioSelectCallback(new AudioListPopupWindow.AudioSelectCallback() {
            @Override
            public void onSelect(int index) {
                // Only the index and the binder change here; the "selectMusic" listener is what
                // calls bindView.
                if (mBinder != null) {
                    audioIndex = index;
                    mBinder.audioSelect(index);
                }
            }
        });
        audioListPopupWindow.show(getActivity());
    }

    @OnClick({R.id.ahead, R.id.after})
    public void onSelectAudioProgress(View view) {
        int id = view.getId();
        // Fifteen-second jumps in milliseconds, clamped to the bar.
        int progress = seekBar.getProgress();
        if (id == R.id.ahead && mBinder != null) {
            // E.g. 10000 goes to 0 and 40000 goes to 25000.
            progress = progress > 15000 ? progress - 15000 : 0;
            seekBar.setProgress(progress);
            mBinder.seekToPositon(progress);
        }
        if (id == R.id.after && mBinder != null) {
            // With a max of 200000, 190000 goes to 200000 and 100000 goes to 115000.
            progress = progress < seekBar.getMax() - 15000 ? progress + 15000 : seekBar.getMax();
            seekBar.setProgress(progress);
            mBinder.seekToPositon(progress);
        }
    }

    @OnClick({R.id.audio_pre, R.id.audio_next})
    public void onSelectAudio(View view) {
        int id = view.getId();
        // The binder picks the previous or next track; audioIndex is not changed here.
        if (mBinder != null) {
            if (id == R.id.audio_pre) {
                mBinder.preciousMusic();
            }
            if (id == R.id.audio_next) {
                mBinder.nextMusic();
            }
        }
    }

    int playStyle = 0;

    @OnClick(R.id.style_layout)
    public void onPlayStyleClick(View view) {
        // Cycles 0, 1, 2 and back to 0 on each click.
        playStyle++;
        if (playStyle > 2) {
            playStyle = 0;
        }
        setPlayStyle();
    }

    @OnClick(R.id.info)
    public void onInfoClick(View view) {
        // Nothing to open before the article has arrived.
        if (audioArray.size() <= audioIndex) {
            return;
        }
        // Opens the web detail of the entry now playing, by its own id, with flags marking the
        // audio page as caller.
        String id = SafeJsonUtil.getString((JSONObject)audioArray.get(audioIndex), "id");
        Intent it = new Intent(mActivity, NormalWebActivity.class);
        it.putExtra("url", "http://web.example/czinfo/#detail/kczDetail?id=" + id);
        it.putExtra("isInfoDetail", true);
        it.putExtra("isAudioPlay",true);
        it.putExtra("articleId", id);
        it.putExtra("type", 0);
        startActivity(it);
    }

    /**
     * Labels follow the binder: 0 in order, 1 list loop, 2 single loop. Without a binder neither
     * the binder nor the labels change, though playStyle has already moved on.
     */
    public void setPlayStyle() {
        if (mBinder != null) {
            mBinder.setPlayStyle(playStyle);
            if (playStyle == 0) {
                styleTextV.setText("顺序播放");
                styleImageV.setImageResource(R.drawable.audio_by_order);
            } else if (playStyle == 1) {
                styleTextV.setText("列表循环");
                styleImageV.setImageResource(R.drawable.xunhuan);
            } else {
                styleTextV.setText("单曲循环");
                styleImageV.setImageResource(R.drawable.audio_single);
            }
        }
    }

    @OnClick({R.id.zw, R.id.comment, R.id.share_i})
    public void onBottemBarClick(View view) {
        // Nothing to comment on or share before the article has arrived.
        if (audioArray.size() <= audioIndex) {
            return;
        }
        // The entry at audioIndex supplies the article id for comments and the data for sharing.
        final JSONObject jo = (JSONObject) audioArray.get(audioIndex);
        int id = view.getId();
        if (id == R.id.comment || id == R.id.zw) {
            // canComment comes from the opening article and applies to every entry in the list.
            if(!canComment){
                showToast("暂不支持评论");
                return;
            }
            String articleId = SafeJsonUtil.getString(jo, "id");
            // czSharePop stays null until the share button has been pressed once on this page.
            CommentPopupWindow pop = new CommentPopupWindow(mActivity, 0,
                    articleId,true);
            pop.setSharePop(czSharePop);
            pop.show(mActivity);
        }
        // 分享
        else if (id == R.id.share_i) {
            // The returned popup is kept for later comment popups; its collect callback flips only
            // the flag and icon, not the entry's is_faved.
            czSharePop = CZUtil.share(jo, 0, mActivity, 3, new CollectListener() {
                @Override
                public void collect(JSONObject jo) {
                    isCollect = !isCollect;
                    collectI.setImageResource(isCollect ? R.drawable.icon_collect_f : R.drawable.soucang);
                }
            }, new int[]{5, 7});
        }
    }

    @OnClick(R.id.play)
    public void onPlayClick(View view) {
        if (mBinder != null) {
            if (mBinder.isplaying()) {
                playV.setImageResource(R.drawable.audio_pause);
                mBinder.pauseMusic();
            } else {
                playV.setImageResource(R.drawable.audio_play);
                // After a stop the track is restarted with resetMusic; the radio pause and
                // dealFloatView run only on the playMusic path.
                if (isRest) {
                    mBinder.resetMusic();
                    // The "stopMusic" event removed the progress loop; it runs again with the track.
                    mHandler.post(mRunnable);
                } else {
                    if (ListenRadioFragment.mBinder != null && ListenRadioFragment.mBinder.isplaying()) {
                        ListenRadioFragment.mBinder.pauseMusic();
                    }
                    mBinder.playMusic();
                    dealFloatView();
                }
                // Started again on each resume, so playback runs as a started service even if it
                // was stopped.
                startService(intent);
                isRest = false;
            }
        }
    }


    //隐藏浮动球
    public void dealFloatView() {
        // The floating ball is hidden whenever playback starts while this page is in front; a
        // track prepared later (next from the ball or the notification) leaves it on other screens.
        if (FloatingView.get() != null && FloatingView.get().getView() != null && Ioc.getCurrentActivity() == this) {
            FloatingView.get().getView().setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // The same keys used in onCreate remove the listeners; unbinding leaves the started
        // service playing.
        super.onDestroy();
        bus.unregisterListener("pauseMusic", this.getClass().getSimpleName());
        bus.unregisterListener("playMusic", this.getClass().getSimpleName());
        bus.unregisterListener("stopMusic", this.getClass().getSimpleName());
        bus.unregisterListener("selectMusic", this.getClass().getSimpleName());
        unbindService(mServiceConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go on to the UMeng share SDK, whose flows the share popup starts.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
