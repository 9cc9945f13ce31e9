// Stand-in for the Aliyun player UI kit's AliyunVodPlayerView: a plain FrameLayout driving a stand-in AliPlayer (autoplay, lifecycle, replay); it shows a plain black screen, as a player with no frame does, and has no tips; its full-screen button only switches the mode and tells the listener the mode it was tapped in.
package com.aliyun.player.aliyunplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.theme.Theme;
import com.aliyun.player.aliyunplayer.util.AliyunScreenMode;
import com.aliyun.player.aliyunplayer.view.tipsview.TipsView;
import com.aliyun.player.source.UrlSource;

public class AliyunVodPlayerView extends FrameLayout {
    public interface HomeScreenModeChange {
        void change(AliyunScreenMode currentScreenMode);
    }

    public interface SizeChangeCallback {
        void onBig();

        void onSmall();
    }

    private final AliPlayer player;
    private int state = IPlayer.idle;
    private boolean autoPlay;
    private IPlayer.OnPreparedListener preparedListener;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private HomeScreenModeChange screenModeListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        player = AliPlayerFactory.createAliPlayer(context);
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                state = newState;
            }
        });
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (preparedListener != null) preparedListener.onPrepared();
                if (autoPlay) player.start();
            }
        });
    }

    public void setLocalSource(UrlSource source) {
        player.reset();
        player.setDataSource(source);
        player.prepare();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void start() {
        if (state != IPlayer.completion) player.start();
    }

    public void pause() {
        player.pause();
    }

    public void rePlay() {
        player.seekTo(0);
        player.start();
    }

    public boolean isPlaying() {
        return state == IPlayer.started;
    }

    public void onResume() {
        start();
    }

    public void onStop() {
        player.pause();
    }

    public void onDestroy() {
        player.stop();
        player.release();
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        player.setOnCompletionListener(l);
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener l) {
        player.setOnRenderingStartListener(l);
    }

    /**
     * A tap on the kit's full-screen button: the listener hears the mode the tap was made in, then
     * the player switches to the other mode.
     */
    public void onScreenModeClick() {
        if (screenModeListener != null) screenModeListener.change(screenMode);
        screenMode = screenMode == AliyunScreenMode.Full ? AliyunScreenMode.Small : AliyunScreenMode.Full;
    }

    public AliyunScreenMode getmCurrentScreenMode() {
        return screenMode;
    }

    /**
     * Always false in this stub, whereas the kit's view reports whether its full-screen lock is
     * on.
     */
    public boolean ismIsFullScreenLocked() {
        return false;
    }

    public void changedToPortrait(boolean fromPort) {
        screenMode = AliyunScreenMode.Small;
    }

    public void setOnScreenModeClickListener(HomeScreenModeChange l) {
        screenModeListener = l;
    }

    public void setOnSizeChangeCallback(SizeChangeCallback l) {
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener l) {
    }

    public void hideTipView() {
    }

    public void setShowReplay(boolean show) {
    }

    public void setTheme(Theme theme) {
    }

    public void setViewGroup(ViewGroup group) {
    }

    /**
     * The cover address is dropped in this stub, so no cover image appears, unlike the kit's view,
     * which shows it before playback.
     */
    public void setCoverUri(String uri) {
    }

    public void enableNativeLog() {
    }
}
