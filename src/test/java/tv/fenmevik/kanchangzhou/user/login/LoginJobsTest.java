/*
 * Drives the login screen under Robolectric through each way in: SMS code, password, one-click,
 * WeChat, the agreement links, and a WeChat account that must bind a phone first. Each test opens
 * the screen with account data loaded, types into and taps its views, and then checks what the
 * screen did. It reads the toasts it showed, the pages it loaded or evaluated, and the activities
 * it started or finished. Backend effects are read back from the requests recorded by path (last)
 * and from the profile fetched with the stored token (me(token())). Login requests are
 * asynchronous, so closing and server answers are awaited with waitUntil rather than checked at
 * once.
 */
package tv.fenmevik.kanchangzhou.user.login;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.user.AccountJobsBase;
import tv.fenmevik.kanchangzhou.user.account.AccountChangePhoneActivity;
import tv.fenmevik.kanchangzhou.user.account.AccountSafeIndexActivity;
import tv.fenmevik.kanchangzhou.web.HtmlWebActivity;
import tv.fenmevik.kanchangzhou.wxapi.WXEntryActivity;

import static android.app.Activity.RESULT_OK;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32 login and J33 bind phone, from LoginActivity. */
public class LoginJobsTest extends AccountJobsBase {

    /**
     * Account data is set up before launch so the screen starts against it, and the short idle
     * lets posted startup work run first; the first test expects the one-click toast straight
     * after this returns.
     */
    private LoginActivity open() throws Exception {
        useAccountData();
        LoginActivity a = launch(LoginActivity.class);
        idle(100);
        return a;
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndCloses() throws Exception {
        LoginActivity a = open();
        // the one-click stand-in answers "not available", leaving the SMS-code login
        assertEquals("一键登录不可用", toast());
        TextView loginBtn = a.findViewById(R.id.login_btn);
        TextView codeBtn = a.findViewById(R.id.verification_code_btn);
        WebView page = a.findViewById(R.id.webview);
        // The human check runs in a bundled asset page, and the next two lines confirm it defines
        // the functions the app evaluates and the SMS endpoint it posts to.
        assertEquals("file:///android_asset/web/nvc.html", shadowOf(page).getLastLoadedUrl());
        String html = new String(app().getAssets().open("web/nvc.html").readAllBytes(), UTF_8);
        assertTrue(html.contains("function nvca(") && html.contains("function nvca_token(") && html.contains("/api/v1/sms/code"));
        assertFalse(loginBtn.isEnabled());

        // Ten digits are refused by the app itself, so no script is evaluated in the page.
        type(a, R.id.phone_et, "1380000009");
        tap(a, R.id.verification_code_btn);
        assertEquals("请输入正确的手机号", toast());
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        type(a, R.id.phone_et, "13800000009");
        tap(a, R.id.verification_code_btn);
        // An eleven-digit number is passed to the page quoted as a JavaScript string literal.
        assertEquals("nvca(\"13800000009\")", shadowOf(page).getLastEvaluatedJavascript());
        answerNvc(page);
        String code = server().smsCode("13800000009");
        // The toast carries the code the server issued for this number, which is also what the
        // test types in later.
        assertEquals(code, toast());
        assertFalse(codeBtn.isEnabled());
        assertTrue(codeBtn.getText().toString().endsWith("秒后可重发"));
        // Idling the main looper for the full 60 s runs the countdown to its end, so the button
        // reads its idle text again and is enabled.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());
        // Login stays off until a code is typed, even with a valid number.
        assertFalse(loginBtn.isEnabled());

        type(a, R.id.verification_code_et, code);
        assertTrue(loginBtn.isEnabled());
        tap(a, R.id.login_btn);
        waitUntil("the login screen to close", a::isFinishing);
        BackendServer.Req login = last("/api/v1/user/login/mobile-code");
        assertEquals("13800000009", login.param("mobile"));
        assertEquals(code, login.param("mobile_code"));
        assertEquals("13800000009", me(token()).getString("mobile"));
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenLogsIn() throws Exception {
        LoginActivity a = open();
        tap(a, R.id.password_login_btn);
        assertTrue(visible(a, R.id.password_et));
        assertFalse(visible(a, R.id.verification_code_layout));
        assertTrue(visible(a, R.id.forget_pswd));
        type(a, R.id.phone_et, "13800000001");
        assertFalse(a.findViewById(R.id.login_btn).isEnabled());
        type(a, R.id.password_et, "abc12345");
        assertTrue(a.findViewById(R.id.login_btn).isEnabled());
        tap(a, R.id.login_btn);
        waitUntil("the server's message", () -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("", token());

        type(a, R.id.password_et, "Abc12345");
        tap(a, R.id.login_btn);
        waitUntil("the login screen to close", a::isFinishing);
        assertEquals("13800000001", last("/api/v1/user/login/normal").param("account"));
        assertEquals("龙城市民", me(token()).getString("nickname"));
    }

    @Test
    public void loginNeedsElevenCharactersAndACodeAndGetCodeChecksTheNumber() throws Exception {
        LoginActivity a = open();
        TextView loginBtn = a.findViewById(R.id.login_btn);
        WebView page = a.findViewById(R.id.webview);
        type(a, R.id.verification_code_et, "123456");
        // The login button needs the trimmed phone text to be exactly 11 characters plus a
        // non-empty code; letters are not rejected. For example, " 13800000001 " trims to 11 and
        // enables, " 1380000000 " trims to 10 and does not, and "138000000012" has 12 and does
        // not.
        String[][] phones = {{"13800000001", "true"}, {" 1380000000 ", "false"}, {"138000000012", "false"},
                {"abcdefghijk", "true"}, {" 13800000001 ", "true"}, {"", "false"}};
        for (String[] p : phones) {
            type(a, R.id.phone_et, p[0]);
            // The typed input serves as the failure message, so a failing row names itself.
            assertEquals(p[0], Boolean.parseBoolean(p[1]), loginBtn.isEnabled());
        }
        type(a, R.id.verification_code_et, "");
        assertFalse(loginBtn.isEnabled());

        tap(a, R.id.verification_code_btn);
        // An empty number gets its own prompt rather than the wrong-number one.
        assertEquals("请输入手机号码", toast());
        // eleven letters pass the app's check; the page hands back the server's refusal
        type(a, R.id.phone_et, "abcdefghijk");
        tap(a, R.id.verification_code_btn);
        answerNvc(page);
        assertEquals("请输入正确的手机号", toast());
        // After the server refuses, the code button stays enabled, so no countdown was started.
        assertTrue(a.findViewById(R.id.verification_code_btn).isEnabled());
        // a human check that gives nothing back
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("");
        assertEquals("人机验证失败,请重试或使用其他登录方式", toast());
        // or nothing at all, which the page hands over as null
        ShadowToast.reset();
        // WebView hands a JavaScript null result to the callback as the four-character string
        // "null", which must be treated like an empty answer.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("人机验证失败,请重试或使用其他登录方式", toast());
    }

    @Test
    public void oneClickResultCodes() throws Exception {
        LoginActivity a = open();
        assertFalse(a.sdkAvailable);
        // The listener is private to the auth helper, so reflection is used to fire its success
        // and failure callbacks directly.
        Field f = PhoneNumberAuthHelper.class.getDeclaredField("mListener");
        f.setAccessible(true);
        TokenResultListener sdk = (TokenResultListener) f.get(a.mPhoneNumberAuthHelper);

        // Clearing first lets showedToast see only toasts raised by this tap, which shows two in a
        // row: the fallback hint, then the unavailable message last.
        ShadowToast.reset();
        tap(a, R.id.local_login_btn);
        assertTrue(ShadowToast.showedToast("请使用其他登录方式"));
        assertEquals("一键登录不可用", toast());
        // Result code 600008 is mapped to a prompt to turn on mobile data.
        sdk.onTokenFailed("{\"code\":\"600008\",\"msg\":\"无移动网络\"}");
        assertEquals("请打开移动网络", toast());

        // A 600000 result sends its token to the server as oc_access_token; the server refuses it
        // here, so the screen shows the message and stays open.
        sdk.onTokenSuccess("{\"code\":\"600000\",\"token\":\"oc-1\"}");
        waitUntil("the server's answer", () -> toast().startsWith("一键登录暂不可用"));
        assertEquals("oc-1", last("/api/v1/user/login/oneclick").param("oc_access_token"));
        assertFalse(a.isFinishing());
        // Code 700000 closes the login screen.
        sdk.onTokenFailed("{\"code\":\"700000\",\"msg\":\"用户取消\"}");
        assertTrue(a.isFinishing());
    }

    @Test
    public void weChatLoginGoesThroughWeChatsAnswers() throws Exception {
        // a closed account-safety screen binds no WeChat code
        Robolectric.buildActivity(AccountSafeIndexActivity.class).create().destroy();
        LoginActivity a = open();
        tap(a, R.id.weichat_login_btn);
        assertEquals("请安装微信", toast());
        installWeChat();
        tap(a, R.id.weichat_login_btn);
        // With WeChat present, the tap starts an intent aimed at WeChat's package, which is taken
        // off the started list here.
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // Denial and cancellation each finish the WeChat entry screen with their own toast, send
        // no third-party login and leave the login screen open.
        WXEntryActivity denied = weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝授权登录", toast());
        assertTrue(denied.isFinishing());
        assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals("用户取消授权登录", toast());
        assertNull(last("/api/v1/user/login/third"));
        assertFalse(a.isFinishing());

        // A successful answer carries an auth code, which is sent as a third-party login of type
        // wechat, and the screen closes once the token is stored.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_wang");
        waitUntil("the login screen to close", a::isFinishing);
        BackendServer.Req third = last("/api/v1/user/login/third");
        assertEquals("wechat", third.param("third_type"));
        assertEquals("老王", me(token()).getString("nickname"));
        // This path is a login only, so no WeChat binding request may be sent.
        assertNull(last("/api/v1/user/third-auth/wechat"));
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        LoginActivity a = open();
        Spanned text = (Spanned) ((TextView) a.findViewById(R.id.agreement_tv)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text must hold exactly two clickable spans, user agreement first and
        // privacy agreement second; each opens the web page keyed by pageKey.
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "用户协议" : "隐私协议", text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(a.findViewById(R.id.agreement_tv));
            HtmlWebActivity page = next(HtmlWebActivity.class);
            assertEquals(i == 0 ? "user_agreement" : "privacy_agreement", page.getIntent().getStringExtra("pageKey"));
            String body = i == 0 ? "<p>用户协议正文</p>" : "<p>隐私协议正文</p>";
            // The page body arrives asynchronously, so the test waits until the WebView has been
            // given data before comparing it.
            waitUntil("the page", () -> shadowOf(page.webview).getLastLoadDataWithBaseURL() != null);
            assertEquals(body, shadowOf(page.webview).getLastLoadDataWithBaseURL().data);
        }
    }

    /** J33: a WeChat login of an account without a phone binds one first. */
    @Test
    public void weChatLoginWithoutAPhoneBindsOneThenCloses() throws Exception {
        LoginActivity a = open();
        installWeChat();
        tap(a, R.id.weichat_login_btn);
        nextStarted();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_new");
        // The server's answer for this WeChat code has no phone, so the bind-phone screen opens
        // and no token is stored yet.
        AccountChangePhoneActivity b = next(AccountChangePhoneActivity.class);
        assertEquals("", token());
        assertTrue(texts(b).containsAll(List.of("绑定手机号", "完成")));
        // Confirm checks the phone first and then the code, so each missing field gets its own
        // prompt in that order.
        tap(b, R.id.confirm);
        assertEquals("请输入手机号", toast());
        type(b, R.id.phone, "13800000008");
        tap(b, R.id.confirm);
        assertEquals("请输入验证码", toast());
        tap(b, R.id.verification_code_btn);
        answerNvc(b.findViewById(R.id.webview));
        type(b, R.id.code, server().smsCode("13800000008"));
        tap(b, R.id.confirm);
        waitUntil("the bind-phone screen to close", b::isFinishing);
        // The exchange token handed to the bind screen in its intent is forwarded to the pre-bind
        // request, which yields the login token only after the phone is bound.
        assertEquals(b.getIntent().getStringExtra("excharge_token"), last("/api/v1/user/pre-bind-mobile").param("excharge_token"));
        assertEquals("13800000008", me(token()).getString("mobile"));
        assertEquals(RESULT_OK, shadowOf(b).getResultCode());
        // Robolectric does not pass results between activities on its own, so the bind screen's OK
        // result is fed to the login screen by hand; that result is what closes it.
        shadowOf(a).receiveResult(b.getIntent(), RESULT_OK, shadowOf(b).getResultIntent());
        assertTrue(a.isFinishing());
    }
}
