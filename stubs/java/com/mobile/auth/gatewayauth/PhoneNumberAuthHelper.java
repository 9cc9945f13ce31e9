// Stand-in for Aliyun one-click login's PhoneNumberAuthHelper: one-click login is not available here, so getLoginToken answers onTokenFailed with code 600011 "一键登录不可用" and the app falls back to SMS/password login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    private final TokenResultListener mListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        mListener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void getLoginToken(Context context, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"一键登录不可用\"}");
            }
        });
    }

    public void quitLoginPage() {
    }
}
