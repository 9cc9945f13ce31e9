/*
 * Sends a follow request for one media account and reports the outcome to an optional callback
 * view. request passes a listener to UserLoginPresenter.checkLogin, and the PATCH request keyed by
 * the hash id is sent only when that listener's onLogin runs. The network task then routes a
 * server result to the view's success or error, and a transport failure to error. The view given
 * to the constructor is the only state, and it may be null.
 */
package tv.fenmevik.kanchangzhou.czinfo.presenter;

import android.content.Context;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.czinfo.presenter.impl.ISimpleCallBackView;
import tv.fenmevik.kanchangzhou.present.UserLoginPresenter;

/**
 * 媒体号关注 presenter
 */

public class FollowPresenter {

    /**
     * May be null; every callback path checks it first, so without a view the results are simply
     * dropped.
     */
    private ISimpleCallBackView mCallBackView;

    public FollowPresenter(ISimpleCallBackView callBackView) {
        this.mCallBackView = callBackView;
    }

    public void request(Context context, final String hash_id) {
        UserLoginPresenter.getInstance().checkLogin(context, new UserLoginPresenter.OnLoginListener() {
            @Override
            public void onLogin() {
                Net net = new Net();

                // The hash id fills the path segment here and is also sent as a request parameter.
                net.setUrl(String.format("https://api.example/api/media_account/%s/subscription", hash_id));
                net.param("hash_id", hash_id);
                net.patch(new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        // A successful result reaches the view's success, a failed one its error,
                        // if a view was given. The payload goes on as it stands.
                        if (result.success()) {
                            if (mCallBackView != null) {
                                mCallBackView.success(result.getData());
                            }
                        } else if (mCallBackView != null) {
                            mCallBackView.error(result.json().getString("message"));
                        }
                    }

                    @Override
                    public void onError() {
                        if (mCallBackView != null) {
                            // A transport failure carries no server message, so the view gets null
                            // as its error text.
                            mCallBackView.error(null);
                        }
                    }
                });
            }
        });
    }
}
