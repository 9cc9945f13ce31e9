/*
 * Verifies the user's phone with an SMS code, then either opens a phone-change screen or cancels
 * the account, depending on the "type" extra. Tapping the code button reads the saved token and
 * runs the nvca_token function of a local page loaded into the WebView. The JSON that function
 * returns leads either to an error toast or to a 60-second countdown that disables the button.
 * Tapping next checks that a code was typed and sends it to verify-mobile or to cancel-account. A
 * RESULT_OK from the opened phone-change screen closes this one as well.
 */
package tv.fenmevik.kanchangzhou.user.account;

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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;

public class AccountVerificationActivity extends CzinfoBaseActivity {
    @BindView(R.id.phone_textView)
    TextView phoneTextView;
    @BindView(R.id.code)
    EditText codeE;
    @BindView(R.id.verification_code_btn)
    TextView verificationCodeBtn;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.next)
    Button nextB;

    /**
     * Number taken from the "phone" extra; it is only displayed, since both requests send just the
     * typed code.
     */
    String phone;
    //0：修改手机   1：注销账号
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_find_pswd);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitle("验证手机号");
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type", 0);
        phoneTextView.setText(phone);

        initWebView();

    }

    /**
     * JavaScript is switched on because getNvc later runs a function defined by the asset page; if
     * that page has not loaded yet, the call finds nothing to run and the callback gets a null
     * answer, which shows the failure toast.
     */
    private void initWebView() {
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Returning true after loading the URL in the same view keeps every link the page follows
        // inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;// true表示此事件在此处被处理
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/web/nvc.html");
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

    /**
     * Sends the code in a PUT request; only on success does it open the phone-change screen with
     * request code 10010, passing type 0 to it, and a failed result shows nothing.
     */
    public void verifyMobile(String code){
        Net net = new Net();
        net.setUrl("https://tv-app.example/api/v1/user/verify-mobile");
        net.param("code",code);
        net.put(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    Intent it = new Intent(mActivity,AccountChangePhoneActivity.class);
                    it.putExtra("type",0);
                    startActivityForResult(it,10010);
                }
            }
        });
    }


    /**
     * Sends the code in a DELETE request; on success it fires "CancleAccount" on the shared
     * EventBus, shows a toast and closes, while a failed result leaves the screen open with no
     * message.
     */
    private void cancleAccount(String code){
        Net net = new Net();
        net.setUrl("https://tv-app.example/api/v1/user/cancel-account");
        net.param("code",code);
        net.delete(new Task<Result>() {
                       @Override
                       public void onResult(Result result) {
                           if (result.success()) {
                               Ioc.get(EventBus.class).fireEvent("CancleAccount");
                               showToast("注销成功");
                               finish();
                           }
                       }
                   }
        );
    }

    /**
     * requestCode is not checked, so any child returning RESULT_OK closes this screen too; other
     * result codes leave it open for another attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    @OnClick({R.id.verification_code_btn, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verification_code_btn:
                // With no saved token the default "" still yields the argument "Bearer " with
                // nothing after it.
                String token = (String) SharedPreferencesUtils.get(mActivity, "token", "");
                getNvc("Bearer " + token);
                break;

            case R.id.next:
                String code = codeE.getText().toString();
                if (TextUtils.isEmpty(code)){
                    showToast("请输入验证码");
                    return;
                }
                // Only type 0, also the default when the extra is absent, verifies the phone; any
                // other value cancels the account.
                if (type == 0) {
                    verifyMobile(code);
                } else {
                    cancleAccount(code);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Counts 60 seconds in one-second ticks; the label shows whole seconds by integer division, so
     * 59400 ms left reads 59秒后可重发, and onFinish re-enables the button and restores its label.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verificationCodeBtn.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            verificationCodeBtn.setEnabled(true);
            verificationCodeBtn.setText("获取验证码");
        }
    };

    private void getNvc(String Authorization) {
        // For a token abc this builds the script nvca_token('Bearer abc'), passing the header
        // value as a single-quoted string.
        String method = "nvca_token" + "('" + Authorization + "')";
        webview.evaluateJavascript(method, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String str) {
                //验证失败返回空字符串
                // The script's answer comes as JSON text: an empty answer reads "" and none reads
                // null.
                if (TextUtils.isEmpty(str) || "null".equals(str) || "\"\"".equals(str)) {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), "人机验证失败,请重试或使用其他登录方式");
                    return;
                }
                // A non-empty answer is read as an object with errcode, errmsg and data.data.code;
                // a missing errcode becomes -1 and takes the error branch.
                JSONObject jo = JSON.parseObject(str);
                Integer errcode = SafeJsonUtil.getInteger(jo, "errcode", -1);
                if (errcode == 0) {
                    //成功
                    JSONObject data = SafeJsonUtil.getJSONObject(jo, "data");
                    JSONObject dataItemJo = SafeJsonUtil.getJSONObject(data, "data");
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(dataItemJo, "code"));

                    if (mTimer != null) {
                        // The button stays disabled until the timer's onFinish, which blocks
                        // repeat requests for the 60 seconds.
                        verificationCodeBtn.setEnabled(false);
                        mTimer.start();
                    }

                } else {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(jo, "errmsg"));
                }
            }
        });
    }


}
