/*
 * Plays a list of audio items through one AliPlayer and mirrors the playback state in a draggable
 * floating window, a media notification and event-bus events. Clients bind and receive MyBinder,
 * pass the playlist through setAudioList and the current item through setJsonObject, which shows
 * the window and prepares the player. playMusic then requests audio focus, starts playback and a
 * once-a-second progress loop. Player listeners keep mPlayerState and mCurrentPosition current.
 * Completion moves on through goOnPlay according to playStyle, while focus loss, headphone
 * unplugging and the binder's sleep timer all pause through the same binder.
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
import tv.fenmevik.kanchangzhou.index.floatview.notification.AudioMediaNotificationManager;

/**
 * Implements the focus listener so the service itself is what requestAudioFocus and
 * abandonAudioFocus receive. The IMusicService methods expose the current item, the binder and the
 * playing flag.
 */
public class FloatViewService extends Service implements AudioManager.OnAudioFocusChangeListener, IMusicService {
    EventBus bus;

    FrescoImageView imageIcon;

    ObjectAnimator animator;
    private AudioManager mAudioManager;
    private int i = 0;
    /**
     * A single binder instance is returned by both onBind and getMusicBinder. Its methods read and
     * write this service's fields directly.
     */
    private MyBinder mBinder = new MyBinder();
    CircularProgressView circularProgressView, progressView;
    /**
     * Set on the player while focus is lost with ducking allowed. VOLUME_NORMAL is restored when
     * focus is gained again.
     */
    public static final float VOLUME_DUCK = 0.2f;
    public static final float VOLUME_NORMAL = 1.0f;
    AudioMediaNotificationManager maediaNotificationManager;
    LinearInterpolator lir = new LinearInterpolator();
    ImageView imageView, stopIcon;
    /**
     * Static so other code can tell whether the service is alive without binding. It is set in
     * onCreate and cleared in onDestroy.
     */
    public static boolean isStarted = false;
    /**
     * Source address read by iniMediaPlayerFile. setJsonObject and onSelectAudio assign it before
     * they reload the player.
     */
    String url;
    EndTimeListener endTimeListener;
    /**
     * The value "radio" sends icon clicks to IndexTabActivity and makes setParentId clear any
     * sleep timer.
     */
    String parentId;
    /**
     * Client callback that the player's prepared listener calls once a source is ready.
     */
    OnPreparedListener onPreparedListener;

    public FloatViewService() {
    }

    /**
     * Cache proxy taken from the application. iniMediaPlayerFile registers a cache listener on it
     * for each new url.
     */
    HttpProxyCacheServer proxy;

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
     * Holds an AudioManager focus constant, or -1 before any request or focus change has happened.
     */
    private int mAudioFocus = -1;

    /**
     * Last player state. The state listener updates it, and playMusic also sets it directly.
     * isPlaying compares it with IPlayer.started.
     */
    private int mPlayerState = 0;
    /**
     * Guards the noisy receiver so it is registered and unregistered at most once per cycle.
     */
    private volatile boolean mAudioNoisyReceiverRegistered;

