/*
 * Serves three phone flows chosen by the intent's type extra: 0 changes the bound number, 1 binds
 * a number using an exchange token passed in, and any other value starts password recovery. getNvc
 * calls into a verification page loaded in a WebView to request the SMS code. After a successful
 * request, a 60-second CountDownTimer blocks resending. Confirm checks that both fields are filled
 * and sends them to the endpoint for the current type. Recovery continues in
 * AccountSetPswdActivity and closes this screen when that activity returns RESULT_OK.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.ClearEditText;

public class AccountChangePhoneActivity extends CzinfoBaseActivity {

    @BindView(R.id.des)
    TextView desT;
    @BindView(R.id.phone)
    ClearEditText phoneE;
    @BindView(R.id.code)
    ClearEditText codeE;
    @BindView(R.id.verification_code_btn)
    TextView verificationCodeBtn;
    @BindView(R.id.confirm)
    Button confirmB;
    @BindView(R.id.bind_des)
    TextView bind_desT;
    @BindView(R.id.webview)
    WebView webview;

    /**
     * Mode read once in initView, where a missing extra yields 0. Confirm later branches on the
     * same values.
     */
    Integer type;


    // 互换用
    String exchangeToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_change_phone);
        initView();
    }

    private void initView() {
        type = getIntent().getIntExtra("type", 0);
        // Only mode 1 shows the binding explanation.
        bind_desT.setVisibility(type!=1?View.GONE:View.VISIBLE);
        if (type == 0) {
            setTitle("更换绑定手机号");
            desT.setText("更换绑定手机号");
            confirmB.setText("绑定");
        } else if (1 == type) {
            setTitle("绑定手机号");
            desT.setText("绑定手机号");
            confirmB.setText("完成");
            // The token is read only in mode 1, so in other modes exchangeToken stays null. Only
            // pre_bind_mobile sends it.
            exchangeToken = getIntent().getStringExtra("excharge_token");
        } else {
            setTitle("找回密码");
            desT.setText("找回密码");
            confirmB.setText("下一步");
        }
        initWebView();
    }

    // 人机验证
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //设置全屏/大屏加载
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        //不使用缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置加载图片资源
        webview.getSettings().setBlockNetworkImage(false);

        // Navigations inside the verification page load in this same WebView instead of being
        // handed elsewhere.
        webview.setWebViewClient(new WebViewClient() {
            //链接都在当前WebView中打开
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //需要运行JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // getNvc calls an nvca function in this page's scripts, so the code button depends on this
        // page having loaded.
        webview.loadUrl("file:///android_asset/web/nvc.html");

        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @OnClick({R.id.verification_code_btn, R.id.confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verification_code_btn:
                String phone = phoneE.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                getNvc(phone);
                break;
            case R.id.confirm:
                phone = phoneE.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                String code = codeE.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                // Uses the same type values as initView: 0 binds directly, 1 pre-binds with the
                // exchange token, and anything else starts password recovery.
                if (type == 0) {
                    bindMobile(phone, code);
                } else if (1 == type) {
                    pre_bind_mobile(phone, code);
                } else {
                    findPswdFirst(phone, code);
                }

                break;
        }
    }


    private void pre_bind_mobile(String phone, String code) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/pre-bind-mobile");
        net.param("code", code);
        net.param("mobile", phone);
        net.param("excharge_token", exchangeToken);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    // 保留token
                    String token = result.jo.getJSONObject("data").getJSONObject("auth").getString("token");
                    SharedPreferencesUtils.put(mActivity, "token", token);
                    Intent it = getIntent();
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        });
    }


    /**
     * @param mobile 用户输入的手机号码
     */
    private void getNvc(String mobile) {
        // 以JSON字符串字面量传入，避免输入内容被当作脚本执行
        String method = "nvca(" + JSON.toJSONString(mobile) + ")";
        // The callback runs on the UI thread, so it can touch views directly. Its value is the
        // script's result serialized as JSON text.
        webview.evaluateJavascript(method, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The script's answer comes as JSON text: an empty answer reads "" and none reads
                // null.
                if (TextUtils.isEmpty(value) || "null".equals(value) || "\"\"".equals(value)) {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), "人机验证失败,请重试或使用其他登录方式");
                    return;
                }
                JSONObject jo = JSON.parseObject(value);
                // A missing errcode defaults to -1 and falls into the error branch, which shows
                // errmsg.
                Integer errcode = SafeJsonUtil.getInteger(jo, "errcode", -1);
                if (errcode == 0) {
                    JSONObject dataJo = SafeJsonUtil.getJSONObject(jo, "data");
                    JSONObject dataItemJo = SafeJsonUtil.getJSONObject(dataJo, "data");
                    // The toast shows the nested data.data.code field from the script's reply.
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(dataItemJo, "code"));
                    // mTimer is assigned when the instance is constructed, before onCreate, so it
                    // exists by the time any click arrives. The button stays disabled until
                    // onFinish.
                    if (mTimer != null) {
                        verificationCodeBtn.setEnabled(false);
                        mTimer.start();
                    }
                    codeE.requestFocus();
                } else {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(jo, "errmsg"));
                }
            }
        });
    }


    /**
     * Counts down 60 seconds in 1-second steps, restarting from the full minute on each start
     * call.
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left; for example, 42500 ms remaining displays
            // 42.
            verificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Re-enables requesting a new code once the full minute has elapsed.
            verificationCodeBtn.setEnabled(true);
            verificationCodeBtn.setText("获取验证码");
        }
    };

    private void findPswdFirst(String phone, String code) {

        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/find-pwd/step-1");
        net.param("code", code);
        net.param("mobile", phone);
        net.post(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    JSONObject jo = result.getRData();
                    Intent it = new Intent(mActivity, AccountSetPswdActivity.class);
                    it.putExtra("find_token", SafeJsonUtil.getString(jo, "find_token"));
                    // Request code 1000 is matched in onActivityResult, which closes this screen
                    // once the password step reports RESULT_OK.
                    startActivityForResult(it, 1000);
                }
            }
        });
    }

    public void bindMobile(String phone, String code) {
        Net net = new Net();
        net.setUrl("https://api.example/api/v1/user/bind-mobile");
        net.param("code", code);
        net.param("mobile", phone);
        net.put(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                // Only success sets RESULT_OK. The activity closes either way, so a failed bind
                // returns to the caller with the default canceled result.
                if (result.success()) {
                    Intent it = getIntent();
                    setResult(RESULT_OK, it);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, or a password step that did not return RESULT_OK, leaves this screen
        // open for another attempt.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
