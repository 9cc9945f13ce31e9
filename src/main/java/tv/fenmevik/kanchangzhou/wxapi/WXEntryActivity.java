/*
 * Receives WeChat SDK callbacks for the app, sending share results to the Umeng parent activity
 * and turning login authorization results into toasts or an event. onNewIntent passes each new
 * intent to CzinfoApplication.mWxApi, which calls back onReq or onResp on this activity. On a
 * successful login the SendAuth code is fired on the app EventBus as "get_wx_login_code". Every
 * response that is not a share result finishes the activity.
 */
package tv.fenmevik.kanchangzhou.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.CzinfoApplication;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    public IWXAPI mWxApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the original launch intent and the SDK
        // would parse stale data.
        setIntent(intent);
        CzinfoApplication.mWxApi.handleIntent(getIntent(), this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq");
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

        // 类型 2 的响应交给父类处理
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            super.onResp(resp);
        } else {

            // These fields are logged at error level for every non-share response, whatever its
            // result.
            Log.e(TAG + "-----", "errStr: " + resp.errStr);
            Log.e(TAG + "-----", "openId: " + resp.openId);
            Log.e(TAG + "-----", "errCode: " + resp.errCode);
            Log.e(TAG + "-----", "getType: " + resp.getType());

            // Any other errCode (a failed send, an unsupported request) just closes the activity.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //拒绝授权登录
                    Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户取消登录
                    Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //用户确认授权登录
                    String code = ((SendAuth.Resp) resp).code;
                    // The event is fired before finish, so subscribers get the code while this
                    // activity is still alive.
                    Ioc.get(EventBus.class).fireEvent("get_wx_login_code", code);
                    //登录授权成功
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }

    }

}
