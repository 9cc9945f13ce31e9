package tv.fenmevik.kanchangzhou.views.dialog;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import tv.fenmevik.kanchangzhou.utils.AuthPageConfig;

/**
 * Base of the one-click login page set-ups: holds the login screen and the SDK helper.
 */
public abstract class BaseUIConfig implements AuthPageConfig {
    protected Activity mActivity;
    protected PhoneNumberAuthHelper mAuthHelper;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    @Override
    public void release() {
        mAuthHelper.quitLoginPage();
    }

    @Override
    public void onResume() {
    }
}
