/*
 * Drives the services tab, service search, user page, settings, night mode, font size and points
 * sign-in under Robolectric: each test seeds server data with useData, opens a screen from its
 * entry, then checks visible texts, started intents, stored preferences and the requests the
 * server saw. Helpers not declared here (launch, idle, waitUntil, texts, find, nextStarted,
 * server, login, toast, app) come from JobTestBase. The private helpers turn taps, pulls and drags
 * into view clicks or synthetic touch events. setUp replaces the application's WeChat API before
 * each test so that mini program launches are recorded in two parallel lists, in call order.
 */
package tv.fenmevik.kanchangzhou;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.db.DhDB;
import net.duohuo.core.ioc.Ioc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import tv.fenmevik.kanchangzhou.bean.SearchHistory;
import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.integralshop.signin.IntegralSignInActivity;
import tv.fenmevik.kanchangzhou.service.ServiceFragment;
import tv.fenmevik.kanchangzhou.service.ServiceSearchActivity;
import tv.fenmevik.kanchangzhou.user.ChangeFontSizeActivity;
import tv.fenmevik.kanchangzhou.user.MoreSettingActivity;
import tv.fenmevik.kanchangzhou.user.UserFragment;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.CacheUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.TextSizeSelector;
import tv.fenmevik.kanchangzhou.web.CancleAccountWebActivity;
import tv.fenmevik.kanchangzhou.web.HtmlWebActivity;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;
import tv.fenmevik.kanchangzhou.web.OutHtmlWebActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J29-J31, J38, J39, J41, J44: the services tab and its search, the user page, settings,
 * night mode, font size and the points sign-in, each run from its entry against the backend
 * stand-in.
 */
public class ServiceUserJobsTest extends JobTestBase {
    /**
     * Two groups holding three items: an external link with top colours, a mini program item
     * (link_type 2) that carries only an origin id, and an external link without colours, so the
     * tests can cover both link types and the default bar colour.
     */
    private static final String SERVICES = "{\"services\":["
            + "{\"id\":1,\"title\":\"政务服务\",\"items\":["
            + "{\"title\":\"社保查询\",\"link_type\":1,\"redirectable\":{\"redirect_type\":\"external\",\"redirect_url\":\"http://gov.example/social\"},\"top_color\":\"#1e88e5\",\"top_font_color\":\"white\"},"
            + "{\"title\":\"交通违章\",\"link_type\":2,\"miniapp_origin_id\":\"gh_traffic01\"}]},"
            + "{\"id\":2,\"title\":\"生活服务\",\"items\":["
            + "{\"title\":\"公交查询\",\"link_type\":1,\"redirectable\":{\"redirect_type\":\"external\",\"redirect_url\":\"http://bus.example/cz\"}}]}]}";

