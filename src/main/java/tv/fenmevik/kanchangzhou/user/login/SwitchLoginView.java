/*
 * A FrameLayout that swaps between three login forms (SMS code, password, one-tap local number) by
 * changing which groups are visible, and reports to a CallBack whether the current form has enough
 * input to log in. A single text watcher on all three fields re-runs that check for the current
 * mode after every edit. A code request goes through a local HTML page in a WebView: the phone
 * number is passed to the page's script function, and its JSON answer decides the toast shown and
 * whether the 60-second resend countdown starts. getLoginBean then turns the current mode and
 * field values into a LoginBean.
 */
package tv.fenmevik.kanchangzhou.user.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.bean.LoginBean;

/**
 * 手机验证码登录，密码登录，本机号码一键登录
 */
public class SwitchLoginView extends FrameLayout {
    //验证码登录 0  密码登录 1 一键登录 2
    public static final int VERIFICATION = 0;
    public static final int PASSWORD = 1;
    public static final int LOCAL_PHONE = 2;

    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.verification_code_et)
    EditText verificationCodeEt;
    @BindView(R.id.verification_code_layout)
    RelativeLayout verificationCodeLayout;
    @BindView(R.id.local_phone_tv)
    TextView localPhoneTv;
    @BindView(R.id.local_login_layout)
    LinearLayout localLoginLayout;
    @BindView(R.id.login_layout)
    LinearLayout loginLayout;
    @BindView(R.id.error_msg_tv)
    TextView errorMsgTv;
    @BindView(R.id.verification_code_btn)
    TextView verificationCodeBtn;
    @BindView(R.id.webview)
    WebView webview;

    /**
     * Mode read by the watcher and getLoginBean; switchView also updates visibility and status,
     * while setmCurrentStatus changes only this field.
     */
    private int mCurrentStatus = VERIFICATION;
    private Context mContext;
    private CallBack mCallBack;

    /**
     * Shared by all three fields, so an edit even in a hidden field re-checks the current mode and
     * reports again.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            initViewStatusChange(mCurrentStatus);
        }
    };

    /**
     * Resend countdown of 60 s ticking each second; integer division shows whole seconds, e.g.
     * 59400 ms left reads "59". It is started only after a successful code request and cancelled
     * on detach.
     */
    private CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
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


    public SwitchLoginView(Context context) {
        this(context, null);
    }

    public SwitchLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Binding must come before the listeners and switchView, which touch the bound fields.
     */
    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_switch_login, this);
        ButterKnife.bind(this, contentView);
        initEtLisener();
        // No callback can exist yet during construction, so the status computed here is dropped;
        // the caller learns it on the next edit or switchView.
        switchView(mCurrentStatus);
        initWebView();
    }

    /**
     * Hosts the local page whose nvca function getNvc calls, and registers this view under the
     * name "app" so the page can call ajaxResult.
     */
    private void initWebView() {
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setBlockNetworkImage(false);
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "app");
        webview.loadUrl("file:///android_asset/web/nvc.html");
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void initEtLisener() {
        phoneEt.addTextChangedListener(mWatcher);
        passwordEt.addTextChangedListener(mWatcher);
        verificationCodeEt.addTextChangedListener(mWatcher);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }


    /**
     * The phone number is kept; each setText fires the watcher, so status is re-reported.
     */
    public void clearEt() {
        passwordEt.setText("");
        verificationCodeEt.setText("");
    }

    /**
     * An unknown switchType leaves visibility as it was and reports false, and getLoginBean then
     * returns an empty bean.
     */
    public void switchView(int switchType) {
        mCurrentStatus = switchType;
        errorMsgTv.setText("");
        if (switchType == VERIFICATION) {
            localLoginLayout.setVisibility(GONE);
            passwordEt.setVisibility(GONE);
            loginLayout.setVisibility(VISIBLE);
            verificationCodeLayout.setVisibility(VISIBLE);
        } else if (switchType == PASSWORD) {
            localLoginLayout.setVisibility(GONE);
            passwordEt.setVisibility(VISIBLE);
            loginLayout.setVisibility(VISIBLE);
            verificationCodeLayout.setVisibility(GONE);
        } else if (switchType == LOCAL_PHONE) {
            localLoginLayout.setVisibility(VISIBLE);
            loginLayout.setVisibility(GONE);
            verificationCodeLayout.setVisibility(GONE);
        }
        initViewStatusChange(switchType);
    }

    /**
     * One-tap login needs no typed input, so it is always allowed; any unknown mode is not.
     */
    private void initViewStatusChange(int switchType) {
        if (switchType == VERIFICATION) {
            setLoginStatusChange(isCanLoginForVerification());
        } else if (switchType == PASSWORD) {
            setLoginStatusChange(isCanLoginForPassword());
        } else if (switchType == LOCAL_PHONE) {
            setLoginStatusChange(true);
        } else {
            setLoginStatusChange(false);
        }
    }

    private void setLoginStatusChange(boolean status) {
        if (mCallBack != null) {
            mCallBack.loginStatusChange(status);
        }
    }

    /**
     * Needs an 11-character phone and a non-empty code, e.g. "13800138000" with "4821" passes,
     * with "" fails.
     */
    private boolean isCanLoginForVerification() {
        if (!isRealPhone()) {
            return false;
        }
        if (TextUtils.isEmpty(verificationCodeEt.getText().toString())) {
            return false;
        }
        return true;
    }

    private boolean isCanLoginForPassword() {
        if (!isRealPhone()) {
            return false;
        }
        if (TextUtils.isEmpty(passwordEt.getText().toString())) {
            return false;
        }
        return true;
    }

    /**
     * Checks only the length after trimming: " 13800138000 " passes, while a 10-character number
     * fails.
     */
    private boolean isRealPhone() {
        if (phoneEt.getText().toString().trim().length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * Fields are read untrimmed. LOCAL_PHONE, or any other mode, sets nothing on the bean.
     */
    public LoginBean getLoginBean() {
        LoginBean loginBean = new LoginBean();
        if (mCurrentStatus == VERIFICATION) {
            loginBean.setMobile(phoneEt.getText().toString());
            loginBean.setMobile_code(verificationCodeEt.getText().toString());
            loginBean.setType("mobile-code");
        } else if (mCurrentStatus == PASSWORD) {
            loginBean.setAccount(phoneEt.getText().toString());
            loginBean.setPassword(passwordEt.getText().toString());
            loginBean.setType("normal");
        }
        return loginBean;
    }

    @OnClick(R.id.verification_code_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.verification_code_btn:
                final String mobile = phoneEt.getText().toString();
                // A number of only spaces is not empty here but fails the length check and gets
                // the second message.
                if (TextUtils.isEmpty(mobile)) {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), "请输入手机号码");
                } else if (!isRealPhone()) {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), "请输入正确的手机号");
                } else {
                    getNvc(mobile);
                }
                break;
        }
    }

    /**
     * Runs the page's nvca function and handles its answer, which arrives as JSON text on the UI
     * thread.
     */
    private void getNvc(String mobile) {
        // pass the number as a JSON-encoded JS string literal so it cannot break out of the call
        String method = "nvca(" + JSON.toJSONString(mobile) + ")";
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
                // A missing errcode defaults to -1, so it counts as failure and errmsg is shown.
                Integer errcode = SafeJsonUtil.getInteger(jo, "errcode", -1);
                if (errcode == 0) {
                    // The code sits two levels down, at data.data.code, and is shown as a toast.
                    JSONObject jsonObject = SafeJsonUtil.getJSONObject(jo, "data");
                    JSONObject dataItemJo = SafeJsonUtil.getJSONObject(jsonObject, "data");
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(dataItemJo, "code"));
                    if (mTimer != null) {
                        // The button stays disabled until the timer's onFinish enables it again.
                        verificationCodeBtn.setEnabled(false);
                        mTimer.start();
                    }
                    verificationCodeEt.requestFocus();
                } else {
                    Ioc.get(IDialog.class).showToastShort(Ioc.getApplicationContext(), SafeJsonUtil.getString(jo, "errmsg"));
                }
            }
        });
    }

    public int getmCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Does not change visibility or re-report status; switchView does both.
     */
    public void setmCurrentStatus(int mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    /**
     * Called by the page's script through "app"; shows the text it sends as a short toast.
     */
    @JavascriptInterface
    public void ajaxResult(String data) {
        Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from updating the button once the view has left the window.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Receives true when the current form may log in; called after each edit and each switchView.
     */
    public interface CallBack {
        void loginStatusChange(boolean status);
    }
}
