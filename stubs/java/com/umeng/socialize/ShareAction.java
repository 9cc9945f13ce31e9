// Stand-in for Umeng share's ShareAction: shares nothing; share() records "PLATFORM|kind|..." in SHARES (the last 20, newest last) and answers the listener with onStart then onResult.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    public static final List<String> SHARES = new ArrayList<>();
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        synchronized (SHARES) {
            SHARES.add(platform + "|" + media);
            if (SHARES.size() > 20) SHARES.remove(0);
        }
        // Umeng calls onResult only after the target app reports success, otherwise onError or
        // onCancel; this stub reports success at once.
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
