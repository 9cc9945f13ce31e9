/*
 * Handles sign-in through three routes that all end in one POST. The carrier one-tap SDK delivers
 * a token through its listener. The WeChat SDK delivers a code through the EventBus event
 * "get_wx_login_code". SwitchLoginView builds a LoginBean in either of its two form modes. Each
 * route fills a LoginBean and calls login, which passes a successful response to saveToken. A
 * response whose mobile_confirmed is zero opens AccountChangePhoneActivity for a result under
 * WECHAT_LOGIN, and onActivityResult then closes this screen; any other response closes it
 * directly.
 */
package tv.fenmevik.kanchangzhou.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;

import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.LogUtil;

import tv.fenmevik.kanchangzhou.CzinfoApplication;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.bean.LoginBean;
import tv.fenmevik.kanchangzhou.user.account.AccountChangePhoneActivity;
import tv.fenmevik.kanchangzhou.utils.AppTools;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.dialog.BaseUIConfig;
import tv.fenmevik.kanchangzhou.views.dialog.DialogBottomConfig;
import tv.fenmevik.kanchangzhou.web.HtmlWebActivity;

/**
 * 登录界面
 */
public class LoginActivity extends CzinfoBaseActivity {

    /**
     * Request code for the phone-binding screen that saveToken starts. It is used for every login
     * type, not only WeChat, and onActivityResult checks it.
     */
    public static final int WECHAT_LOGIN = 1009;
    @BindView(R.id.login_btn)
    TextView mLoginBtn;
    @BindView(R.id.forget_pswd)
    TextView forgetPswd;
    @BindView(R.id.password_left)
    TextView passwordLeft;
    @BindView(R.id.password_login_btn)
    TextView password_login_btnT;
    @BindView(R.id.switch_login_view)
    SwitchLoginView mSwitchLoginView;
    @BindView(R.id.agreement_tv)
    TextView agreementTv;

    /**
     * Created in initPhoneNumberSdk. It must exist before DialogBottomConfig is built and before
     * any getLoginToken call.
     */
    PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Starts true and is set to false by the first token failure. The one-tap button reads it to
     * decide whether to show a hint toast.
     */
    boolean sdkAvailable = true;

