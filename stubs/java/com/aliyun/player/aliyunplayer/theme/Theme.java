// Stand-in for the Aliyun player UI kit's Theme: the skin colour the app picks (nothing is drawn with it).
package com.aliyun.player.aliyunplayer.theme;

public enum Theme { Red }
