/*
 * Drives the profile, certification, account-security, password and cancel-account screens under
 * Robolectric against the backend server from the base class. Each test loads the account data,
 * logs in, launches a screen and follows the screens it starts with next. It then checks toasts,
 * visible views and what the server recorded, through last and me. SMS codes are got by answerNvc,
 * which stands in for the code page, and are read back with server().smsCode. Where one screen
 * hands a result to the one before it, the test delivers that result by hand with receiveResult.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;


import tv.fenmevik.kanchangzhou.IndexTabActivity;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.user.AccountJobsBase;
import tv.fenmevik.kanchangzhou.user.CertificationActivity;
import tv.fenmevik.kanchangzhou.user.MoreSettingActivity;
import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.web.CancleAccountWebActivity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 profile, J35 certification, J36 account security, J37 cancel account. */
public class AccountJobsTest extends AccountJobsBase {

    /**
     * Fetches a URL's body with a fresh client and returns its bytes. The try-with-resources
     * closes the response. It is used to compare the avatar the server serves with the file that
     * was picked.
     */
    private byte[] get(String url) throws Exception {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    /** Taps the view showing this text (or its nearest parent that takes taps). */
    private static void tapText(View root, String text) {
        // The idle(100) lets the click's work settle, just as tap does for views found by id.
        click(root, text);
        idle(100);
    }

    /**
     * Renames the user, changes the gender and uploads an avatar, then checks that an upload the
     * server refuses shows the server's message.
     */
    @Test
    public void profileSavesNicknameGenderAndAvatar() throws Exception {
        useAccountData();
        login("13800000001", "Abc12345");
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity a = c.get();
        // The profile arrives from the server asynchronously, so the test waits for the values the
        // account data gives 13800000001.
        waitUntil("the profile", () -> texts(a).containsAll(List.of("龙城市民", "男", "未认证")));

        tap(a, R.id.name_layout);
        AccountChangeNameActivity name = next(AccountChangeNameActivity.class);
        assertTrue(texts(name).contains("龙城市民"));
        // The name screen checks in this order: an empty field gets the "enter a nickname" toast,
        // then a one-character name is refused with the length toast.
        type(name, R.id.name, "");
        tap(name, R.id.confirm);
        assertEquals("请输入昵称", toast());
        type(name, R.id.name, "常");
        tap(name, R.id.confirm);
        assertEquals("昵称过长，请输入2-16位字符", toast());
        type(name, R.id.name, "龙城新市民");
        tap(name, R.id.confirm);
        // Saving goes through the server, so the screen closes only after its answer.
        waitUntil("the name screen to close", name::isFinishing);

        tap(a, R.id.gender_layout);
        AccountChangeSexActivity sex = next(AccountChangeSexActivity.class);
        assertTrue(visible(sex, R.id.man_check));
        tap(sex, R.id.women_layout);
        tap(sex, R.id.confirm);
        waitUntil("the gender screen to close", sex::isFinishing);

        // The profile shows the new values only after this pause and resume, so the screen reloads
        // its data on resume.
        c.pause().resume();
        waitUntil("the new name and gender", () -> texts(a).containsAll(List.of("龙城新市民", "女")));

        // With these permissions already granted, choosing the album goes straight to the pick
        // intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, R.id.pic_layout);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        tapText(pop.getContentView(), "相册");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app().getCacheDir(), "picked.png");
        // a 1x1 PNG
        Files.write(photo.toPath(), java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mO4rK8PAAMKATI/39WkAAAAAElFTkSuQmCC"));
        // Feeds the picked file's URI back as the gallery's answer, which starts the upload.
        shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the upload", () -> "上传成功".equals(toast()));
        // The avatar is sent as a multipart form.
        assertTrue(last("/api/v1/user/upload-avatar").headers.get("Content-Type").startsWith("multipart/form-data"));
        String avatar = me(token()).getString("avatar");
        // The profile's avatar URL must serve exactly the uploaded bytes.
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), get(avatar)));
        // the page refetches the profile to show the server's copy (whether Fresco's load or Glide's
        // preview of the picked file ends on screen is a race between the two libraries)
        waitUntil("the refetch", () -> server().requests().stream().map(r -> r.method + " " + r.path)
                .collect(java.util.stream.Collectors.toList()).lastIndexOf("GET /api/v1/user/my")
                > server().requests().stream().map(r -> r.path).collect(java.util.stream.Collectors.toList()).indexOf("/api/v1/user/upload-avatar"));
        // a picked file the server refuses (it is empty): the server's message, no success
        Files.write(photo.toPath(), new byte[0]);
        // tapText uses the same pop again, so the test expects the screen to reuse its popup.
        tap(a, R.id.pic_layout);
        tapText(pop.getContentView(), "相册");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the refusal", () -> "请选择头像图片".equals(toast()));
    }

    /**
     * User 13800000003 has an avatar under review and a refused nickname; each flag shows its own
     * icon and popup text.
     */
    @Test
    public void reviewAndViolationIconsFollowTheServersFlags() throws Exception {
        useAccountData();
        login("13800000003", "Abc12345");
        UserInfoActivity a = launch(UserInfoActivity.class);
        waitUntil("the profile", () -> texts(a).containsAll(List.of("老王", "已认证")));
        assertTrue(visible(a, R.id.pic_audit) && visible(a, R.id.name_audit_fail));
        assertFalse(visible(a, R.id.pic_audit_fail) || visible(a, R.id.name_audit));
        tap(a, R.id.pic_audit);
        assertTrue(texts(shadowOf(app()).getLatestPopupWindow().getContentView()).contains("头像审核中"));
        tap(a, R.id.name_audit_fail);
        assertTrue(texts(shadowOf(app()).getLatestPopupWindow().getContentView())
                .containsAll(List.of("昵称违规", "您使用的昵称含有敏感词")));
        tap(a, R.id.auth_flag_layout);
        // This user is already certified, so tapping the certification row starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void certificationShowsOnTheMyPage() throws Exception {
        useAccountData();
        login("13800000001", "Abc12345");
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class).setup();
        IndexTabActivity home = c.get();
        ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(4).performClick();
        waitUntil("the my page", () -> texts(home).contains("申请认证"));
        tap(home, R.id.auth_flg);
        CertificationActivity cert = next(CertificationActivity.class);
        tap(cert, R.id.confirm);
        // The checks come in the code's order: the real name first, then the ID number.
        assertEquals("请输入真实姓名", toast());
        type(cert, R.id.name, "张三");
        tap(cert, R.id.confirm);
        assertEquals("请输入身份证号", toast());
        type(cert, R.id.code, "32040219900101123X");
        tap(cert, R.id.confirm);
        waitUntil("the certification screen to close", cert::isFinishing);
        assertEquals("认证成功", toast());
        // The name typed is the one the server received as true_name.
        assertEquals("张三", last("/api/v1/user/verify-identity").param("true_name"));
        // The my page shows the new state only after a pause and resume.
        c.pause().resume();
        waitUntil("已认证 on the my page", () -> texts(home).contains("已认证"));
    }

    /**
     * Pins what checkPswdlength and checkPswd accept, independent of any screen.
     */
    @Test
    public void passwordRulesAsTheCodeHasThem() {
        // 6–30 characters after trimming, whatever the toasts say (8–30)
        assertFalse(CZUtil.checkPswdlength("abc12"));
        assertTrue(CZUtil.checkPswdlength("abc123"));
        assertTrue(CZUtil.checkPswdlength(" abc123 "));
        // Worked examples: " abc123 " trims to 6 characters and passes, while "  abc12  " trims to
        // 5 and fails. "a1".repeat(15) is 30 characters and passes; adding "b" makes 31, which
        // fails.
        assertFalse(CZUtil.checkPswdlength("  abc12  "));
        assertTrue(CZUtil.checkPswdlength("a1".repeat(15)));
        assertFalse(CZUtil.checkPswdlength("a1".repeat(15) + "b"));
        // not all of one kind (upper, lower, digits, symbols), no white space
        for (String ok : new String[]{"abc123", "Abcdef", "abc!!!", "ABC123", "!1"}) {
            // "!1" passes although it is only two characters long, so checkPswd judges the mix of
            // kinds and not the length.
            assertTrue(ok, CZUtil.checkPswd(ok));
        }
        for (String bad : new String[]{"abcdef", "ABCDEF", "123456", "!@#$%^", "abc 123", ""}) {
            assertFalse(bad, CZUtil.checkPswd(bad));
        }
    }

    /**
     * Verifies the current number, binds a new one, and then sees it on the account page.
     */
    @Test
    public void changePhoneInThreeSteps() throws Exception {
        useAccountData();
        login("13800000001", "Abc12345");
        ActivityController<AccountSafeIndexActivity> c = Robolectric.buildActivity(AccountSafeIndexActivity.class).setup();
        AccountSafeIndexActivity safe = c.get();
        waitUntil("the account", () -> texts(safe).containsAll(List.of("13800000001", "未绑定")));
        // This user has a password, so only the change-password row shows.
        assertTrue(visible(safe, R.id.change_pswd_layout));
        assertFalse(visible(safe, R.id.setting_pswd_layout));

        tap(safe, R.id.change_phone_layout);
        AccountVerificationActivity verify = next(AccountVerificationActivity.class);
        assertTrue(texts(verify).containsAll(List.of("验证手机号", "13800000001")));
        tap(verify, R.id.next);
        assertEquals("请输入验证码", toast());
        tap(verify, R.id.verification_code_btn);
        WebView page = verify.findViewById(R.id.webview);
        // The code page is asked with the user's own Bearer token, quoted. answerNvc strips the
        // quotes and sends the token as the Authorization header, so the code goes to the
        // account's number.
        assertEquals("nvca_token('Bearer " + token() + "')", shadowOf(page).getLastEvaluatedJavascript());
        answerNvc(page);
        type(verify, R.id.code, server().smsCode("13800000001"));
        tap(verify, R.id.next);
        AccountChangePhoneActivity change = next(AccountChangePhoneActivity.class);
        assertTrue(texts(change).containsAll(List.of("更换绑定手机号", "绑定")));
        type(change, R.id.phone, "13800000007");
        tap(change, R.id.verification_code_btn);
        answerNvc(change.findViewById(R.id.webview));
        type(change, R.id.code, server().smsCode("13800000007"));
        tap(change, R.id.confirm);
        waitUntil("the new number screen to close", change::isFinishing);
        assertEquals(RESULT_OK, shadowOf(change).getResultCode());
        // Hands the new-number screen's result back to the verification screen, which closes when
        // the next step reports RESULT_OK.
        shadowOf(verify).receiveResult(change.getIntent(), RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(verify.isFinishing());
        c.pause().resume();
        waitUntil("the new number", () -> texts(safe).contains("13800000007"));
    }

    /**
     * Both code screens are launched directly, without going through the steps before them.
     */
    @Test
    public void aCodePageThatAnswersNothingIsAFailedHumanCheck() throws Exception {
        useAccountData();
        login("13800000001", "Abc12345");
        AccountVerificationActivity verify = launch(AccountVerificationActivity.class);
        AccountChangePhoneActivity change = launch(AccountChangePhoneActivity.class);
        type(change, R.id.phone, "13800000007");
        for (android.app.Activity a : List.of(verify, change)) {
            tap(a, R.id.verification_code_btn);
            // the page's script gave back nothing (null) or an empty text ("")
            for (String none : new String[]{"null", "\"\""}) {
                // Both a null and an empty answer count as a failed human check, and each shows
                // the same toast.
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastEvaluatedJavascriptCallback().onReceiveValue(none);
                assertEquals("人机验证失败,请重试或使用其他登录方式", toast());
            }
            // After the failure the code button is enabled again, so the user can retry.
            assertTrue(a.findViewById(R.id.verification_code_btn).isEnabled());
        }
    }

    @Test
    public void setAndChangePasswordCheckInTheCodesOrder() throws Exception {
        useAccountData();
        // This user logs in by code and has no password, so the set row shows instead of the
        // change row.
        loginWithCode("13800000002");
        ActivityController<AccountSafeIndexActivity> c = Robolectric.buildActivity(AccountSafeIndexActivity.class).setup();
        AccountSafeIndexActivity safe = c.get();
        waitUntil("the account", () -> texts(safe).contains("13800000002"));
        assertFalse(visible(safe, R.id.change_pswd_layout));
        tap(safe, R.id.setting_pswd_layout);
        AccountSetPswdActivity set = next(AccountSetPswdActivity.class);
        assertTrue(texts(set).contains("设置登录密码"));
        // Each row trips exactly one check, in the code's order. For example, "abc12" is 5
        // characters and fails on length, while "abcdefg" is 7, passes the 6–30 length check and
        // fails on having one kind only.
        String[][] steps = {{"", "", "请输入密码"}, {"abc12", "", "密码长度需8-30位"}, {"abcdefg", "", "密码需数字，英文和符号至少包含两种"},
                {"abc123", "", "请输入确认密码"}, {"abc123", "abc124", "2次密码输入不一致,请重新输入"}};
        for (String[] st : steps) {
            type(set, R.id.pswd, st[0]);
            type(set, R.id.confirm_pswd, st[1]);
            tap(set, R.id.save);
            assertEquals(st[2], toast());
        }
        // While any local check fails, no request reaches the server.
        assertNull(last("/api/v1/user/set-pwd"));
        // The password field still holds "abc123" from the last row, so only the confirmation is
        // retyped.
        type(set, R.id.confirm_pswd, "abc123");
        tap(set, R.id.save);
        waitUntil("the set screen to close", set::isFinishing);
        assertEquals("设置成功", toast());

        c.pause().resume();
        waitUntil("the change row", () -> visible(safe, R.id.change_pswd_layout));
        assertFalse(visible(safe, R.id.setting_pswd_layout));
        tap(safe, R.id.change_pswd_layout);
        AccountChangePswdActivity change = next(AccountChangePswdActivity.class);
        // Here "ab1" fails on length, "12345678" is all digits, and "Abcdef" passes because it has
        // upper and lower case.
        steps = new String[][]{{"", "", "", "请输入原密码"}, {"abc123", "", "", "请输入新密码"}, {"abc123", "ab1", "", "新密码长度需8-30位"},
                {"abc123", "12345678", "", "新密码需数字，英文和符号至少包含两种"}, {"abc123", "Abcdef", "", "请输入确认密码"},
                {"abc123", "Abcdef", "Abcdeg", "2次密码输入不一致,请重新输入"}};
        for (String[] st : steps) {
            type(change, R.id.old_pswd, st[0]);
            type(change, R.id.pswd, st[1]);
            type(change, R.id.confirm_pswd, st[2]);
            tap(change, R.id.save);
            assertEquals(st[3], toast());
        }
        // A wrong old password passes every local check and is refused only by the server. The
        // screen stays open after the refusal.
        type(change, R.id.old_pswd, "abc124");
        type(change, R.id.confirm_pswd, "Abcdef");
        tap(change, R.id.save);
        waitUntil("the server's message", () -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());
        type(change, R.id.old_pswd, "abc123");
        tap(change, R.id.save);
        waitUntil("the change screen to close", change::isFinishing);
        assertEquals("修改成功", toast());
        // Logging in with the new password proves the change reached the server.
        assertEquals("13800000002", me(login("13800000002", "Abcdef")).getString("mobile"));
    }

    @Test
    public void bindWeChatOnlyWhileUnbound() throws Exception {
        useAccountData();
        // the login screen, closed once logged in, answers no later WeChat code
        Robolectric.buildActivity(LoginActivity.class).create().destroy();
        login("13800000001", "Abc12345");
        AccountSafeIndexActivity safe = launch(AccountSafeIndexActivity.class);
        waitUntil("the account", () -> texts(safe).contains("未绑定"));
        // Without an installed WeChat package the bind row would not start WeChat.
        installWeChat();
        tap(safe, R.id.bind_wechat_layout);
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        // Simulates WeChat returning an OK auth response with code "wx_long" to the app's entry
        // activity.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx_long");
        waitUntil("the bound WeChat", () -> texts(safe).contains("微信用户"));
        assertEquals("绑定成功", toast());
        // The code goes to the bind endpoint and not to the third-party login, because the
        // destroyed login screen no longer answers it.
        assertEquals("wx_long", last("/api/v1/user/third-auth/wechat").param("third_code"));
        assertNull(last("/api/v1/user/login/third"));
        tap(safe, R.id.bind_wechat_layout);
        // Once WeChat is bound, tapping the row starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void findPasswordThenTheNewPasswordLogsIn() throws Exception {
        useAccountData();
        LoginActivity login = launch(LoginActivity.class);
        idle(100);
        // Switching to password login shows the forgotten-password link.
        tap(login, R.id.password_login_btn);
        tap(login, R.id.forget_pswd);
        // The new-number screen also serves password recovery, under its own title and button.
        AccountChangePhoneActivity find = next(AccountChangePhoneActivity.class);
        assertTrue(texts(find).containsAll(List.of("找回密码", "下一步")));
        type(find, R.id.phone, "13800000001");
        tap(find, R.id.verification_code_btn);
        answerNvc(find.findViewById(R.id.webview));
        type(find, R.id.code, server().smsCode("13800000001"));
        tap(find, R.id.confirm);
        AccountSetPswdActivity set = next(AccountSetPswdActivity.class);
        assertTrue(texts(set).contains("找回密码"));
        type(set, R.id.pswd, "Xyz98765");
        type(set, R.id.confirm_pswd, "Xyz98765");
        tap(set, R.id.save);
        waitUntil("the new password screen to close", set::isFinishing);
        assertEquals("设置成功", toast());
        // Delivers the set screen's result to the recovery screen, which then closes.
        shadowOf(find).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        assertTrue(find.isFinishing());

        type(login, R.id.phone_et, "13800000001");
        type(login, R.id.password_et, "Xyz98765");
        tap(login, R.id.login_btn);
        waitUntil("the login screen to close", login::isFinishing);
        // A successful login with the new password stores a token that the server recognises as
        // this user.
        assertEquals("龙城市民", me(token()).getString("nickname"));
    }

    @Test
    public void cancelAccountAfterTheNoticeAndACode() throws Exception {
        useAccountData();
        String old = login("13800000001", "Abc12345");
        MoreSettingActivity more = launch(MoreSettingActivity.class);
        // The settings screen first loads the profile from the server; the test waits for that
        // request and idles so its answer is handled before the tap.
        waitUntil("the phone", () -> last("/api/v1/user/my") != null);
        idle(200);
        tap(more, R.id.cancelAccount);
        CancleAccountWebActivity notice = next(CancleAccountWebActivity.class);
        // The notice is loaded into the web view with loadDataWithBaseURL once the server's text
        // arrives.
        waitUntil("the notice", () -> shadowOf(notice.webview).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h3>注销须知</h3><p>注销后账号不可恢复</p>", shadowOf(notice.webview).getLastLoadDataWithBaseURL().data);
        tap(notice, R.id.next);
        // Moving on from the notice closes it before the verification screen starts.
        assertTrue(notice.isFinishing());

        AccountVerificationActivity verify = next(AccountVerificationActivity.class);
        assertTrue(texts(verify).contains("13800000001"));
        tap(verify, R.id.next);
        assertEquals("请输入验证码", toast());
        tap(verify, R.id.verification_code_btn);
        answerNvc(verify.findViewById(R.id.webview));
        type(verify, R.id.code, server().smsCode("13800000001"));
        tap(verify, R.id.next);
        // For cancellation, the verification screen itself sends the request once the code is
        // right.
        waitUntil("the verification screen to close", verify::isFinishing);
        assertEquals("注销成功", toast());
        assertEquals("DELETE", last("/api/v1/user/cancel-account").method);
        // After cancelling, the stored token is cleared and the settings screen is closed.
        assertEquals("", token());
        assertTrue(more.isFinishing());
        // me returns null when the response is unsuccessful, so the old token is no longer valid.
        assertNull(me(old));
    }
}
