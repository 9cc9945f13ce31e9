// Stand-in for the Aliyun player's PlayerConfig: the one option the app sets.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public boolean mClearFrameWhenStop;
}