    @Override
    public void onCreate() {
        super.onCreate();
        isStarted = true;
        bus = Ioc.get(EventBus.class);
        // The player is created once here and released in onDestroy. Every binder method works on
        // this same instance.
        mMediaPlayer = AliPlayerFactory.createAliPlayer(this);
        maediaNotificationManager = new AudioMediaNotificationManager(this);
        proxy = CzinfoApplication.getProxy(this);
        // If this lookup throws, mAudioManager stays null and tryToGetAudioFocus behaves as if
        // focus were granted.
        try {
            mAudioManager = (AudioManager) getSystemService(
                    Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                LogUtil.i("zmh", "state:" + newState);
                mPlayerState = newState;
            }
        });
        mMediaPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only CurrentPosition events are kept. The extra value is cast to int and later
                // read by getPlayPosition and the progress loop.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = (int) infoBean.getExtraValue();
                }
            }
        });
    }

    public AliPlayer mMediaPlayer;
    int mCurrentPosition = 0;
    /**
     * The current item. Its "id", "src" and "pic_cover" fields are read elsewhere, and
     * setJsonObject and onSelectAudio replace it.
     */
    public JSONObject object = new JSONObject();

    @Override
    public JSONObject getObject() {
        return object;
    }

    @Override
    public IMusicBinder getMusicBinder() {
        return mBinder;
    }

    @Override
    public boolean isPlaying() {
        return mPlayerState == IPlayer.started;
    }

    /**
     * Playlist set through setAudioList. preOrNext and goOnPlay call size() on it, so it has to be
     * set before next, previous or completion handling runs.
     */
    public JSONArray audioArray;
    public int currentAudioIndex = 0;
    /**
     * Completion mode read by goOnPlay: 0 advances and stops at the end, 1 wraps to the first
     * item, 2 replays the same item. Any other value does nothing.
     */
    int playStyle = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }


    String id = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the "notification_next" listener that showFloatingWindow registers under the
        // class's simple name.
        bus.unregisterListener("notification_next", getClass().getSimpleName());
        isStarted = false;
        if (maediaNotificationManager != null) {
            maediaNotificationManager.stopNotification();
        }
        // Abandons focus and drops the noisy receiver before the player is released.
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        // The player made in onCreate goes with the service.
        mMediaPlayer.release();
    }


    /**
     * Runs on every play, setJsonObject and resetMusic call. When FloatingView returns a view, it
     * caches the child views into fields, loads the cover and wires the click listener. The
     * rotation animator is built only once, and the bus listener is registered on every call.
     */
    private void showFloatingWindow() {
        if (FloatingView.get().add() != null) {
            final View menuShrinkV = FloatingView.get().getView().findViewById(R.id.menu_shrink);
            final View menuBox = FloatingView.get().getView().findViewById(R.id.menu_box);
            final View icon = FloatingView.get().getView().findViewById(R.id.icon);
            final View menu = FloatingView.get().getView().findViewById(R.id.stop);
            final View next = FloatingView.get().getView().findViewById(R.id.next);
            final View close = FloatingView.get().getView().findViewById(R.id.close);
            circularProgressView = (CircularProgressView) FloatingView.get().getView().findViewById(R.id.circularprogressview);
            imageView = (ImageView) FloatingView.get().getView().findViewById(R.id.image);
            progressView = (CircularProgressView) FloatingView.get().getView().findViewById(R.id.progressview);
            imageIcon = (FrescoImageView) FloatingView.get().getView().findViewById(R.id.icon_image);
            stopIcon = (ImageView) FloatingView.get().getView().findViewById(R.id.stop_icon);
            // Loads the cover from "pic_cover", with R.color.image_def as the placeholder.
            imageIcon.loadView(SafeJsonUtil.getString(object, "pic_cover"), R.color.image_def, true);


            FloatingView.get().listener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                    // Removing the floating window stops the whole service through the binder.
                    getmBinder().stop();
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {

                }

                @Override
                public void onClickMenuShrink(FloatingMagnetView magnetView) {
                    // Swaps the shrink handle for the full menu box, then updateView re-lays out
                    // the window at its new size.
                    menuShrinkV.setVisibility(View.GONE);
                    menuBox.setVisibility(View.VISIBLE);
                    FloatingView.get().add().updateView();
                }


                @Override
                public void onClickIcon(FloatingMagnetView magnetView) {
                    // For example, parentId "radio" opens IndexTabActivity and any other value
                    // opens AudioPlayActivity; both get the id and parent_id extras. NEW_TASK is
                    // required because the activity is started from a non-activity context.
                    Intent intent = new Intent(getBaseContext(), "radio".equals(parentId) ? IndexTabActivity.class : AudioPlayActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", SafeJsonUtil.getString(object, "id"));
                    intent.putExtra("parent_id", parentId);
                    getApplication().startActivity(intent);
                }

                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClickStop(FloatingMagnetView magnetView) {
                    // Toggles playback. The icon shows "play" while paused and "stop" while
                    // playing, matching what pauseMusic and playMusic set.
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
        // Created once per service: it turns the cover 360 degrees every 36 s, linearly and
        // without end. onPrepared starts it, and the binder pauses and resumes it.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(imageIcon, "rotation", 0.0f, 360.0f); // 旋转
            animator.setDuration(36000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);  // 循环播放 rotate就重新开始
            animator.setInterpolator(lir);
        }
        // A "notification_next" event advances the playlist just like the window's next button.
        bus.registerListener("notification_next", getClass().getSimpleName(), new OnEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean doInUI(Event event) {
                preOrNext(true);
                return super.doInUI(event);
            }
        });
    }


    /**
     * Moves one step in audioArray, or replays the current item at either end. For example, with
     * size 5 and index 4, next checks 5 > 5, which is false, so it calls playMusic instead of
     * wrapping. playMusic does nothing while playing.
     */
    public void preOrNext(boolean isNext) {
        if (isNext) {
            if (audioArray.size() > currentAudioIndex + 1) {
                currentAudioIndex++;
                onSelectAudio(currentAudioIndex);
            } else {
                mBinder.playMusic();
            }
        } else {
            if (currentAudioIndex > 0) {
                currentAudioIndex--;
                onSelectAudio(currentAudioIndex);
            } else {
                mBinder.playMusic();
            }
        }
    }

    /**
     * Loads the item at index, updates the cover and url, reloads the player and fires
     * "selectMusic" with the index. imageIcon and stopIcon are used without null checks, so the
     * floating window must already have been shown.
     */
    public void onSelectAudio(int index) {
        currentAudioIndex = index;
        object = SafeJsonUtil.getJSONObjectFromArray(audioArray, currentAudioIndex);
        imageIcon.loadView(SafeJsonUtil.getString(object, "pic_cover"), R.color.image_def, true);
        url = SafeJsonUtil.getString(object, "src");
        iniMediaPlayerFile();
        stopIcon.setImageResource(R.drawable.paycolumn_icon_stop);
        Ioc.get(EventBus.class).fireEvent("selectMusic", index);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void tryToGetAudioFocus() {
        // With no AudioManager, focus is treated as gained, which restores normal volume and
        // registers the noisy receiver.
        if (mAudioManager == null) {
            onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            return;
        }
        // Requests long-term focus on the music stream. Only a granted result records GAIN here;
        // later changes arrive through onAudioFocusChange.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            mAudioFocus = AudioManager.AUDIOFOCUS_GAIN;
        }
    }

    /**
     * Called from onDestroy. LOSS is recorded only when the abandon request is granted.
     */
    private void giveUpAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        // Abandon audio focus
        if (mAudioManager.abandonAudioFocus(this)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocus = AudioManager.AUDIOFOCUS_LOSS;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Stores the new focus value first, because configMediaPlayerState switches on the stored
        // field.
        mAudioFocus = focusChange;
        configMediaPlayerState();
    }

    private boolean mPlayOnFocusGain;
    private int mPlaybackState;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void configMediaPlayerState() {
        // Without a player there is nothing to adjust, so the playback state is marked STATE_NONE.
        if (mMediaPlayer == null) {
            mPlaybackState = PlaybackState.STATE_NONE;
            return;
        }
        // Gaining focus restores full volume and listens for headphone unplugging; a transient or
        // permanent loss pauses through the binder. Ducking lowers volume only while playing.
        switch (mAudioFocus) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                registerAudioNoisyReceiver();
                mMediaPlayer.setVolume(VOLUME_NORMAL);
                if (mPlayOnFocusGain) {
                    mPlayOnFocusGain = false;
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (isPlaying()) {
                    mMediaPlayer.setVolume(VOLUME_DUCK);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                // Lost focus for a short time, pause the MediaPlayer.
                if (isPlaying()) {
                    // Remembers that playback was active before the transient loss. Pausing
                    // happens either way.
                    mPlayOnFocusGain = true;
                }
                if (getmBinder() != null) {
                    getmBinder().pauseMusic();
                }

                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                // Lost focus for an unbounded amount of time, pause playback
                if (getmBinder() != null) {
                    getmBinder().pauseMusic();

                }
                break;
            }
        }
    }

    private final IntentFilter mAudioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Pauses when audio output is about to become noisy, for example when headphones are
     * unplugged, but only while playing.
     */
    private BroadcastReceiver mAudioNoisyReceiver =
            new BroadcastReceiver() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        if (mMediaPlayer != null && isPlaying() && mBinder != null) {
                            mBinder.pauseMusic();
                        }
                    }
                }
            };

    /**
     * The flag is set after registering, so repeated focus gains and play calls do not register
     * the receiver twice.
     */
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

    public void init(String id) {

    }

    /**
     * Client API for bound components. Besides delegating to the service, it owns the sleep timer
     * state in minute and timer.
     */
    public class MyBinder extends Binder implements IMusicBinder {
        /**
         * Remaining sleep-timer minutes, counted down by handler message 2. A value of 0 means no
         * timer is running.
         */
        long minute = 0;
        Timer timer;

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void playMusic() {
            LogUtil.i("zmh", "ispaly:" + isPlaying());

            // Acts only when stopped. The order is: take focus, start the player, mark it started,
            // register the noisy receiver, start progress, update the views, notify other
            // components and show the window. An exception skips everything after the failing
            // step.
            if (!isPlaying()) {
                try {
                    mPlayOnFocusGain = true;
                    tryToGetAudioFocus();
                    mMediaPlayer.start();
                    // Set directly so isPlaying is already true before the state listener reports.
                    mPlayerState = IPlayer.started;
                    registerAudioNoisyReceiver();
                    // Starts the one-second progress loop. pauseMusic and stop remove it.
                    mHandler.post(mRunnable);
                    if (stopIcon != null) {
                        stopIcon.setImageResource(R.drawable.paycolumn_icon_stop);
                    }
                    // Only resumes a paused animator; its first start happens in the prepared
                    // callback.
                    if (animator != null && animator.isPaused()) {
                        animator.resume();
                    }
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.audio_play);
                        // A fresh animator cycles the image level from 1 to 5 once per second,
                        // with no end.
                        ObjectAnimator headerAnimator = ObjectAnimator.ofInt(imageView, "imageLevel", 1, 5);
                        headerAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        headerAnimator.setInterpolator(new LinearInterpolator());
                        headerAnimator.setRepeatMode(ValueAnimator.RESTART);
                        headerAnimator.setDuration(1000);
                        headerAnimator.start();
                    }

                    // The play-action broadcast and the "playMusic" bus event tell other
                    // components that playback started. pauseMusic sends the matching pause pair.
                    Intent intent1 = new Intent("net.duohuo.magapp.music.play");
                    getBaseContext().sendBroadcast(intent1);
                    Ioc.get(EventBus.class).fireEvent("playMusic");
                    showFloatingWindow();
                } catch (Exception e) {
                    LogUtil.i("zmh", "kfjakl");
                }
            }

        }

        public JSONObject getObject() {
            return object;
        }


        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void pauseMusic() {
            LogUtil.i("zmh", "ispaly:" + isPlaying());
            // Does nothing unless playing. Clearing all mHandler callbacks stops the progress
            // loop.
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
                Intent intent1 = new Intent("net.duohuo.magapp.music.pause");
                getBaseContext().sendBroadcast(intent1);
                Ioc.get(EventBus.class).fireEvent("pauseMusic");
                mHandler.removeCallbacksAndMessages(null);

            }
        }

        public void setSpeed(float speed) {
            // Speed changes apply only on API 23 (M) and above; on older versions this call does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    mMediaPlayer.setSpeed(speed);
                } catch (Exception e) {
                }
            }

        }

        /**
         * Replaces the current item without changing currentAudioIndex. The window is shown before
         * the player is reloaded so that imageIcon already exists.
         */
        public void setJsonObject(JSONObject jsonObject) {
            object = jsonObject;
            id = SafeJsonUtil.getString(object, "id");
            url = SafeJsonUtil.getString(object, "src");
            showFloatingWindow();
            iniMediaPlayerFile();

        }

        public void setAudioList(JSONArray array) {
            audioArray = array;
        }

        public JSONArray getAudioList() {
            return audioArray;
        }

        public int getAudioIndex() {
            return currentAudioIndex;
        }

        public void setParentId(String parentId1) {
            parentId = parentId1;
            // A radio item cancels any sleep timer and forgets its listener.
            if ("radio".equals(parentId)) {
                minute = 0;
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                endTimeListener = null;
            }
        }

        public String getParentId() {
            return parentId;
        }

        /**
         * For example, setTimer(30) schedules a one-shot task at 1,800,000 ms that sends message 1
         * to pause. It also schedules a task every 60,000 ms that sends message 2, counting minute
         * down from 30 and reporting 29 through 0.
         */
        public void setTimer(long minute1) {
            minute = minute1;
            // 0 cancels a running timer and starts none.
            if (minute1 == 0) {
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                return;
            }
            // Cancels any earlier timer so only one sleep timer runs at a time.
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
            }, (minute1) * 60 * 1000);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(2);
                    LogUtil.i("zmh", "second");
                }
            }, 1 * 60 * 1000, 1 * 60 * 1000);
        }

        public long getEndTimer() {
            return minute;
        }

        public void setEndTimerListener(EndTimeListener endTimerListener) {
            endTimeListener = endTimerListener;
        }

        /**
         * Only while stopped: it clears the player, shows the window and prepares the current url
         * again.
         */
        public void resetMusic() {
            if (!isPlaying()) {
                mMediaPlayer.reset();
                showFloatingWindow();
                iniMediaPlayerFile();
            }
        }

        public void closeMedia() {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        }

        /**
         * Ends the session by stopping progress updates, leaving the foreground, asking the
         * service to stop, stopping the player, dropping the noisy receiver, removing the window
         * and firing "stopMusic". The player itself is released in onDestroy.
         */
        @Override
        public void stop() {
            mHandler.removeCallbacksAndMessages(null);
            stopForeground(true);
            stopSelf();

            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                unregisterAudioNoisyReceiver();
            }
            FloatingView.get().remove();
            Ioc.get(EventBus.class).fireEvent("stopMusic");
        }

        /**
         * Next, previous and select all check for a player before they touch the playlist.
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

        public void audioSelect(int index) {
            if (mMediaPlayer != null) {
                onSelectAudio(index);
            }
        }

        public void setPlayStyle(int style) {
            playStyle = style;
        }

        /**
         * Returns the total duration in milliseconds.
         */
        public int getDuration() {
            // The player reports a long, which is cast to int milliseconds for the progress math.
            return (int) mMediaPlayer.getDuration();
        }

        public int getPlayPosition() {
            // The value comes from the CurrentPosition info events, not from querying the player.
            return mCurrentPosition;
        }

        /**
         * If already playing, the seek applies and playMusic returns at once. If paused, playback
         * resumes from msec.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void seekToPositon(int msec) {
            mMediaPlayer.seekTo(msec);
            playMusic();
        }

        public boolean isplaying() {
            if (mMediaPlayer == null) {
                return false;
            } else {
                return isPlaying();
            }
        }

        /**
         * Stops progress updates without pausing playback.
         */
        public void cancleHander() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        public void setOnPreparedListener(OnPreparedListener onPrepared) {
            onPreparedListener = onPrepared;
        }

        // what 1: sleep timer expired; what 2: one minute of the sleep timer elapsed
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 1) {
                    pauseMusic();
                } else if (msg.what == 2) {
                    // Counts down only while minutes remain. On reaching 0 it drops the listener
                    // and cancels the timer so no more ticks arrive.
                    if (minute > 0) {
                        minute--;
                        if (endTimeListener != null) {
                            endTimeListener.onTimeEnd(minute);
                        }
                        if (minute == 0) {
                            endTimeListener = null;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Receives the minutes left after each one-minute sleep-timer tick.
     */
    public interface EndTimeListener {
        void onTimeEnd(long minute);
    }

    public interface OnPreparedListener {
        void onPreparedListener();
    }

    /**
     * Runs mRunnable. pauseMusic, stop and cancleHander clear everything posted to it.
     */
    public Handler mHandler = new Handler();
    /**
     * Repeats every 1000 ms. While the duration is still 0 or less (before preparation), it only
     * reschedules itself. An exception ends the loop because the catch does not repost.
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mBinder.getDuration() <= 0) {
                    mHandler.postDelayed(mRunnable, 1000);
                    return;
                }
                // Multiplying before dividing keeps integer precision: a position of 45000 with a
                // duration of 180000 gives 4,500,000 / 180000 = 25.
                progressView.setProgress(mBinder.getPlayPosition() * 100 / mBinder.getDuration());
                circularProgressView.setProgress(mBinder.getPlayPosition() * 100 / mBinder.getDuration());
                mHandler.postDelayed(mRunnable, 1000);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Reloads the player with url. If playing, it pauses and rewinds; then it resets, sets a new
     * UrlSource, installs the prepared listener, prepares and attaches the completion and error
     * listeners. Failures are printed and the previous state is left as it is.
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
            // Reset clears the old source so setDataSource can take the new one.
            mMediaPlayer.reset();
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            mMediaPlayer.setDataSource(urlSource);
            // Installed before prepare() so the prepared callback is in place when preparation
            // finishes.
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
            // On completion, the ring is cleared and the player rewound, goOnPlay picks the next
            // step and "isMediaPlayer" is fired.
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
     * For example, with size 3 and index 2: style 0 finds 3 > 3 false and does nothing, style 1
     * wraps to index 0 and loads it, and style 2 reloads the same url.
     */
    public void goOnPlay() {
        if (playStyle == 2) {
            iniMediaPlayerFile();
        } else if (playStyle == 0) {
            if (audioArray.size() > currentAudioIndex + 1) {
                currentAudioIndex++;
                onSelectAudio(currentAudioIndex);
            }
        }
        // 列表循环
        else if (playStyle == 1) {
            if (audioArray.size() > currentAudioIndex + 1) {
                currentAudioIndex++;
            } else {
                currentAudioIndex = 0;
            }
            onSelectAudio(currentAudioIndex);
        }
    }

}
