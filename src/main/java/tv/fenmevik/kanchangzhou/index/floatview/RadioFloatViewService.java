/*
 * Plays a list of audio items held as JSON through one AliPlayer that lives as long as the
 * service, and exposes every control through the MyBinder instance. Choosing an item
 * (setJsonObject, onSelectAudio, preOrNext, goOnPlay) copies its "src" into url and calls
 * iniMediaPlayerFile, which resets and prepares the player; playMusic is the path that calls
 * start(), requests audio focus, starts the once-a-second progress loop and shows the floating
 * window. Player callbacks write mPlayerState and mCurrentPosition, which isPlaying and the
 * progress loop read. Audio focus loss, the headphone-unplug broadcast and the binder's sleep
 * timer all end in pauseMusic, while the binder's stop tears down the window, foreground state and
 * service.
 */
package tv.fenmevik.kanchangzhou.index.floatview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.LogUtil;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.IndexTabActivity;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.view.CircularProgressView;
import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.index.floatview.notification.RadioMediaNotificationManager;

/**
 * A bound service that is also its own audio focus listener, so focus changes reach
 * onAudioFocusChange on this instance.
 */
public class RadioFloatViewService extends Service implements AudioManager.OnAudioFocusChangeListener, IMusicService {


    private int i = 0;
    /**
     * onBind and getMusicBinder both return this one binder, and the sleep timer's minute count,
     * Timer and handler live inside it, so replacing it through setmBinder also drops that timer
     * state.
     */
    private MyBinder mBinder = new MyBinder();

    public MyBinder getmBinder() {
        return mBinder;
    }