    private BaseUIConfig mUIConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Creates the one-tap helper with a result listener. Code 600000 closes the auth page and
     * posts a "oneclick" login with the returned token. Any failure closes the page, clears
     * sdkAvailable, and then does one of three things: finishes the activity on 700000, asks the
     * user to turn on the mobile network on 600008, or otherwise toasts the SDK's message.
     */
    public void initPhoneNumberSdk(){
        TokenResultListener mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    if ("600001".equals(tokenRet.getCode())) {

                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        mPhoneNumberAuthHelper.quitLoginPage();
                        // Only the type and the one-tap token are set. login still sends every
                        // other parameter with whatever the bean holds for it.
                        LoginBean loginBean = new LoginBean();
                        loginBean.setType("oneclick");
                        loginBean.setOc_access_token(tokenRet.getToken());
                        //登录
                        login(loginBean);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, so a malformed result neither logs in nor
                    // shows a message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenFailed(String s) {
                mPhoneNumberAuthHelper.quitLoginPage();
                // This runs for every failure code, so one-tap is marked unavailable whatever the
                // code is.
                sdkAvailable = false;
                try {
                    TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
                    if ("700000".equals(tokenRet.getCode())) {
                        finish();

                    } else if ("600008".equals(tokenRet.getCode())) {
                        Toast.makeText(getApplicationContext(), "请打开移动网络", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), tokenRet.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
    }


    /**
     * Order matters here: the helper is created before the UI config that wraps it, and the
     * one-tap request comes last, after the listeners and the agreement text are set up.
     */
    private void initView() {

        // The listener is keyed by the class's simple name. onDestroy removes it with the same
        // event name and key, so both places must change together.
        Ioc.get(EventBus.class).registerListener("get_wx_login_code", getClass().getSimpleName(), new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                // The WeChat code is the first event parameter, turned into a string with
                // String.valueOf.
                String code = String.valueOf(event.getParams()[0]);
                requestWXLogin(code);
                return super.doInUI(event);
            }
        });

        //修改账号登录
        passwordLeft.setVisibility(View.GONE);
        forgetPswd.setVisibility(View.GONE);
        password_login_btnT.setVisibility(View.VISIBLE);

        initPhoneNumberSdk();

        // This must follow initPhoneNumberSdk, because the config receives mPhoneNumberAuthHelper,
        // which is null until then.
        mUIConfig = new DialogBottomConfig(this,mPhoneNumberAuthHelper);


        // The login button is enabled only while SwitchLoginView reports that its current input
        // can log in.
        mSwitchLoginView.setCallBack(new SwitchLoginView.CallBack() {
            @Override
            public void loginStatusChange(boolean canLogin) {
                mLoginBtn.setEnabled(canLogin);
            }
        });

        // The span offsets below are tied to this exact text. 0–10 covers the lead-in before the
        // first space, 11–15 "用户协议", 16–17 "和" and 18–22 "隐私协议". Editing the text means
        // recomputing all of them.
        SpannableStringBuilder ssb = new SpannableStringBuilder("登录即代表您已阅同意 用户协议 和 隐私协议");
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.text_gery_8f));
        // Opens HtmlWebActivity with pageKey "user_agreement". updateDrawState removes the default
        // link underline and uses grey_dark as the color.
        ClickableSpan click1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent(mActivity, HtmlWebActivity.class);
                it.putExtra("pageKey", "user_agreement");
                startActivity(it);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去除超链接的下划线
                ds.setColor(getResources().getColor(R.color.grey_dark));
            }
        };

        // Same as click1, but it opens the page with pageKey "privacy_agreement".
        ClickableSpan click2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent it = new Intent(mActivity, HtmlWebActivity.class);
                it.putExtra("pageKey", "privacy_agreement");
                startActivity(it);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去除超链接的下划线
                ds.setColor(getResources().getColor(R.color.grey_dark));
            }
        };

        // Without LinkMovementMethod, the ClickableSpans would still be drawn but would not
        // respond to taps.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        ssb.setSpan(colorSpan1, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gery_8f)), 16, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(click1, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(click2, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTv.setText(ssb);

        // configAuthPage runs before getLoginToken so the page configuration is in place before
        // the token request starts.
        if (sdkAvailable) {
            mUIConfig.configAuthPage();
            mPhoneNumberAuthHelper.getLoginToken(this, 4000);

        }



    }

    /**
     * The path suffix is the bean's type, e.g. "oneclick" or "third". All seven parameters are
     * sent for every type. The activity closes only on a successful result, and for an account
     * without a confirmed phone only once the binding screen returns RESULT_OK.
     */
    public void login(LoginBean loginBean) {
        Net net = new Net();
        net.setUrl(String.format("https://api.example/api/v1/user/login/%s", loginBean.getType()));

        net.param("account", loginBean.getAccount());
        net.param("password", loginBean.getPassword());
        net.param("oc_access_token", loginBean.getOc_access_token());
        net.param("third_type", loginBean.getThird_type());
        net.param("third_code", loginBean.getThird_code());
        net.param("mobile", loginBean.getMobile());
        net.param("mobile_code", loginBean.getMobile_code());

        // Only a successful result is handled; on failure this screen stays open and nothing more
        // happens here.
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result r) {
                if (r.success()) {
                    // saveToken runs first and may already start the binding screen. The check
                    // below reads the same data.data.mobile_confirmed value to decide whether to
                    // finish now.
                    saveToken(r.jo);
                    // An account without a confirmed phone stays here until its binding screen
                    // returns; onActivityResult closes this screen then.
                    if (r.jo.getJSONObject("data").getJSONObject("data").getIntValue("mobile_confirmed") != 0) {
                        LoginActivity.this.finish();
                    }
                }
            }
        });

    }

    /**
     * Reads the account flags from response.data.data. If mobile_confirmed is 0, no token is
     * stored: data.excharge_token goes to AccountChangePhoneActivity with type 1, started for a
     * result. Otherwise data.auth.token is written to shared preferences under the key "token".
     */
    private void saveToken(JSONObject jo) {
        JSONObject datajo = jo.getJSONObject("data");
        JSONObject itemData = datajo.getJSONObject("data");

        Integer mobile_confirmed = itemData.getInteger("mobile_confirmed");
        Integer id_number_confirmed = itemData.getInteger("id_number_confirmed");

        if (mobile_confirmed == 0) {
            String excharge_token = datajo.getString("excharge_token");
            Intent it = new Intent(mActivity, AccountChangePhoneActivity.class);
            it.putExtra("type", 1);
            it.putExtra("excharge_token", excharge_token);
            startActivityForResult(it, WECHAT_LOGIN);

        } else {
            JSONObject auth = datajo.getJSONObject("auth");
            String token = auth.getString("token");
            SharedPreferencesUtils.put(mActivity, "token", token);
            String userStr = "user" + itemData.getString("id");

        }


    }

    /**
     * One handler serves all six buttons and branches on the view id.
     */
    @OnClick({R.id.forget_pswd, R.id.password_login_btn, R.id.password_left, R.id.login_btn, R.id.weichat_login_btn, R.id.local_login_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_btn: {
                // The keyboard is dismissed using the tapped view's window token. Then the bean
                // from SwitchLoginView's current mode is posted.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                LoginBean loginBean = mSwitchLoginView.getLoginBean();
                login(loginBean);
            }
            break;
            case R.id.forget_pswd: {
                Intent it = new Intent(mActivity, AccountChangePhoneActivity.class);
                // Type 2 opens the same screen that saveToken opens with type 1, but with no
                // exchange token and not for a result.
                it.putExtra("type", 2);
                startActivity(it);
            }

            break;
            case R.id.password_login_btn: {
                // Password mode shows the back link and the forgot-password link and hides this
                // button; switchView(1) swaps the form. password_left reverses all three and calls
                // switchView(0).
                passwordLeft.setVisibility(View.VISIBLE);
                forgetPswd.setVisibility(View.VISIBLE);
                password_login_btnT.setVisibility(View.GONE);
                //切换账号密码登录
                mSwitchLoginView.switchView(1);
            }

            break;

            case R.id.password_left: {
                passwordLeft.setVisibility(View.GONE);
                forgetPswd.setVisibility(View.GONE);
                password_login_btnT.setVisibility(View.VISIBLE);
                //切换快速登录
                mSwitchLoginView.switchView(0);

            }
            break;
            case R.id.weichat_login_btn:
                // This only sends the auth request; the code arrives later through the EventBus
                // listener registered in initView.
                openWeChat();
                break;
            case R.id.local_login_btn:
                // After a failed token request a hint toast appears; the auth page is then
                // configured and requested again, as in initView.
                if (!sdkAvailable) {
                    showToast("请使用其他登录方式");
                }
                mUIConfig.configAuthPage();
                mPhoneNumberAuthHelper.getLoginToken(this, 4000);
                break;
            default:
                break;
        }
    }


    private void openWeChat() {
        // Sends the auth request only if WeChat is installed. It uses scope snsapi_userinfo and
        // state "wx_login" and goes through the application-wide mWxApi.
        if (AppTools.isWeixinAvilible(mActivity)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wx_login";
            CzinfoApplication.mWxApi.sendReq(req);
        } else {
            showToast("请安装微信");
        }
    }

    /**
     * Builds a "third" login with third_type "wechat" and the received code. The account, the
     * password and the one-tap token stay unset in the bean.
     */
    private void requestWXLogin(String code) {
        LoginBean loginBean = new LoginBean();
        loginBean.setThird_type("wechat");
        loginBean.setThird_code(code);
        loginBean.setType("third");
        login(loginBean);

        LogUtil.e("LoginActivity--微信App登录--", "--code received");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng share SDK before this activity's own check.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the phone-binding screen closes this activity; any other result
        // leaves the user on the login screen.
        if (resultCode == Activity.RESULT_OK && requestCode == WECHAT_LOGIN) {
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same event name and key that initView registered.
        Ioc.get(EventBus.class).unregisterListener("get_wx_login_code", getClass().getSimpleName());
    }

}
