// Stand-in for the Aliyun AliPlayer: plays and draws nothing; it takes a source and reports prepared, started, paused, completed, state and position (a fixed 60 s length) on the main thread.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    static final long DURATION = 60000, TICK = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnRenderingStartListener renderingStartListener;
    private OnStateChangedListener stateChangedListener;
    private String url;
    private int state = idle;
    private long position;
    private float speed = 1f;
    private boolean loop, rendered, startWhenPrepared;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(DURATION, position + (long) (TICK * speed));
            reportPosition();
            if (position < DURATION || loop) {
                if (position >= DURATION) position = 0;
                handler.postDelayed(this, TICK);
                return;
            }
            setState(completion);
            if (completionListener != null) completionListener.onCompletion();
        }
    };

    AliPlayer() {
    }

    public void setDataSource(UrlSource source) {
        handler.removeCallbacks(tick);
        url = source == null ? null : source.getUri();
        position = 0;
        setState(initalized);
    }

    public void prepare() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != initalized && state != stopped) return;
                if (TextUtils.isEmpty(url)) {
                    setState(error);
                    if (errorListener != null) errorListener.onError(new ErrorInfo(-1, "播放地址为空"));
                    return;
                }
                position = 0;
                rendered = false;
                setState(prepared);
                if (preparedListener != null) preparedListener.onPrepared();
                if (startWhenPrepared) start();
            }
        });
    }

    public void start() {
        if (state == initalized) {
            startWhenPrepared = true;
            return;
        }
        if (state != prepared && state != paused && state != completion) return;
        startWhenPrepared = false;
        if (state == completion) position = 0;
        setState(started);
        if (!rendered) {
            rendered = true;
            if (renderingStartListener != null) renderingStartListener.onRenderingStart();
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        startWhenPrepared = false;
        if (state != started) return;
        handler.removeCallbacks(tick);
        setState(paused);
    }

    public void stop() {
        startWhenPrepared = false;
        handler.removeCallbacks(tick);
        if (state != idle) setState(stopped);
    }

    public void reset() {
        stop();
        url = null;
        position = 0;
        setState(idle);
    }

    public void release() {
        handler.removeCallbacks(tick);
        state = idle;
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        renderingStartListener = null;
        stateChangedListener = null;
    }

    public void seekTo(int msec) {
        position = Math.max(0, Math.min(DURATION, msec));
        reportPosition();
    }

    /**
     * Once prepared, this stub always reports 60 000 ms whatever the URL, while the real Aliyun
     * player reports the media's own length; position here only advances by the 500 ms tick scaled
     * by speed.
     */
    public long getDuration() {
        return state == idle || state == initalized || state == error ? 0 : DURATION;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Volume is ignored in this stub, whereas the real player applies it to playback.
     */
    public void setVolume(float volume) {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        renderingStartListener = l;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateChangedListener = l;
    }

    private void setState(int s) {
        state = s;
        if (stateChangedListener != null) stateChangedListener.onStateChanged(s);
    }

    private void reportPosition() {
        if (infoListener == null) return;
        InfoBean bean = new InfoBean();
        bean.setCode(InfoCode.CurrentPosition);
        bean.setExtraValue(position);
        infoListener.onInfo(bean);
    }
}
