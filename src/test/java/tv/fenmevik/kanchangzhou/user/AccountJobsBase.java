package tv.fenmevik.kanchangzhou.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tv.fenmevik.kanchangzhou.JobTestBase;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.wxapi.WXEntryActivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account job tests (J32–J37): their data, the SMS code page, WeChat's answers. */
public abstract class AccountJobsBase extends JobTestBase {
    private static final Pattern NVC = Pattern.compile("(nvca|nvca_token)\\((.*)\\)");

    protected void useAccountData() throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/account/data.json")) {
            useData(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** Taps the view and lets the tap's work and ButterKnife's click guard settle. */
    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String token() {
        return (String) SharedPreferencesUtils.get(app(), "token", "");
    }

    /**
     * Robolectric runs no page script, so this does what assets/web/nvc.html does for the call the
     * Java side evaluated (nvca(mobile) or nvca_token(auth)): it asks the backend for a code and
     * hands the answer back to the Java side's callback.
     */
    protected void answerNvc(WebView webView) throws IOException {
        Matcher m = NVC.matcher(shadowOf(webView).getLastEvaluatedJavascript());
        if (!m.matches()) {
            throw new AssertionError("not an nvc call: " + shadowOf(webView).getLastEvaluatedJavascript());
        }
        String arg = m.group(2);
        arg = arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : JSON.parseObject("{\"a\":" + arg + "}").getString("a");
        boolean own = m.group(1).equals("nvca_token");
        Request.Builder rb = new Request.Builder().url(server().baseUrl() + "/api/v1/sms/code")
                .post(own ? new FormBody.Builder().build() : new FormBody.Builder().add("mobile", arg).build());
        if (own) {
            rb.header("Authorization", arg);
        }
        try (Response r = new OkHttpClient().newCall(rb.build()).execute()) {
            shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(r.body().string());
        }
        idle(100);
    }

    /** Logs in with an SMS code, as the app's default login does, and stores the token. */
    protected String loginWithCode(String mobile) throws IOException {
        OkHttpClient http = new OkHttpClient();
        Request ask = new Request.Builder().url(server().baseUrl() + "/api/v1/sms/code")
                .post(new FormBody.Builder().add("mobile", mobile).build()).build();
        http.newCall(ask).execute().close();
        Request login = new Request.Builder().url(server().baseUrl() + "/api/v1/user/login/mobile-code")
                .post(new FormBody.Builder().add("mobile", mobile).add("mobile_code", server().smsCode(mobile)).build()).build();
        try (Response r = http.newCall(login).execute()) {
            String token = JSON.parseObject(r.body().string()).getJSONObject("data").getJSONObject("auth").getString("token");
            SharedPreferencesUtils.put(app(), "token", token);
            return token;
        }
    }

    /** The user the server knows by this token (its /user/my data), or null when the token is not valid. */
    protected JSONObject me(String token) throws IOException {
        Request request = new Request.Builder().url(server().baseUrl() + "/api/v1/user/my")
                .header("Authorization", "Bearer " + token).build();
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.isSuccessful() ? JSON.parseObject(r.body().string()).getJSONObject("data") : null;
        }
    }

    /** Makes WeChat look installed on this device. */
    protected static void installWeChat() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** WeChat answers an auth request as it does: it starts the app's WXEntryActivity with its response. */
    protected static WXEntryActivity weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wx_login";
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp";
        Intent it = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        WXEntryActivity a = launch(WXEntryActivity.class, it);
        idle(100);
        return a;
    }

    /** Launches the next activity the app starts (waiting for it), which must be of this class. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent[] it = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", () -> (it[0] = nextStarted()) != null);
        assertEquals(cls.getName(), it[0].getComponent().getClassName());
        return launch(cls, new Intent(it[0]));
    }

    /** The last request the server received on this path, or null. */
    protected BackendServer.Req last(String path) {
        List<BackendServer.Req> rs = server().requests();
        rs.removeIf(r -> !r.path.equals(path));
        return rs.isEmpty() ? null : rs.get(rs.size() - 1);
    }

    protected static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
