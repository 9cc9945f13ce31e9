// Stand-in for the Aliyun player UI kit's AliyunScreenMode: small (in the page) or full screen.
package com.aliyun.player.aliyunplayer.util;

public enum AliyunScreenMode { Small, Full }
