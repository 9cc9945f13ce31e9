// Stand-in for the Aliyun player UI kit's TipsView: only its click-listener interface (the stand-in player view shows no tips).
package com.aliyun.player.aliyunplayer.view.tipsview;

public class TipsView {
    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        void onRetryPlay(int errorCode);

        void onReplay();

        void onRefreshSts();

        void onWait();

        void onExit();
    }
}
