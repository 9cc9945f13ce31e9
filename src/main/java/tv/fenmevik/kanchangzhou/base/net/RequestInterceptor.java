package tv.fenmevik.kanchangzhou.base.net;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.NetInterceptor;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

/**
 * Adds auth and device headers to every request. On HTTP 401 it refreshes the token and replays
 * the request.
 */
public class RequestInterceptor implements NetInterceptor {
    /**
     * 0 means no refresh yet, 1 a failed refresh, 2 a successful one and 3 one in flight. This
     * state is shared by every request through this instance.
     */
    int refreshState = 0;
    /** The token whose refresh failed; a token from a later login is refreshed again. */
    String failedToken;
    /** 401s that came while the refresh was in flight; they are handled once it answers. */
    List<Runnable> waiting = new ArrayList<>();
    @Override
    public void onRequest(Request.Builder requestBuilder) {
        // With no stored token this is an empty string, so the header becomes "Bearer " with
        // nothing after it.
        String token = (String) SharedPreferencesUtils.get(CzinfoApplication.mContext,"token","");
        requestBuilder.addHeader("Accept", "application/vnd.zhengqihao.v1+json");
        requestBuilder.addHeader("Authorization", "Bearer " + token);
        requestBuilder.addHeader("X-Client-HashID", CzinfoApplication.getDeviceId_2());
        requestBuilder.addHeader("deviceToken", (String) SharedPreferencesUtils.get(CzinfoApplication.mContext,"deviceToken",""));
    }

    @Override
    public boolean onResult(Task.TransData transData) {
        Result result = (Result) transData.object;
        Response response = result.response;
        // The refresh's own 401 goes to its task (login), not to another refresh.
        if(response.code()==401 && !response.request().url().encodedPath().endsWith("/token/refresh")){
            Request.Builder requestBuilder = result.getRequestBuilder();
            refreshToken(requestBuilder , transData.task);
            return true;
        };
        return true;
    }

    /**
     * synchronized, so 401s arriving together read refreshState one at a time.
     */
    private synchronized void refreshToken(final Request.Builder requestBuilder, final Task task) {
        String token = (String) SharedPreferencesUtils.get(CzinfoApplication.mContext,"token","");
        // With no token there is nothing to refresh, so the user is sent to login. NEW_TASK lets
        // the start come from a non-activity context.
        if(TextUtils.isEmpty(token)) {
            Intent it = new Intent(CzinfoApplication.mContext, LoginActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Ioc.getCurrentContext().startActivity(it);
            return;
        }

        // After a failed refresh, later 401s are dropped until the token changes. While a refresh
        // is in flight, 401s wait for it. After a success, a request sent with an older token is
        // replayed without another refresh; one refused with the refreshed token starts a new
        // refresh.
        if(refreshState == 1 && token.equals(failedToken)){
            return;
        }else if(refreshState == 3){
            waiting.add(new Runnable() {
                @Override
                public void run() {
                    refreshToken(requestBuilder, task);
                }
            });
            return;
        }else if(refreshState == 2 && !("Bearer " + token).equals(requestBuilder.build().header("Authorization"))){

            // The old Accept, Authorization and X-Client-HashID values are stripped before the
            // builder is replayed.
            requestBuilder.removeHeader("Accept");
            requestBuilder.removeHeader("Authorization");
            requestBuilder.removeHeader("X-Client-HashID");
            Net net = new Net();
            net.setUrl(task.getUrl());
            net.setParams(task.getParams());
            net.setTask(task);
            net.request(requestBuilder);
            return;
        }
        refreshState = 3;
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/token/refresh");

        net.put(new Task<Result>() {
            @Override
            public void onError() {
                // No answer: the next 401 tries again.
                refreshState = 0;
                waiting.clear();
            }

            @Override
            public void onResult(Result result) {
                if(result.success()){
                    refreshState = 2;

                    Log.e("刷新token","刷新成功");
                    // The refresh response must hold data.auth.token. It is saved so later
                    // requests send it.
                    String token = result.jo.getJSONObject("data").getJSONObject("auth").getString("token");
                    SharedPreferencesUtils.put(CzinfoApplication.mContext,"token",token);
                    requestBuilder.removeHeader("Accept");
                    requestBuilder.removeHeader("Authorization");
                    requestBuilder.removeHeader("X-Client-HashID");
                    Net net = new Net();
                    net.setUrl(task.getUrl());
                    net.setParams(task.getParams());
                    net.setTask(task);
                    net.request(requestBuilder);
                    Log.e("刷新token","requestBuilder:" + requestBuilder.toString());

                }else{

                    refreshState = 1;
                    failedToken = token;
                    Intent it = new Intent(CzinfoApplication.mContext, LoginActivity.class);
                    Ioc.getCurrentActivity().startActivity(it);
                }
                List<Runnable> waited = new ArrayList<>(waiting);
                waiting.clear();
                for (Runnable r : waited) {
                    r.run();
                }
            }
        });
    }
}
