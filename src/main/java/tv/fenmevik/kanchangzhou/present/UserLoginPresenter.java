/*
 * Gates actions behind login, treating a non-empty token stored in shared preferences under the
 * key token as logged in. getInstance lazily creates one shared presenter. The two-argument
 * checkLogin either opens LoginActivity or runs the passed callback at once; the callback is not
 * kept to run after login.
 */
package tv.fenmevik.kanchangzhou.present;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

public class UserLoginPresenter {

    static UserLoginPresenter userLoginPresenter;
    OnLoginListener onLoginListener;

    public interface OnLoginListener {
        void onLogin();
    }

    public static UserLoginPresenter getInstance() {
        if (userLoginPresenter == null) {
            userLoginPresenter = new UserLoginPresenter();
        }
        return userLoginPresenter;
    }

    public void checkLogin(Context context, OnLoginListener onLoginListener) {
        String token = (String) SharedPreferencesUtils.get(context, "token", "");
        if (TextUtils.isEmpty(token)) {
            Intent it = new Intent(context, LoginActivity.class);
            context.startActivity(it);
        } else {
            if (onLoginListener != null) {
                onLoginListener.onLogin();
            }
        }
    }

    /**
     * Runs the same token test with no side effects, for callers that only need a yes or no
     * answer.
     */
    public boolean checkLogin(Context context) {
        String token = (String) SharedPreferencesUtils.get(context, "token", "");
        return !TextUtils.isEmpty(token);
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }
}
