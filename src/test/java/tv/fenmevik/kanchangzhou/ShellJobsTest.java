/*
 * Drives the app's shell under Robolectric against the backend server, loaded from the shell data
 * file: the splash countdown and its ad, the first-launch guide, the tab host with its pop-up ad
 * and link routing, the token refresh on 401 answers, and the device id. Each test hands the data
 * to useData, starts screens with launch or buildActivity, and reads the activities the app starts
 * one at a time from the started-activity queue. Timing is controlled throughout. Frames and
 * delayed work run only when idle or waitUntil advance the looper, and pause() lets real time pass
 * the tap guard between clicks.
 */
package tv.fenmevik.kanchangzhou;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import net.duohuo.core.ioc.Ioc;

import tv.fenmevik.kanchangzhou.base.uitl.DeviceUuidFactory;
import tv.fenmevik.kanchangzhou.czinfo.CzInfoFragment;
import tv.fenmevik.kanchangzhou.index.IndexFragment;
import tv.fenmevik.kanchangzhou.index.SpecialActivity;
import tv.fenmevik.kanchangzhou.index.floatview.RadioFloatViewService;
import tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView;
import tv.fenmevik.kanchangzhou.live.LiveFragment;
import tv.fenmevik.kanchangzhou.present.CollectPresenter;
import tv.fenmevik.kanchangzhou.present.PreAdvertDataPresenter;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.service.ServiceFragment;
import tv.fenmevik.kanchangzhou.user.UserFragment;
import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1-J3: the splash with its ad and the first-launch guide, the five tabs with the pop-up ad and
 * the routing of links, and the session kept by the request interceptor.
 */
public class ShellJobsTest extends JobTestBase {