    public void setmBinder(MyBinder mBinder) {
        this.mBinder = mBinder;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Taken from the application in onCreate; iniMediaPlayerFile registers a listener for each url
     * on it, while the player's UrlSource is set from url itself.
     */
    HttpProxyCacheServer proxy;
    /**
     * Static so other code can check whether an instance exists without binding; set true in
     * onCreate and false in onDestroy.
     */
    public static boolean isStarted = false;
    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        // bus is needed later by showFloatingWindow and onDestroy, and the player made here is the
        // one every binder method drives.
        bus = Ioc.get(EventBus.class);
        mMediaPlayer = AliPlayerFactory.createAliPlayer(this);
        maediaNotificationManager = new RadioMediaNotificationManager(this);
        proxy = CzinfoApplication.getProxy(this);
        // If the lookup throws, mAudioManager stays null and tryToGetAudioFocus then acts as
        // though focus had been granted.
        try {
            mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                LogUtil.i("zmh", "state:" + newState);
                // The state callback is what isPlaying reads; it also overwrites the value
                // playMusic stores right after start().
                mPlayerState = newState;
            }
        });

        mMediaPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only position updates are kept; the progress loop divides this value by
                // getDuration, so the two must share a unit.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = (int) infoBean.getExtraValue();
                }
            }
        });

    }

    /**
     * True only for IPlayer.started. playMusic also writes it right after start().
     */
    public boolean isPlaying() {
        return mPlayerState == IPlayer.started;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same event key and class-name tag that showFloatingWindow registers with.
        bus.unregisterListener("radionotification_next", this.getClass().getSimpleName());
        isStarted = false;
        if (maediaNotificationManager != null) {
            maediaNotificationManager.stopNotification();
        }
        // Focus is abandoned and the noisy receiver removed before release so neither can call
        // back into a released player.
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        // The player made in onCreate goes with the service.
        mMediaPlayer.release();
    }

    /**
     * Spins the cover icon; built once in showFloatingWindow, started from the prepared callback,
     * paused by pauseMusic and resumed by playMusic.
     */
    ObjectAnimator animator;

    private void showFloatingWindow() {

        // Child views are looked up and the listener set only when add() returns non-null;
        // otherwise the view fields keep whatever an earlier call set, which is why playMusic and
        // pauseMusic null-check stopIcon and imageView.
        if (FloatingView.get().add() != null) {
            final View menuShrinkV = FloatingView.get().getView().findViewById(R.id.menu_shrink);
            final View menuBox = FloatingView.get().getView().findViewById(R.id.menu_box);
            circularProgressView = ((CircularProgressView) FloatingView.get().getView().findViewById(R.id.circularprogressview));
            imageView = (ImageView) FloatingView.get().getView().findViewById(R.id.image);
            FloatingView.get().getView().findViewById(R.id.icon);
            progressView = (CircularProgressView) FloatingView.get().getView().findViewById(R.id.progressview);
            imageIcon = (FrescoImageView) FloatingView.get().getView().findViewById(R.id.icon_image);
            FloatingView.get().getView().findViewById(R.id.stop);
            stopIcon = (ImageView) FloatingView.get().getView().findViewById(R.id.stop_icon);
            FloatingView.get().getView().findViewById(R.id.next);
            FloatingView.get().getView().findViewById(R.id.close);
            // The cover comes from the current object's "pic_cover", with the launcher icon as the
            // placeholder.
            imageIcon.loadView(SafeJsonUtil.getString(object, "pic_cover"), R.drawable.cz_icon_launcher, true);
            FloatingView.get().listener(new MagnetViewListener() {

                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                    // Dismissing the floating window ends playback and the service through the
                    // binder's stop.
                    getmBinder().stop();
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {

                }

                @Override
                public void onClickMenuShrink(FloatingMagnetView magnetView) {
                    // Expanding the menu swaps the small handle for the full control box, then
                    // updateView lets the window take the new size.
                    menuShrinkV.setVisibility(View.GONE);
                    menuBox.setVisibility(View.VISIBLE);
                    FloatingView.get().add().updateView();

                }

                @Override
                public void onClickIcon(FloatingMagnetView magnetView) {
                    // parentId picks the screen: "radio" opens IndexTabActivity, anything else,
                    // null included, opens AudioPlayActivity. NEW_TASK is required because the
                    // start comes from a service context, not an activity.
                    Intent intent = new Intent(getBaseContext(), "radio".equals(parentId) ? IndexTabActivity.class : AudioPlayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", SafeJsonUtil.getString(object, "id"));
                    intent.putExtra("parent_id", parentId);
                    getApplication().startActivity(intent);

                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClickStop(FloatingMagnetView magnetView) {
                    // The icon is set to the action the next tap will do: the play image after
                    // pausing, the stop image after resuming.
                    if (isPlaying()) {
                        stopIcon.setImageResource(R.drawable.paycolumn_icon_play);
                        mBinder.pauseMusic();
                    } else {
                        stopIcon.setImageResource(R.drawable.paycolumn_icon_stop);
                        mBinder.playMusic();
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClickNext(FloatingMagnetView magnetView) {
                    preOrNext(true);
                }
            });

        }

        // One full turn takes 36000 ms, so with the linear interpolator the cover turns at a
        // steady 10 degrees per second, restarting at 0 forever.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(imageIcon, "rotation", 0f, 360.0f);
            animator.setDuration(36000);                //设置动画时间
            animator.setRepeatCount(ValueAnimator.INFINITE);    //设置动画重复次数
            animator.setRepeatMode(ValueAnimator.RESTART);   //设置动画循环模式。
            animator.setInterpolator(lir);

        }
        // The notification's next action arrives as this bus event and is handled like the
        // window's next button; onDestroy removes it with the same key and tag.
        bus.registerListener("radionotification_next", this.getClass().getSimpleName(), new OnEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean doInUI(Event event) {
                preOrNext(true);
                return super.doInUI(event);
            }
        });
    }

    /**
     * Moves one item when the list allows it, otherwise replays the current item. Example with 3
     * items: at index 2, next finds 3 > 3 false and falls to playMusic; at index 0, previous also
     * falls to playMusic, which does nothing if already playing.
     */
    public void preOrNext(boolean isNext) {
        if (isNext && audioArray.size() > currentAudioIndex + 1) {
            currentAudioIndex++;
            onSelectAudio(currentAudioIndex);
        } else if (!isNext && currentAudioIndex > 0) {
            currentAudioIndex--;
            onSelectAudio(currentAudioIndex);
        } else {
            mBinder.playMusic();
        }
    }

    /**
     * Makes index the current item, reloads its cover and url, re-prepares the player and tells
     * bus listeners which index was chosen. Expects audioArray set and imageIcon and stopIcon
     * already found by showFloatingWindow, as all three are used here without a null check.
     */
    public void onSelectAudio(int index) {
        currentAudioIndex = index;
        object = SafeJsonUtil.getJSONObjectFromArray(audioArray, currentAudioIndex);
        imageIcon.loadView(SafeJsonUtil.getString(object, "pic_cover"), R.drawable.cz_icon_launcher, true);
        url = SafeJsonUtil.getString(object, "src");
        iniMediaPlayerFile();
        stopIcon.setImageResource(R.drawable.paycolumn_icon_stop);
        Ioc.get(EventBus.class).fireEvent("radioselectMusic", index);
    }

    private AudioManager mAudioManager;
    /**
     * Written by the focus request, abandon and change callbacks; configMediaPlayerState branches
     * on it.
     */
    private int mAudioFocus = -1;
    /**
     * Starts at 0, then follows the player's state callback; isPlaying compares it with
     * IPlayer.started.
     */
    private int mPlayerState = 0;
    private int mPlaybackState;
    /**
     * Last position reported by the player's info callback; getPlayPosition returns it.
     */
    int mCurrentPosition = 0;

    /**
     * 获取音频焦点
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void tryToGetAudioFocus() {
        // Without an AudioManager the focus step is treated as a gain, so the noisy receiver is
        // still registered and full volume set.
        if (mAudioManager == null) {
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            return;
        }
        // Asks for lasting focus on the music stream with this service as listener; only a granted
        // result updates mAudioFocus here, and later changes come through onAudioFocusChange.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {//请求获得焦点成功
            mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
        }
    }

    /**
     * 释放音频焦点
     */
    private void giveUpAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        // mAudioFocus becomes a loss value only when the system accepts the abandon request.
        if (mAudioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {//放弃焦点成功
            mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onAudioFocusChange(int focusChange) {
        // The new focus value is stored first because configMediaPlayerState reads it from the
        // field.
        mAudioFocus = focusChange;
        configMediaPlayerState();
    }

    /**
     * 根据焦点
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void configMediaPlayerState() {
        // Nothing can be adjusted without a player, so only the playback state is marked none.
        if (mMediaPlayer == null) {
            mPlaybackState = PlaybackState.STATE_NONE;
            return;
        }
        switch (mAudioFocus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // On gain the noisy receiver is registered, guarded against double registration,
                // full volume is restored, and the flag set on a transient loss is cleared.
                registerAudioNoisyReceiver();
                /**  获得焦点（从失去焦点到获得焦点）*/
                mMediaPlayer.setVolume(VOLUME_NORMAL);
                if (mPlayOnFocusGain) {
                    mPlayOnFocusGain = false;
                }
                break;
            // A lasting loss pauses through the binder, which updates icons, animations and the
            // progress loop too.
            case AudioManager.AUDIOFOCUS_LOSS:
                /**
                 * 失去焦点（长时间）
                 * */
                if (getmBinder() != null) {
                    getmBinder().pauseMusic();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                /*
                 * 失去焦点（短时间）
                 * */
                if (isPlaying()) {
                    mPlayOnFocusGain = true;
                }
                if (getmBinder() != null) {
                    getmBinder().pauseMusic();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                /*
                 * 短暂性丢失焦点，降低音量播放
                 * */
                if (isPlaying()) {
                    mMediaPlayer.setVolume(VOLUME_DUCK);
                }
                break;
            default:
        }
    }

    //耳机插拔广播注册、反注册
    private BroadcastReceiver mAudioNoisyReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (mMediaPlayer != null && isPlaying()) {
                    if (mBinder != null) {
                        mBinder.pauseMusic();
                    }
                }
            }
        }
    };

    private final IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    /**
     * Guards registerReceiver and unregisterReceiver so each runs once per pairing, since
     * unregistering a receiver that is not registered throws.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;

    private void registerAudioNoisyReceiver() {
        if (!mAudioNoisyReceiverRegistered) {
            registerReceiver(mAudioNoisyReceiver, mAudioNoisyIntentFilter);
            mAudioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            unregisterReceiver(mAudioNoisyReceiver);
            mAudioNoisyReceiverRegistered = false;
        }
    }

    /**
     * Set by playMusic and when a short focus loss interrupts playback; cleared on focus gain.
     */
    private boolean mPlayOnFocusGain;

    /**
     * Volume factors passed to setVolume: 0.2 while focus is ducked, 1.0 after a gain.
     */
    public static final float VOLUME_DUCK = 0.2f;
    public static final float VOLUME_NORMAL = 1.0f;

    /**
     * Told the minutes left on the sleep timer after each one-minute tick, ending with 0.
     */
    public interface EndTimeListener {
        public void onTimeEnd(long minute);
    }

    EndTimeListener endTimeListener;


    public void init(String id) {
    }

    public JSONObject getObject() {
        return object;
    }

    /**
     * Set only through setAudioList; preOrNext and goOnPlay call size() on it, so it must be set
     * before next, previous or completion handling run.
     */
    public JSONArray audioArray;

    @Override
    public IMusicBinder getMusicBinder() {
        return mBinder;
    }

    /**
     * Source of the next prepare; set from the current object's "src" by setJsonObject and
     * onSelectAudio.
     */
    String url;
    /**
     * Chooses which screen the window's icon opens, and "radio" also clears the sleep timer in
     * setParentId.
     */
    String parentId;
    EventBus bus;

    public AliPlayer mMediaPlayer;
    CircularProgressView circularProgressView;
    RadioMediaNotificationManager maediaNotificationManager;
    CircularProgressView progressView;
    /**
     * Loads url into the player: a running track is paused and rewound, the player is reset, the
     * new source is set, and callbacks are attached around prepare(). Any exception is printed and
     * the player is left in whatever state it reached.
     */
    private void iniMediaPlayerFile() {
        try {
            proxy.registerCacheListener(new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                }
            }, url);
            if (isPlaying()) {
                mMediaPlayer.pause();
                mMediaPlayer.seekTo(0);
            }
            mMediaPlayer.reset();
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            mMediaPlayer.setDataSource(urlSource);
            // The prepared callback is set before prepare() so it is in place when preparation
            // finishes; it notifies the outside listener, starts the cover rotation and posts the
            // notification.
            mMediaPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPreparedListener();
                    }
                    if (animator != null) {
                        animator.start();
                    }
                    if (maediaNotificationManager != null) {
                        maediaNotificationManager.startNotification();
                    }
                }
            });
            mMediaPlayer.prepare();
            // On completion the progress ring is zeroed and the track rewound, then goOnPlay picks
            // what comes next by playStyle.
            mMediaPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    progressView.setProgress(0);
                    mMediaPlayer.seekTo(0);

                    goOnPlay();
                    Ioc.get(EventBus.class).fireEvent("isMediaPlayer");
                }
            });
            mMediaPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the cover rotation so it turns at constant speed.
     */
    LinearInterpolator lir = new LinearInterpolator();

    /**
     * Chooses the next track after completion. Example with 3 items at index 2: style 0 stops
     * there, style 1 wraps to index 0, style 2 prepares the same url again; indexes below the end
     * simply step forward for styles 0 and 1.
     */
    public void goOnPlay() {
        if (playStyle == 2) {
            iniMediaPlayerFile();
        } else if (playStyle == 0) {
            if (audioArray.size() > currentAudioIndex + 1) {
                currentAudioIndex++;
                onSelectAudio(currentAudioIndex);
            }
        } else if (playStyle == 1) {
            if (audioArray.size() > currentAudioIndex + 1) {
                currentAudioIndex++;
            } else {
                currentAudioIndex = 0;
            }
            onSelectAudio(currentAudioIndex);
        }
    }


    ImageView imageView;
    /**
     * The current item; "id", "src" and "pic_cover" are read from it.
     */
    public JSONObject object = new JSONObject();
    /**
     * Position of the current item in audioArray; setJsonObject does not change it.
     */
    public int currentAudioIndex = 0;
    FrescoImageView imageIcon;
    ImageView stopIcon;
    int playStyle = 0;//0不循环播放,1 列表循环 2单曲循环
    String id = "";

    /**
     * Control surface handed to clients; it also owns the sleep timer, whose Timer threads post to
     * handler so pausing and listener calls happen on the thread that built the service.
     */
    public class MyBinder extends Binder implements IMusicBinder {
        long minute = 0;
        Timer timer;
        /**
         * Message 1 is the timer's end and pauses playback; message 2 is a one-minute tick that
         * lowers minute and reports it.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    pauseMusic();
                } else if (msg.what == 2) {
                    // Ticks that arrive after minute reaches 0 are ignored.
                    if (minute > 0) {
                        minute--;
                    } else {
                        return;
                    }
                    if (endTimeListener != null) {
                        endTimeListener.onTimeEnd(minute);
                    }
                    if (minute == 0) {
                        // At zero the listener is dropped and the timer cancelled, so a new timer
                        // needs setEndTimerListener again for updates.
                        RadioFloatViewService.this.endTimeListener = null;
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }

            }
        };

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void playMusic() {
            LogUtil.i("zmh", "ispaly:" + isPlaying() + "");
            {
                if (!isPlaying()) {
                    try {
                        mPlayOnFocusGain = true;
                        tryToGetAudioFocus();
                        mMediaPlayer.start();
                        mPlayerState = IPlayer.started;
                        registerAudioNoisyReceiver();


                        // Starts the once-a-second progress loop; pauseMusic and stop remove it.
                        mHandler.post(mRunnable);

                        if (stopIcon != null) {
                            stopIcon.setImageResource(R.drawable.paycolumn_icon_stop);
                        }
                        // Only a paused rotation is resumed; the first start comes from the
                        // prepared callback.
                        if (animator != null && animator.isPaused()) {
                            animator.resume();
                        }
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.audio_play);
                            // Cycles the wave image through levels 1 to 5 once per second,
                            // repeating forever.
                            ObjectAnimator headerAnimator = ObjectAnimator.ofInt(imageView, "imageLevel", 1, 5);
                            headerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            headerAnimator.setInterpolator(new LinearInterpolator());
                            headerAnimator.setRepeatMode(ValueAnimator.RESTART);
                            headerAnimator.setDuration(1000);
                            headerAnimator.start();
                        }
                        Intent intent = new Intent("radio.net.duohuo.magapp.music.play");
                        getBaseContext().sendBroadcast(intent);
                        Ioc.get(EventBus.class).fireEvent("radioplayMusic");
                        showFloatingWindow();
                    } catch (Exception e) {
                    }
                }
            }
        }

        public JSONObject getObject() {
            return object;
        }


        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void pauseMusic() {
            LogUtil.i("zmh", "ispaly:" + isPlaying() + "");
            {
                if (isPlaying()) {
                    mMediaPlayer.pause();
                    if (stopIcon != null) {
                        stopIcon.setImageResource(R.drawable.paycolumn_icon_play);
                    }
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.paycolumn_audio_wave1);
                    }
                    if (animator != null) {
                        animator.pause();
                    }

                    Intent intent = new Intent("radio.net.duohuo.magapp.music.pause");
                    getBaseContext().sendBroadcast(intent);
                    Ioc.get(EventBus.class).fireEvent("radiopauseMusic");

                    // Clears every pending post on mHandler, which ends the progress loop.
                    mHandler.removeCallbacksAndMessages(null);

                }
            }
        }

        /**
         * Speed changes are attempted only on API 23 and above, and any exception from the player
         * is ignored.
         */
        public void setSpeed(float sp) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {

                    mMediaPlayer.setSpeed(sp);
                } catch (Exception e) {

                }
            }
        }


        /**
         * Makes object the current item without touching currentAudioIndex, then shows the window,
         * which loads its cover, and prepares its "src".
         */
        public void setJsonObject(JSONObject object) {
            RadioFloatViewService.this.object = object;
            id = SafeJsonUtil.getString(RadioFloatViewService.this.object, "id");

            url = SafeJsonUtil.getString(RadioFloatViewService.this.object, "src");
            showFloatingWindow();
            iniMediaPlayerFile();
        }

        public void setAudioList(JSONArray array) {
            audioArray = array;
        }

        public JSONArray getAudioList() {
            return RadioFloatViewService.this.audioArray;
        }

        public int getAudioIndex() {
            return currentAudioIndex;
        }

        /**
         * Choosing "radio" cancels any sleep timer, zeroes the remaining minutes and drops the
         * listener.
         */
        public void setParentId(String parentId) {
            RadioFloatViewService.this.parentId = parentId;
            if("radio".equals(parentId)){
                minute = 0;
                if(timer!=null){
                    timer.cancel();
                    timer=null;
                }
                endTimeListener=null;
            }

        }

        public String getParentId() {
            return RadioFloatViewService.this.parentId;
        }

        /**
         * Replaces any running sleep timer; 0 only cancels it. Example: 30 schedules a one-shot
         * after 30 * 60 * 1000 = 1,800,000 ms that pauses playback, and a tick every 60,000 ms
         * that counts minute down from 30 to 0 for the listener.
         */
        public void setTimer(long minute) {
            this.minute = minute;
            if (minute == 0) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                return;
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                    LogUtil.i("zmh", "second end");
                }

            }, minute * 60 * 1000);

            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                    LogUtil.i("zmh", "second");
                }

            }, 60 * 1000, 60 * 1000);

        }

        /**
         * Minutes left on the sleep timer, 0 when none is running.
         */
        public long getEndTimer() {
            return minute;
        }

        public void setEndTimerListener(EndTimeListener endTimerListener) {
            RadioFloatViewService.this.endTimeListener = endTimerListener;
        }

        /**
         * Reloads the current url into the player only while it is not playing, leaving a running
         * track alone.
         */
        public void resetMusic() {

            if (!isPlaying()) {
                mMediaPlayer.reset();
                showFloatingWindow();
                iniMediaPlayerFile();
            }
        }

        /**
         * Stops and releases the player; the field keeps pointing at it.
         */
        public void closeMedia() {

            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }


        }

        /**
         * Ends the session: stops the progress loop, leaves the foreground, asks the service to
         * stop so onDestroy follows, stops the player and the noisy receiver, removes the window
         * and announces the stop on the bus.
         */
        @Override
        public void stop() {
            mHandler.removeCallbacksAndMessages(null);
            stopForeground(true);
            RadioFloatViewService.this.stopSelf();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                unregisterAudioNoisyReceiver();
            }

            FloatingView.get().remove();
            Ioc.get(EventBus.class).fireEvent("radiostopMusic");
        }

        /**
         * Next and previous both go through preOrNext, which replays the current item at either
         * end of the list.
         */
        public void nextMusic() {
            if (mMediaPlayer != null) {
                preOrNext(true);
            }
        }

        public void preciousMusic() {
            if (mMediaPlayer != null) {
                preOrNext(false);
            }
        }

        public void audioSelect(int pos) {
            if (mMediaPlayer != null) {
                onSelectAudio(pos);

            }
        }

        public void setPlayStyle(int style) {
            playStyle = style;

        }

        /**
         * Player duration narrowed to int; the progress loop waits while it is 0 or less.
         */
        public int getDuration() {
            return (int) mMediaPlayer.getDuration();

        }

        public int getPlayPosition() {
            return mCurrentPosition;

        }

        /**
         * Seeks, then starts playback; if already playing, playMusic does nothing and only the
         * seek takes effect.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void seekToPositon(int position) {
            mMediaPlayer.seekTo(position);
            playMusic();
        }

        /**
         * Null-safe form of the service's isPlaying.
         */
        public boolean isplaying() {
            if (mMediaPlayer == null) {
                return false;
            }
            return isPlaying();
        }

        /**
         * Stops the progress loop without pausing playback.
         */
        public void cancleHander() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);

            }

        }

        public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
            RadioFloatViewService.this.onPreparedListener = onPreparedListener;
        }


    }

    /**
     * Drives the progress loop; it is created with the service and uses that thread's looper.
     */
    public Handler mHandler = new Handler();
    /**
     * Updates both progress rings once a second with a percentage. Example: position 45000 and
     * duration 180000 give 45000 * 100 / 180000 = 25. While the duration is 0 or less it only
     * reschedules itself, avoiding a division by zero.
     */
    public Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (mBinder.getDuration() <= 0) {
                    mHandler.postDelayed(mRunnable, 1000);
                    return;
                }
                progressView.setProgress((mBinder.getPlayPosition() * 100) / mBinder.getDuration());
                circularProgressView.setProgress((mBinder.getPlayPosition() * 100) / mBinder.getDuration());
                mHandler.postDelayed(mRunnable, 1000);

            } catch (Exception e) {

            }
        }
    };

    /**
     * Called from the player's prepared callback in iniMediaPlayerFile; set through the binder.
     */
    OnPreparedListener onPreparedListener;

    public interface OnPreparedListener {
        public void onPreparedListener();
    }
}
