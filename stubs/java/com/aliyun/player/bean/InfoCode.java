// Stand-in for the Aliyun player's InfoCode: the one info kind the stand-in player reports.
package com.aliyun.player.bean;

public enum InfoCode { CurrentPosition }