    /**
     * Frames come as the test lets time pass: by itself Robolectric runs a frame at once and moves
     * its clock on, so an endless animation (the spinning audio cover) would run its clock away.
     */
    @Before
    public void hostLikeADevice() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Creates the app's service and lets bindService hand its binder to the caller, as Android
     * does (Robolectric by itself connects callers with a null binder).
     */
    static <S extends Service> S bindable(Class<S> cls) {
        // create() runs onCreate, so the binder registered below comes from a fully created
        // instance. That same instance is returned to the test.
        S service = Robolectric.buildService(cls).create().get();
        Intent intent = new Intent(app(), cls);
        // Robolectric matches later bindService calls against this explicit intent, and those
        // calls then receive this service's real binder instead of null.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /**
     * Returns the raw JSON text so a test can edit it with plain string replaces before passing it
     * to useData. If the resource is absent, the stream is null and readAllBytes fails.
     */
    static String data() throws IOException {
        try (InputStream in = ShellJobsTest.class.getResourceAsStream("/shell/data.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the 500 ms tap guard (CZUtil.isFastClick) pass. */
    static void pause() throws InterruptedException {
        // This is a real sleep, so wall-clock time passes and not just the looper clock. 600 ms
        // clears the 500 ms guard with 100 ms to spare.
        Thread.sleep(600);
    }

    /** The next started activity of the class, skipping others. */
    static Intent started(Class<?> cls) {
        // Every intent taken here is removed from the queue, including the ones skipped. A later
        // started() or nextStarted() therefore cannot see an intent passed over here. Intents with
        // no component are skipped as well.
        for (Intent it = nextStarted(); it != null; it = nextStarted()) {
            if (it.getComponent() != null && it.getComponent().getClassName().equals(cls.getName())) {
                return it;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Fetches the ad slots as the splash does and waits until they are stored. */
    static void prefetchAds() {
        // The request returns before its answer is stored, so the next line polls the stored
        // preference instead of assuming it is already filled.
        new PreAdvertDataPresenter().request();
        // The default "" keeps toString safe before anything is stored. The check passes once the
        // stored ad data contains a slot key taken from the data file.
        waitUntil("ad slots stored", () -> SharedPreferencesUtils.get(app(), "AdverteData", "").toString().contains("kjgg"));
    }

    static String text(android.app.Activity a, int id) {
        // Throws if the id is missing from the layout or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j1SplashCountsDownFromTheAdThenOpensGuideOnceAndTabsAfter() throws Exception {
        useData(data());
        WelcomeActivity first = launch(WelcomeActivity.class);
        // Both must be ready before the tap below. Tapping close while the home columns are still
        // empty brings up the wait dialog checked in the next test, instead of leaving the splash.
        waitUntil("ad slots and columns loaded", () -> SharedPreferencesUtils.get(app(), "AdverteData", "").toString().contains("dflnr7")
                && !Ioc.get(ConfigService.class).loadPage(AllColumnPopuView.indexColumns).isEmpty());
        // On the first launch, tapping close leaves for the guide rather than the tabs.
        first.findViewById(R.id.close).performClick();
        started(GuideActivity.class);
        assertTrue(first.isFinishing());

        // the next launch shows the stored splash ad and counts down from its serve_time (2 s)
        WelcomeActivity next = launch(WelcomeActivity.class);
        // No ad was stored when the first launch began, so only this launch shows it. The
        // countdown starts at the slot's serve_time, which gives "2s跳过".
        waitUntil("2s跳过", () -> "2s跳过".equals(text(next, R.id.close)));
        // The close button was tapped moments ago, so the tap guard would swallow the tap on the
        // ad.
        pause();
        next.findViewById(R.id.bg).performClick();
        // Tapping the ad opens the special page with id 8 while the splash itself stays open.
        assertEquals("8", started(SpecialActivity.class).getStringExtra("id"));
        // The countdown keeps running after the ad tap, going from 2 to 1 and then to the end.
        waitUntil("1s跳过", () -> "1s跳过".equals(text(next, R.id.close)));
        waitUntil("the end of the count", next::isFinishing);
        // The guide is not started again on this launch; the splash goes straight to the tabs.
        started(IndexTabActivity.class);
    }

    @Test
    public void j1WithoutAdImageCountsThreeSecondsAndWithoutColumnsAsksToWait() throws Exception {
        // a splash ad slot without an image, and no home columns on the server yet
        useData(data().replace("[{\"src\": \"{base}/img/splash.png\"}]", "[]").replace("\"columns\"", "\"no_columns\""));
        // The ad slots must be stored before the splash is created, because the splash reads them
        // at start.
        prefetchAds();
        WelcomeActivity a = launch(WelcomeActivity.class);
        // With no image in the slot, the countdown falls back to three seconds instead of a
        // serve_time.
        waitUntil("3s跳过", () -> "3s跳过".equals(text(a, R.id.close)));
        a.findViewById(R.id.close).performClick();
        // The latest dialog is the one opened by this tap, since each tap on close opens a new
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(List.of("提示", "首页配置加载中...")));
        dialog.findViewById(R.id.confirm).performClick();   // 再试试 stays
        assertFalse(a.isFinishing());
        // The second tap opens a fresh dialog. Its cancel button finishes the splash without
        // opening any screen.
        a.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(a.isFinishing());
        // After cancel the queue stays empty: neither the guide nor the tabs start.
        assertEquals(null, nextStarted());
    }

    @Test
    public void j2TabsSwitchPopAdJumpsAndLinksRoute() throws Exception {
        useData(data());
        prefetchAds();
        // Registered before the tab screen starts, so any bind to this service made during its
        // creation gets a real binder.
        bindable(RadioFloatViewService.class);
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class,
                new Intent(app(), IndexTabActivity.class)).setup();
        IndexTabActivity a = c.get();
        // Advances the looper by 1100 ms so that work posted with a delay at start, including the
        // pop-up ad, runs.
        idle(1100);
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Waits out the tap guard, which the clicks made during setup may have armed.
        pause();
        pop.getContentView().findViewById(R.id.img).performClick();
        // The pop-up's image opens the article it names, with articleId 7.
        assertEquals("7", started(NormalWebActivity.class).getStringExtra("articleId"));
        idle(100);
        pop.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(pop.isShowing());

        LinearLayout tabs = a.findViewById(R.id.tabs);
        Class<?>[] shown = {IndexFragment.class, LiveFragment.class, CzInfoFragment.class, ServiceFragment.class, UserFragment.class};
        // Goes from the last tab back to the first. The screen opens on the home tab, so clicking
        // index 0 first would change nothing. The order here makes every click a real switch, from
        // UserFragment at index 4 down to IndexFragment at index 0.
        for (int i = shown.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            idle(100);
            assertEquals(shown[i], visibleFragment(a).getClass());
        }

        // a shared link to an article opens its page with the id of the link
        pause();
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kanchangzhou://app/kczDetail?id=7")));
        Intent article = started(NormalWebActivity.class);
        assertEquals("7", article.getStringExtra("articleId"));
        assertEquals("http://h5.app.example/czinfo/#detail/kczDetail?id=7", article.getStringExtra("url"));

        // the radio's ball or notification opens the live tab on the radio page
        c.newIntent(new Intent().putExtra("parent_id", "radio"));
        // The intent carries only the parent_id extra. The switch to the radio page finishes
        // within the next 700 ms of looper time.
        idle(700);
        assertEquals(LiveFragment.class, visibleFragment(a).getClass());
        // The radio page sits at index 2 of the live tab's ViewPager.
        assertEquals(2, ((ViewPager) visibleFragment(a).getView().findViewById(R.id.page)).getCurrentItem());

        // 去完成 from the sign-in page comes back to the home tab
        c.newIntent(new Intent().putExtra("from", "sign"));
        // No idle is needed here because this switch completes inside onNewIntent.
        assertEquals(IndexFragment.class, visibleFragment(a).getClass());
    }

    /**
     * The tab host hides the inactive tab fragments rather than removing them. The visible one is
     * therefore the single fragment that is added and not hidden. The assert fails on zero or on
     * several.
     */
    static Fragment visibleFragment(IndexTabActivity a) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void j2PopAdShowsNoMoreOftenThanItsDisplayTimes() throws Exception {
        useData(data());
        prefetchAds();
        int shows = 0;
        PopupWindow last = null;
        // Each pass builds a brand-new tab screen, as a fresh launch would.
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(IndexTabActivity.class, new Intent(app(), IndexTabActivity.class)).setup();
            idle(1100);
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            // getLatestPopupWindow keeps returning the previous window if this launch showed none.
            // Comparing against last makes sure each window is counted only once.
            if (pop != null && pop != last && pop.isShowing()) {
                shows++;
                // Dismissed so the window cannot still be showing when the next pass checks.
                pop.dismiss();
            }
            last = pop;
        }
        // Three launches yield two shows. The display-times limit in the data file stops the third
        // one.
        assertEquals(2, shows);
    }

    @Test
    public void j2LinkIdIsTheIdParameterOnly() throws Exception {
        useData(data());
        // The link carries both id=42 and from=singlemessage; only id becomes the articleId.
        Robolectric.buildActivity(IndexTabActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("kanchangzhou://app/czDetail?id=42&from=singlemessage"))).setup();
        Intent article = started(NormalWebActivity.class);
        assertEquals("42", article.getStringExtra("articleId"));
        // A czDetail link opens the page with type 1.
        assertEquals(1, article.getIntExtra("type", 0));
        // Lets the tap guard pass, so that the second link is not ignored as a fast repeat, which
        // would make the check below pass for the wrong reason.
        pause();
        // a link without an id opens nothing
        Robolectric.buildActivity(IndexTabActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("kanchangzhou://app/kczDetail?from=singlemessage"))).setup();
        // Drains the whole queue, so no started intent of any kind may be the article page.
        for (Intent it = nextStarted(); it != null; it = nextStarted()) {
            assertFalse(NormalWebActivity.class.getName().equals(it.getComponent().getClassName()));
        }
    }

    @Test
    public void j2AnInternalJumpOfAnUnknownTypeOpensNothing() {
        // With this set, starting an activity that no manifest entry resolves throws. That makes
        // this a check that JumpUtil starts nothing, not that a start failed quietly.
        shadowOf(app()).checkActivities(true);
        // fastjson accepts the unquoted keys and single-quoted values of this lenient JSON.
        JumpUtil.go(Robolectric.setupActivity(Activity.class), JSONObject.parseObject("{redirect_type:'internal',redirectable_type:'quiz',redirectable_id:'5'}"));
        assertNull(nextStarted());
    }

    @Test
    public void j3ExpiredTokenIsRefreshedOnceAndTheRequestReplayedWithHeaders() throws Exception {
        BackendServer server = useData(data());
        // login returns the token stored for the session; it is kept as old to compare with the
        // renewed one.
        String old = login("13800000000", "Abc12345");
        // Stored so that every request below must carry it as the deviceToken header.
        SharedPreferencesUtils.put(app(), "deviceToken", "push-token-1");
        // From here on the server rejects the tokens it issued, so the next user request gets a
        // 401.
        server.expireTokens();
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class, new Intent(app(), IndexTabActivity.class)).setup();
        IndexTabActivity a = c.get();
        // Clears the requests made during setup, leaving only the ones caused by the tab click.
        server.clearRequests();
        ((LinearLayout) a.findViewById(R.id.tabs)).getChildAt(4).performClick();
        waitUntil("nickname shown", () -> "龙城市民".equals(text(a, R.id.nickName)));

        List<BackendServer.Req> sent = new ArrayList<>();
        for (BackendServer.Req r : server.requests()) {
            if (r.path.startsWith("/api/v1/user/")) {
                sent.add(r);
            }
        }
        // The expected order is: the first GET /my with the old token gets 401, then one PUT
        // refresh, then the GET replayed. Exactly three user requests.
        assertEquals("GET /api/v1/user/my", sent.get(0).method + " " + sent.get(0).path);
        assertEquals("Bearer " + old, sent.get(0).headers.get("Authorization"));
        assertEquals("PUT /api/v1/user/token/refresh", sent.get(1).method + " " + sent.get(1).path);
        assertEquals("GET /api/v1/user/my", sent.get(2).method + " " + sent.get(2).path);
        assertEquals(3, sent.size());
        String renewed = (String) SharedPreferencesUtils.get(app(), "token", "");
        assertNotEquals(old, renewed);
        assertEquals("Bearer " + renewed, sent.get(2).headers.get("Authorization"));
        // The headers are checked on every request, the refresh included, so the interceptor adds
        // them to replays and refreshes too.
        for (BackendServer.Req r : server.requests()) {
            assertEquals("application/vnd.zhengqihao.v1+json", r.headers.get("Accept"));
            assertEquals(CzinfoApplication.getDeviceId_2(), r.headers.get("X-Client-HashID"));
            assertEquals("push-token-1", r.headers.get("deviceToken"));
        }
        // A refresh that succeeds never opens the login page.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // the renewed token expires too: one more refresh, and the page fills again
        server.expireTokens();
        server.clearRequests();
        ((TextView) a.findViewById(R.id.nickName)).setText("");
        // Pausing and resuming makes the user page fetch its data again, refilling the nickname
        // blanked above.
        c.pause().resume();
        waitUntil("nickname shown again", () -> "龙城市民".equals(text(a, R.id.nickName)));
        // Leaves time for any stray second refresh to reach the server before the count is taken.
        idle(500);
        assertEquals(1, refreshes(server));
        // Two GET /my requests: the one refused with 401 and its replay.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/api/v1/user/my")).count());
    }

    @Test
    public void j3UnauthorizedWithoutTokenOrAfterAFailedRefreshOpensLogin() throws Exception {
        BackendServer server = useData(data());
        // Puts an activity in the foreground before the presenters run and the login page is
        // opened.
        launch(GuideActivity.class);
        // no token: straight to the login page
        new CollectPresenter(null).request("7", false);
        // This polls nextStarted, which consumes each intent it reads until the login page shows
        // up.
        waitUntil("login opened", () -> {
            Intent it = nextStarted();
            return it != null && LoginActivity.class.getName().equals(it.getComponent().getClassName());
        });
        // With no token there is nothing to refresh, so the 401 goes straight to login.
        assertEquals(0, refreshes(server));

        // a token the server no longer knows: one refresh, it fails, login opens
        SharedPreferencesUtils.put(app(), "token", "gone");
        new CollectPresenter(null).request("7", false);
        waitUntil("login opened", () -> {
            Intent it = nextStarted();
            return it != null && LoginActivity.class.getName().equals(it.getComponent().getClassName());
        });
        idle(500);
        assertEquals(1, refreshes(server));
        // after the failure later 401s try no refresh
        new CollectPresenter(null).request("7", true);
        waitUntil("second 401", () -> server.requests().stream().anyMatch(r -> r.path.endsWith("/unfav")));
        idle(500);
        assertEquals(1, refreshes(server));
        // The second 401 opened no login page either.
        assertEquals(null, nextStarted());

        // a later login's expired token is refreshed and the request replayed
        login("13800000000", "Abc12345");
        server.expireTokens();
        new CollectPresenter(null).request("7", false);
        // Requests are not cleared in this test, so the count adds up: 1 fav with no token, plus 1
        // with "gone", plus this 401 and its replay, giving 4.
        waitUntil("the replay", () -> server.requests().stream().filter(r -> r.path.endsWith("/7/fav")).count() == 4);
        // The total counts the failed refresh and this new one.
        assertEquals(2, refreshes(server));
    }

    @Test
    public void j3RequestsRefusedTogetherShareOneRefresh() throws Exception {
        BackendServer server = useData(data());
        launch(GuideActivity.class);
        login("13800000000", "Abc12345");
        server.expireTokens();
        server.clearRequests();
        // Both requests are sent back to back. Each receives a 401 for the same expired token.
        new CollectPresenter(null).request("7", false);
        new CollectPresenter(null).request("8", false);
        // both 401s are in before the app handles either
        while (server.requests().size() < 2) {
            Thread.sleep(10);
        }
        Thread.sleep(300);
        // Two refused fav requests plus their two replays make 4.
        waitUntil("both replayed", () -> server.requests().stream().filter(r -> r.path.endsWith("/fav")).count() == 4);
        idle(500);
        // One refresh serves both refused requests, and no login page opens.
        assertEquals(1, refreshes(server));
        assertNull(nextStarted());
    }

    @Test
    public void j3TheDeviceIdIsBuiltOnFirstLaunchWithItsSourceDigit() throws Exception {
        // The device id is cached in a static field and in the device_id preferences. Both are
        // cleared so the next call builds the id again.
        Field uuid = DeviceUuidFactory.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
        app().getSharedPreferences("device_id", 0).edit().clear().commit();
        // The id is the name-based UUID of the ANDROID_ID that TestCzinfoApplication sets, with
        // its first character replaced by the source digit 1.
        assertEquals("1" + UUID.nameUUIDFromBytes("5e2f0c1d9a8b7c6d".getBytes()).toString().substring(1), CzinfoApplication.getDeviceId_2());
        // a device without ANDROID_ID uses its phone's device id
        uuid.set(null, null);
        app().getSharedPreferences("device_id", 0).edit().clear().commit();
        // With no ANDROID_ID, the phone's device id is used; this needs the READ_PHONE_STATE
        // permission granted below.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("867530912345678");
        // The same scheme applies, with source digit 2 and the phone's device id as the UUID
        // input.
        assertEquals("2" + UUID.nameUUIDFromBytes("867530912345678".getBytes()).toString().substring(1), CzinfoApplication.getDeviceId_2());
    }

    static long refreshes(BackendServer server) {
        // Counts refresh calls in the requests the server has logged since its last clear.
        return server.requests().stream().filter(r -> r.path.equals("/api/v1/user/token/refresh")).count();
    }
}