    /** What the app asked WeChat to open: the mini programs' origin ids. */
    private final List<String> miniPrograms = new ArrayList<>();
    /** Their versions (release, test or preview). */
    private final List<Integer> miniProgramTypes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The proxy answers every IWXAPI call. Only sendReq with a mini program request is
        // recorded, so both lists grow together and index i in one matches index i in the other.
        CzinfoApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, args) -> {
                    if (m.getName().equals("sendReq") && args[0] instanceof WXLaunchMiniProgram.Req) {
                        miniPrograms.add(((WXLaunchMiniProgram.Req) args[0]).userName);
                        miniProgramTypes.add(((WXLaunchMiniProgram.Req) args[0]).miniprogramType);
                    }
                    // Methods returning boolean get true, so checks made through this API pass.
                    // Every other method gets null.
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    /**
     * Clicks the tab bar child at the given index, lets the main thread run for 100 ms, then
     * returns the first fragment in the manager's list that is added and not hidden. Returns null
     * when none is. Index 3 is the services tab and index 4 the user page in these tests.
     */
    private static Fragment openTab(IndexTabActivity a, int index) {
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(index).performClick();
        idle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(View list) {
        // All four events share one down time and are 50 ms apart. The finger goes from y 20 to
        // 380, a 360-pixel pull downward at a fixed x.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 380, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 380, 0));
    }

    /** Taps the grid cell or list row that shows the text. */
    private static void tapItem(View root, String text) {
        // Fails with the searched text as its message when no view shows it.
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs from the text view to the row or cell that is a direct child of the AdapterView.
        // getPositionForView and performItemClick need that child, not a nested view.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> av = (AdapterView<?>) v.getParent();
        // performItemClick returns false when no item click listener is set. The row's own click
        // handler then gets the tap.
        if (!av.performItemClick(v, av.getPositionForView(v), 0)) {
            v.performClick();
        }
    }

    @Test
    public void j29_servicesTabListsRefreshesAndOpensItems() throws Exception {
        // The directory starts with the two groups and three items of SERVICES.
        useData(SERVICES);
        IndexTabActivity a = launch(IndexTabActivity.class);
        Fragment f = openTab(a, 3);
        assertTrue(f instanceof ServiceFragment);
        ListView list = f.getView().findViewById(R.id.listview);
        waitUntil("services", () -> texts(list).contains("公交查询"));
        // subList(1, 6) leaves out the list's first text, so only group titles and item titles are
        // compared, in server order.
        assertEquals(List.of("政务服务", "社保查询", "交通违章", "生活服务", "公交查询"), texts(list).subList(1, 6));

        // a refresh that brings an empty directory keeps what the user sees
        JSONArray services = server().data().getJSONArray("services");
        server().data().put("services", new JSONArray());
        server().clearRequests();
        pull(list);
        waitUntil("refresh", () -> texts(list).contains("刷新完成"));
        // The pull sent exactly one request, and the rows stay although the answer holds no
        // services.
        assertEquals(1, server().requests().size());
        assertTrue(texts(list).contains("社保查询"));
        // a pull brings the changed directory
        services.getJSONObject(1).getJSONArray("items").add(JSON.parseObject("{\"title\":\"天气预报\",\"link_type\":1}"));
        server().data().put("services", services);
        idle(600);
        pull(list);
        waitUntil("new item", () -> texts(list).contains("天气预报"));

        // A mini program item goes to WeChat as a release build and starts no activity, which the
        // null from nextStarted confirms.
        tapItem(list, "交通违章");
        assertEquals(List.of("gh_traffic01"), miniPrograms);
        assertEquals(List.of(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE), miniProgramTypes);
        assertNull(nextStarted());
        idle(600);
        tapItem(list, "社保查询");
        Intent it = nextStarted();
        assertEquals(OutHtmlWebActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://gov.example/social", it.getStringExtra("url"));
        // The whole item travels as JSON in the data extra, next to its redirect URL in the url
        // extra.
        assertEquals("#1e88e5", JSON.parseObject(it.getStringExtra("data")).getString("top_color"));
        // an item without top_color opens under the plain white bar
        idle(600);
        tapItem(list, "公交查询");
        // The started intent is launched for real so the bar colour can be read. It falls back to
        // white because the bus item has no top_color.
        OutHtmlWebActivity bus = launch(OutHtmlWebActivity.class, nextStarted());
        assertEquals(Color.WHITE, ((ColorDrawable) bus.findViewById(R.id.navi_bar).getBackground()).getColor());
    }

    /**
     * Opens the services tab, taps its search field and launches the search screen from the intent
     * that tap produced. It fails if a different screen was started.
     */
    private static ServiceSearchActivity openSearch(IndexTabActivity a) {
        openTab(a, 3).getView().findViewById(R.id.search).performClick();
        Intent it = nextStarted();
        assertEquals(ServiceSearchActivity.class.getName(), it.getComponent().getClassName());
        return launch(ServiceSearchActivity.class, it);
    }

    @Test
    public void j30_serviceSearchWithHistory() throws Exception {
        useData(SERVICES);
        IndexTabActivity a = launch(IndexTabActivity.class);
        ServiceSearchActivity s = openSearch(a);
        ListView list = s.findViewById(R.id.listview);
        // With no history saved, the list shows only the history header.
        assertEquals(List.of("搜索历史"), texts(list));

        EditText box = s.findViewById(R.id.content);
        server().clearRequests();
        // Two edits 200 ms apart lead to one request, and it carries the final text in its
        // keywords parameter. The first text is never searched.
        box.setText("查");
        idle(200);
        box.setText("查询");
        waitUntil("results", () -> texts(list).contains("公交查询"));
        // The two items whose titles contain the keyword come back, and group titles are not
        // listed.
        assertEquals(List.of("社保查询", "公交查询"), texts(list));
        assertEquals(1, server().requests().size());
        assertEquals("查询", server().requests().get(0).param("keywords"));
        // a keyword without results keeps the earlier results
        box.setText("没有的服务");
        idle(600);
        // The second search reaches the server but returns nothing, and the list still shows the
        // two earlier results.
        waitUntil("second search", () -> server().requests().size() == 2);
        idle(100);
        assertEquals(List.of("社保查询", "公交查询"), texts(list));

        tapItem(list, "社保查询");
        Intent it = nextStarted();
        assertEquals(OutHtmlWebActivity.class.getName(), it.getComponent().getClassName());
        JSONObject data = JSON.parseObject(it.getStringExtra("data"));
        assertEquals("#1e88e5", data.getString("top_color"));
        assertEquals("white", data.getString("top_font_color"));
        // Opening a result also finishes the search screen.
        assertTrue(s.isFinishing());

        // the next search page lists it; a tap searches it again; a mini program result opens WeChat
        s = openSearch(a);
        ListView list2 = s.findViewById(R.id.listview);
        // The keyword that was opened has been saved as history and shows under the header on the
        // next search screen.
        assertEquals(List.of("搜索历史", "社保查询"), texts(list2));
        EditText box2 = s.findViewById(R.id.content);
        box2.setText("违章");
        waitUntil("results", () -> texts(list2).contains("交通违章"));
        // emptying the box shows the history again
        box2.setText("");
        idle(600);
        assertEquals(List.of("搜索历史", "社保查询"), texts(list2));
        // Tapping a history entry copies it into the box and searches it again. The result list
        // then holds only the matching item.
        tapItem(list2, "社保查询");
        assertEquals("社保查询", box2.getText().toString());
        waitUntil("re-search", () -> texts(list2).equals(List.of("社保查询")));
        box2.setText("违章");
        waitUntil("results", () -> texts(list2).contains("交通违章"));
        idle(600);
        tapItem(list2, "交通违章");
        // The list still holds one id, because the list from j29 is a fresh instance here. This
        // confirms that one tap sent one request.
        assertEquals(List.of("gh_traffic01"), miniPrograms);
        assertTrue(s.isFinishing());

        // the bin clears the history
        s = openSearch(a);
        ListView list3 = s.findViewById(R.id.listview);
        // History is listed newest first: the mini program searched last sits above the first
        // search.
        assertEquals(List.of("搜索历史", "交通违章", "社保查询"), texts(list3));
        s.findViewById(R.id.delete).performClick();
        idle(100);
        assertEquals(List.of("搜索历史"), texts(list3));
    }

    /**
     * Two accounts: the first has 120 points (above the VIP1 minimum of 100), an id number and a
     * check-in a minute ago; the second has 30 points and none of these. Check-in rewards run over
     * seven days, and the missions feed the sign-in task list.
     */
    private static final String USERS = "{\"users\":["
            + "{\"id\":1,\"mobile\":\"13800000000\",\"password\":\"Abc12345\",\"nickname\":\"龙城市民\",\"avatar\":\"{base}/img/u1.png\",\"points\":120,\"id_number\":\"320400199001011234\"},"
            + "{\"id\":2,\"mobile\":\"13900000000\",\"password\":\"Abc12345\",\"nickname\":\"常州小李\",\"points\":30}],"
            + "\"levels\":[{\"min\":100,\"name\":\"VIP1\"}],"
            + "\"activity\":[{\"user\":1,\"ref\":\"checkin\",\"at\":\"-1m\"}],"
            + "\"checkin_points\":[5,5,10,10,15,15,30],"
            + "\"missions\":{\"daily\":[{\"title\":\"点赞内容\",\"action\":\"like\",\"total_times\":1,\"points\":1},{\"title\":\"发表评论\",\"action\":\"comment\",\"total_times\":3,\"points\":2}],"
            + "\"new\":[{\"title\":\"实名认证\",\"action\":\"certify\",\"total_times\":1,\"points\":20}]},"
            + "\"pages\":{\"about\":\"<p>关于看常州</p>\",\"user_agreement\":\"<p>协议正文</p>\",\"privacy_agreement\":\"<p>隐私正文</p>\"}}";

    /**
     * Prefix that started removes from URLs, so expected values can name only the route after #.
     */
    private static final String H5 = "http://h5.example/czinfo/#";

    /**
     * Turns the next started intent into "SimpleName route". The greedy regex drops everything up
     * to the last dot of the class name, and H5 is stripped from the url extra. For example,
     * NormalWebActivity with H5 + "mine/question" gives "NormalWebActivity mine/question". Fails
     * with what as its message when nothing was started.
     */
    private static String started(String what) {
        Intent it = nextStarted();
        assertNotNull(what, it);
        String url = it.getStringExtra("url");
        return it.getComponent().getShortClassName().replaceAll(".*\\.", "") + (url == null ? "" : " " + url.replace(H5, ""));
    }

    /** Taps each entry of the user page and names the screen it opened. */
    private static List<String> tapEntries(UserFragment f, int... ids) {
        // Clicks each id in turn and runs the main looper so the click's work is done before the
        // started intent is read. The resource entry name becomes the failure message.
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            f.getView().findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
            out.add(started(f.getResources().getResourceEntryName(id)));
        }
        return out;
    }

    @Test
    public void j31_myPageShowsTheAccountAndOpensEachEntry() throws Exception {
        useData(USERS);
        // A controller is kept so that pause and resume can be driven, which makes the page reload
        // after a login.
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class).setup();
        UserFragment f = (UserFragment) openTab(c.get(), 4);
        View v = f.getView();
        // When logged out, the header asks the user to log in and the sign-in entry shows its
        // default label.
        assertEquals(List.of("点击登录", "积分签到>"), texts(v).subList(0, 2));

        login("13800000000", "Abc12345");
        c.pause().resume();
        waitUntil("profile", () -> texts(v).contains("龙城市民"));
        // First account: nickname, level name from the levels table, certified because of its id
        // number, and signed in today because of the check-in a minute ago.
        assertEquals(List.of("龙城市民", "VIP1", "已认证", "已签到>"), texts(v).subList(0, 4));
        // A certified account hides the certification row. Tapping its badge opens nothing.
        assertEquals(View.GONE, v.findViewById(R.id.certification_layout).getVisibility());
        v.findViewById(R.id.auth_flg).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(nextStarted());
        // Nickname and avatar both lead to the profile editor. The level, questions, order and
        // shop entries open web routes.
        assertEquals(List.of("MessageCenterActivity", "MyCommentListActivity", "MyCollectListActivity", "FollowListActivity",
                        "NormalWebActivity mine/question", "NormalWebActivity order/entry", "NormalWebActivity shop/entry",
                        "AccountSafeIndexActivity", "UserInfoActivity", "UserInfoActivity", "NormalWebActivity mine/grade", "IntegralSignInActivity"),
                tapEntries(f, R.id.message_view, R.id.comment_view, R.id.collect_view, R.id.follow, R.id.my_questions, R.id.order_layout,
                        R.id.shop_layou, R.id.account_safe, R.id.nickName, R.id.pic, R.id.vip_des, R.id.sign_cv));

        // another account: not certified, no level name, not signed in today
        login("13900000000", "Abc12345");
        c.pause().resume();
        waitUntil("profile", () -> texts(v).contains("常州小李"));
        // Second account: with 30 points it is below every level minimum, so no level name shows,
        // and the badge asks for certification.
        assertEquals(List.of("常州小李", "申请认证", "积分签到>"), texts(v).subList(0, 3));
        assertEquals(List.of("CertificationActivity", "CertificationActivity"), tapEntries(f, R.id.auth_flg, R.id.certification_layout));
        v.findViewById(R.id.sign_cv).performClick();
        // The sign-in screen is told that today has no check-in yet: 0, not the default -1.
        assertEquals(0, nextStarted().getIntExtra("has_checkin", -1));
    }

    @Test
    public void myPageLeftBeforeItsProfileArrivesStaysQuiet() throws Exception {
        // The login comes before the activity, so the tab sends its profile request when it opens.
        useData(USERS);
        login("13800000000", "Abc12345");
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class).setup();
        ((ViewGroup) c.get().findViewById(R.id.tabs)).getChildAt(4).performClick();
        // the user backs out of the app while the profile is on its way
        c.get().finish();
        // The activity is destroyed before the answer arrives. The test has no assertion: it
        // passes as long as nothing throws when the late answer is handled in the 300 ms that
        // follow.
        c.pause().stop().destroy();
        waitUntil("the profile request", () -> server().requests().stream().anyMatch(r -> r.path.equals("/api/v1/user/my")));
        idle(300);
    }

    @Test
    public void loginGate_onlyActivityCentreFeedbackAndSettingsOpenLoggedOut() {
        IndexTabActivity a = launch(IndexTabActivity.class);
        UserFragment f = (UserFragment) openTab(a, 4);
        // Logged out, these three entries open their own screens.
        assertEquals(List.of("NormalWebActivity other/activity", "NormalWebActivity other/feedback", "MoreSettingActivity"),
                tapEntries(f, R.id.activity_center, R.id.feedback_layout, R.id.more_setting_layout));
        int[] gated = {R.id.order_layout, R.id.message_view, R.id.comment_view, R.id.collect_view, R.id.account_safe, R.id.my_questions,
                R.id.shop_layou, R.id.certification_layout, R.id.nickName, R.id.auth_flg, R.id.vip_des, R.id.login_des, R.id.sign_cv,
                R.id.pic, R.id.follow};
        // Every other entry sends a logged-out user to the login screen instead.
        for (String screen : tapEntries(f, gated)) {
            assertEquals("LoginActivity", screen);
        }
    }

    /**
     * Creates the parent directories, then writes a file of the given length filled with zero
     * bytes. Only its size matters to the cache totals.
     */
    private static File cacheFile(File dir, String name, int bytes) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
        return f;
    }

    @Test
    public void j38_settingsCacheVersionPagesLogoutAndCancel() throws Exception {
        useData(USERS);
        login("13800000000", "Abc12345");
        // 1536 bytes is 1.5 times 1024, which the settings screen shows as "1.50KB".
        File cached = cacheFile(app().getCacheDir(), "img/a.png", 1536);
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class).setup();
        UserFragment f = (UserFragment) openTab(c.get(), 4);
        f.getView().findViewById(R.id.more_setting_layout).performClick();
        MoreSettingActivity m = launch(MoreSettingActivity.class, nextStarted());
        assertEquals("1.50KB", ((TextView) m.findViewById(R.id.size)).getText().toString());
        assertEquals("1.0.0", ((TextView) m.findViewById(R.id.version)).getText().toString());
        m.findViewById(R.id.clear).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清除缓存成功", toast());
        // After clearing, the size reads "0K" and the file is gone.
        assertEquals("0K", ((TextView) m.findViewById(R.id.size)).getText().toString());
        assertFalse(cached.exists());

        // the server's pages; one it lacks shows nothing
        int[] ids = {R.id.about_layout, R.id.userAgree, R.id.priAgree};
        String[] titles = {"关于我们", "用户协议", "隐私协议"};
        String[] html = {"<p>关于看常州</p>", "<p>协议正文</p>", null};
        // The privacy page is removed from the server data, so the third page has nothing to load.
        server().data().getJSONObject("pages").remove("privacy_agreement");
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            HtmlWebActivity h = launch(HtmlWebActivity.class, nextStarted());
            assertEquals(titles[i], h.getTitle().toString());
            int n = i;
            // Waits for the request for this screen's page key. For pages that exist, it also
            // waits until the web view received HTML through loadDataWithBaseURL.
            waitUntil("page", () -> server().requests().stream().anyMatch(r -> r.path.endsWith("/page/" + h.getIntent().getStringExtra("pageKey")))
                    && (html[n] == null || shadowOf(h.webview).getLastLoadDataWithBaseURL() != null));
            idle(100);
            // Pages that exist must show the server's HTML exactly. The missing page must never
            // have called loadDataWithBaseURL.
            assertEquals(html[i], html[i] == null ? shadowOf(h.webview).getLastLoadDataWithBaseURL()
                    : shadowOf(h.webview).getLastLoadDataWithBaseURL().data);
        }
        // The missing page ends with this toast.
        assertEquals("页面不存在", toast());

        // 注销账号 once the phone has come; 退出登录 drops the token
        waitUntil("phone", () -> server().requests().stream().anyMatch(r -> r.path.equals("/api/v1/user/my")));
        idle(100);
        m.findViewById(R.id.cancelAccount).performClick();
        ShadowLooper.idleMainLooper();
        Intent it = nextStarted();
        assertEquals(CancleAccountWebActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("13800000000", it.getStringExtra("phone"));
        m.findViewById(R.id.login_out).performClick();
        // Logging out leaves the token as an empty string. The "x" default would be returned if
        // the key were gone.
        assertEquals("", SharedPreferencesUtils.get(app(), "token", "x"));
        assertTrue(m.isFinishing());
        c.pause().resume();
        // On resume the user page shows the logged-out header again.
        assertEquals("点击登录", texts(f.getView()).get(0));
    }

    @Test
    public void cacheSize_countsBothCacheDirsDeepAndClearKeepsTheDirs() throws Exception {
        // The total covers the internal and external cache directories and files in nested
        // directories.
        File in = app().getCacheDir(), ext = app().getExternalCacheDir();
        assertEquals("0K", CacheUtil.getTotalCacheSize(app()));
        cacheFile(in, "a/b/c.bin", 1024 * 1024);
        cacheFile(ext, "d.bin", 2 * 1024 * 1024);
        // 1 MiB plus 2 MiB gives "3.00MB".
        assertEquals("3.00MB", CacheUtil.getTotalCacheSize(app()));
        CacheUtil.clearAllCache(app());
        assertEquals("0K", CacheUtil.getTotalCacheSize(app()));
        assertTrue(in.isDirectory() && ext.isDirectory());
        // Clearing deletes all contents but keeps both directories.
        assertEquals(0, in.list().length + ext.list().length);
        cacheFile(in, "f.bin", 1023);
        // 1023 bytes is under one kilobyte and still reads "0K".
        assertEquals("0K", CacheUtil.getTotalCacheSize(app()));
    }

    private static int nightOf(android.app.Activity a) {
        // Keeps only the night bits of uiMode, so the result can be compared with
        // UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        return a.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Test
    public void j39_nightSwitchRecreatesScreensInTheNightThemeAndBack() throws Exception {
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class).setup();
        IndexTabActivity day = c.get();
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightOf(day));
        UserFragment f = (UserFragment) openTab(day, 4);
        ((Switch) f.getView().findViewById(R.id.switch_night)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals(true, SharedPreferencesUtils.get(app(), "is_night", false));
        IndexTabActivity night = c.get();
        assertNotSame(day, night);
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightOf(night));
        // The night theme resolves navigator_bg to this dark colour. The day theme resolves it to
        // another.
        assertEquals(0xFF1E1E1E, night.getResources().getColor(R.color.navigator_bg));
        // a screen opened now comes in the night theme too
        MoreSettingActivity m = launch(MoreSettingActivity.class);
        // The setting applies to screens launched after the switch as well as to the recreated
        // one.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, nightOf(m));

        // The recreated activity has a new fragment, so the tab is opened again to reach its
        // switch.
        f = (UserFragment) openTab(night, 4);
        Switch sw = f.getView().findViewById(R.id.switch_night);
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        ShadowLooper.idleMainLooper();
        assertEquals(false, SharedPreferencesUtils.get(app(), "is_night", true));
        assertNotSame(night, c.get());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, nightOf(c.get()));
        assertNotEquals(0xFF1E1E1E, c.get().getResources().getColor(R.color.navigator_bg));
    }

    /** A tap on the selector at the stop (0 small … 3 super), as TextSizeSelector lays its ticks out. */
    private static void tapStop(TextSizeSelector sel, int stop) {
        // The ticks sit between two 24 dp margins, a third of the inner width apart. For a
        // 480-pixel view with 24-pixel margins, stop 2 lands at 24 + 432 × 2 / 3 = 312.
        int left = TextSizeSelector.dp2px(sel.getContext(), 24);
        float x = left + (sel.getWidth() - 2 * left) * stop / 3f;
        long t = SystemClock.uptimeMillis();
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 80, 0));
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 80, 0));
        // A down and an up at the same x make a tap. The pause lets the selector's listeners run.
        idle(300);
    }

    private static int zoom(android.app.Activity a) {
        // Reads the text zoom of the screen's web view, in percent.
        return ((WebView) a.findViewById(R.id.webview)).getSettings().getTextZoom();
    }

    @Test
    public void j41_fontSizeStoredPreviewedAndSentToTheArticlePage() throws Exception {
        // An article page opened as an info detail. The share menu is later built for this page.
        Intent it = new Intent().putExtra("url", "http://h5.app.example/czinfo/#detail/kczDetail?id=101")
                .putExtra("isInfoDetail", true).putExtra("articleId", "101").putExtra("type", 0);
        NormalWebActivity article = launch(NormalWebActivity.class, it);
        assertEquals(100, zoom(article));
        // The share menu is shown on the article page. Its font-size item opens the font screen.
        CzSharePop pop = CZUtil.share(true, JSON.parseObject("{\"id\":101,\"is_faved\":0}"), 0, article, 1, null);
        idle(100);
        assertTrue(pop.isShowing());
        View item = find(pop.getContentView(), "调整字号");
        // The click handler belongs to the RecyclerView row, so the search climbs from the label
        // to that row.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        ChangeFontSizeActivity fa = launch(ChangeFontSizeActivity.class, nextStarted());
        assertEquals("http://fonts.example/czinfo/#other/previewFont", shadowOf((WebView) fa.findViewById(R.id.webview)).getLastLoadedUrl());
        TextSizeSelector sel = fa.findViewById(R.id.textselector);
        String[] sizes = {"super", "small", "heavy", "normal"};
        // The stops are visited out of order so each stored size is set from a different previous
        // one. Each stop maps to its size name and zoom: 0 small 90, 1 normal 100, 2 heavy 110, 3
        // super 120.
        int[] stops = {3, 0, 2, 1}, zooms = {120, 90, 110, 100};
        for (int i = 0; i < stops.length; i++) {
            tapStop(sel, stops[i]);
            assertEquals(sizes[i], SharedPreferencesUtils.get(app(), "htmlContentSize", ""));
            assertEquals(zooms[i], zoom(fa));
            // The article opened earlier changes zoom too, not only the preview.
            assertEquals(zooms[i], zoom(article));
        }
    }

    @Test
    public void j41_theThumbFollowsADragUpToTheLastStop() throws Exception {
        // The thumb starts at stop 2, heavy.
        SharedPreferencesUtils.put(app(), "htmlContentSize", "heavy");
        TextSizeSelector sel = launch(ChangeFontSizeActivity.class).findViewById(R.id.textselector);
        // The last stop sits one margin in from the right edge. The thumb is read through
        // reflection on its currentPoint field.
        int last = sel.getWidth() - TextSizeSelector.dp2px(sel.getContext(), 24);
        Field thumb = TextSizeSelector.class.getDeclaredField("currentPoint");
        thumb.setAccessible(true);
        long t = SystemClock.uptimeMillis();
        // Moves 5 pixels at a time and caps the final move at the last stop, so the loop ends
        // exactly there.
        for (int x = ((Point) thumb.get(sel)).x; x < last; x = Math.min(x + 5, last)) {
            sel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, Math.min(x + 5, last), 80, 0));
        }
        assertEquals(last, ((Point) thumb.get(sel)).x);
    }

    @Test
    public void fontSizeMapping_zoomAndSelectorStopAgreeForEachStoredSize() throws Exception {
        // A null entry leaves nothing stored, which reads as 100 percent at stop 1, the same as
        // normal.
        String[] stored = {null, "small", "normal", "heavy", "super"};
        int[] zooms = {100, 90, 100, 110, 120}, stops = {1, 0, 1, 2, 3};
        Field thumb = TextSizeSelector.class.getDeclaredField("currentPoint");
        thumb.setAccessible(true);
        for (int i = 0; i < stored.length; i++) {
            if (stored[i] != null) {
                SharedPreferencesUtils.put(app(), "htmlContentSize", stored[i]);
            }
            assertEquals(stored[i], zooms[i], CZUtil.getFontRoomSize());
            TextSizeSelector sel = launch(ChangeFontSizeActivity.class).findViewById(R.id.textselector);
            int left = TextSizeSelector.dp2px(sel.getContext(), 24);
            // Integer division, matching the thumb's integer x. For example, width 480 and margin
            // 24 put stop 1 at 24 + 432 / 3 = 168.
            int x = left + (sel.getWidth() - 2 * left) * stops[i] / 3;
            assertEquals(stored[i], x, ((Point) thumb.get(sel)).x);
        }
        // An unknown stored value falls back to 100 percent.
        SharedPreferencesUtils.put(app(), "htmlContentSize", "huge");
        assertEquals(100, CZUtil.getFontRoomSize());
    }

    private static PopupWindow latestPop() {
        // Robolectric's record of the last popup window shown in the application.
        return shadowOf(app()).getLatestPopupWindow();
    }

    @Test
    public void j44_signInChecksInShowsWeekTasksRulesAndShop() throws Exception {
        // Inserts, before the existing entries, a check-in by the second account one day ago and a
        // like a minute ago, so today is day 2 of a run and the like task is done.
        useData(USERS.replace("\"activity\":[", "\"activity\":[{\"user\":2,\"ref\":\"checkin\",\"at\":\"-1d\"},{\"user\":2,\"ref\":\"like\",\"at\":\"-1m\"},"));
        login("13900000000", "Abc12345");
        ActivityController<IndexTabActivity> c = Robolectric.buildActivity(IndexTabActivity.class).setup();
        UserFragment f = (UserFragment) openTab(c.get(), 4);
        waitUntil("profile", () -> texts(f.getView()).contains("常州小李"));
        f.getView().findViewById(R.id.sign_cv).performClick();
        ShadowLooper.idleMainLooper();
        // Requests are cleared before the launch, so the count below sees only the screen's own
        // check-in.
        server().clearRequests();
        IntegralSignInActivity s = launch(IntegralSignInActivity.class, nextStarted());
        waitUntil("success pop", () -> latestPop() != null && latestPop().isShowing());
        assertTrue(texts(latestPop().getContentView()).contains("签到成功"));
        // Exactly one check-in POST is sent, so opening the screen checks in once.
        assertEquals(1, server().requests().stream().filter(r -> r.method.equals("POST") && r.path.equals("/api/v1/user/checkin")).count());
        // 30 points and 5 for the second day in a row
        waitUntil("balance", () -> "35".equals(((TextView) s.findViewById(R.id.integral)).getText().toString()));
        ViewGroup week = s.findViewById(R.id.week_list);
        // Once loaded, the week has seven cells and today's cell shows a single text.
        waitUntil("week", () -> week.getChildCount() == 7 && texts(week.getChildAt(1)).size() == 1);
        assertEquals(List.of("第1天"), texts(week.getChildAt(0)));
        // Day 1 shows only its title because it is done. Day 3 is still ahead and shows its
        // reward, the third value, 10.
        assertEquals(List.of("第3天", "10"), texts(week.getChildAt(2)));
        // The third child of today's check view is its checked mark.
        assertEquals(View.VISIBLE, ((ViewGroup) week.getChildAt(1).findViewById(R.id.check_Monday_view)).getChildAt(2).getVisibility());
        // seven cells side by side in the row, tops level, each title on one line
        for (int i = 0; i < 7; i++) {
            View cell = week.getChildAt(i);
            assertEquals(0, cell.getTop());
            assertTrue(cell.getRight() <= week.getWidth());
            assertEquals(1, ((TextView) ((ViewGroup) cell).getChildAt(0)).getLineCount());
        }
        ViewGroup tasks = s.findViewById(R.id.task_list);
        waitUntil("tasks", () -> texts(tasks).contains("新手任务"));
        // The like done a minute ago counts as 1/1 with no button. Unfinished tasks show "去完成".
        assertEquals(List.of("每日任务", "点赞内容", "已完成1/1次，奖励1积分", "发表评论", "已完成0/3次，奖励2积分", "去完成",
                "新手任务", "实名认证", "已完成0/1次，奖励20积分", "去完成"), texts(tasks));

        latestPop().getContentView().findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(latestPop().isShowing());
        // After the success popup is closed, this view opens the rules popup.
        s.findViewById(R.id.integral_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(latestPop().isShowing());
        assertEquals("签到规则", texts(latestPop().getContentView()).get(0));
        latestPop().dismiss();
        ShadowLooper.idleMainLooper();
        s.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        // The shop button opens its mall URL. Because that URL does not start with H5, started
        // keeps it whole.
        assertEquals("NormalWebActivity http://mall.example/app/#shop/entry", started("shop"));
        // find returns the first matching button, the comment task's. It starts the home screen
        // with from "sign" and finishes the sign-in screen.
        find(tasks, "去完成").performClick();
        Intent home = nextStarted();
        assertEquals("sign", home.getStringExtra("from"));
        assertTrue(s.isFinishing());
        // Delivering that intent to the home activity selects its first tab.
        c.newIntent(home);
        assertTrue(c.get().tabGroup.getCurrentTabView() == c.get().firstTab);

        // a stale flag: the server answers that today is done, and no success pop comes
        PopupWindow before = latestPop();
        // The extra says no check-in today, but the server refuses. The toast appears, and
        // latestPop staying the same object shows no new popup opened.
        launch(IntegralSignInActivity.class, new Intent().putExtra("has_checkin", 0));
        waitUntil("refusal", () -> "今日已签到".equals(toast()));
        idle(200);
        assertSame(before, latestPop());
    }

    @Test
    public void searchHistory_listsEachTitleOnceNewestFirstUntilTheBinClearsIt() {
        // The table is emptied first so only the four saves below are counted.
        DhDB db = Ioc.get(DhDB.class);
        db.deleteAll(SearchHistory.class);
        for (String t : new String[]{"社保查询", "公交查询", "社保查询", "天气预报"}) {
            db.save(new SearchHistory(t));
        }
        ServiceSearchActivity s = launch(ServiceSearchActivity.class);
        // The repeated title is listed once, at the place of its later save, so the order is
        // newest first.
        assertEquals(List.of("搜索历史", "天气预报", "社保查询", "公交查询"), texts(s.findViewById(R.id.listview)));
        s.findViewById(R.id.delete).performClick();
        // The bin empties the stored table, not just the list, and a new search screen shows only
        // the header.
        assertTrue(db.queryAll(SearchHistory.class).isEmpty());
        s = launch(ServiceSearchActivity.class);
        assertEquals(List.of("搜索历史"), texts(s.findViewById(R.id.listview)));
    }
}
