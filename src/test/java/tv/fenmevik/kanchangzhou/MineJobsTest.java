/*
 * Drives the logged-in user's notice, reply, like, push, comment and collect screens end to end.
 * Each test loads JSON into the shared server object and logs in, then launches an activity or
 * opens it from the message centre. It reaches the ListView through list or tab, waits for a known
 * text and compares the list's texts in order. It then taps rows through row and tap to check
 * which activity and url or id each one starts. The default time zone is swapped before and
 * restored after every test, so shown times match the data.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.user.GetPraiseListActivity;
import tv.fenmevik.kanchangzhou.user.HistoryMessageActivity;
import tv.fenmevik.kanchangzhou.user.MessageCenterActivity;
import tv.fenmevik.kanchangzhou.user.MyCollectListActivity;
import tv.fenmevik.kanchangzhou.user.MyCommentListActivity;
import tv.fenmevik.kanchangzhou.user.ReplyMyMessageActivity;
import tv.fenmevik.kanchangzhou.user.SystemMessageActivity;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J40 message centre, J42 my comments and J43 my collects, as UserFragment opens them after login,
 * against the backend stand-in with src/test/resources/mine/data.json (user 1 has replies, likes
 * from users 2 and 3, comments and collects in both families; user 3 has nothing).
 */
public class MineJobsTest extends JobTestBase {
    /**
     * Captured once at class load, before any test changes it, so zone() can put back the JVM's
     * own default after each test.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** The device is in Changzhou, so notice times read as the server wrote them. */
    @Before
    public void changzhou() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void zone() {
        // Restores the zone so later tests in the same JVM are not left on the shifted default.
        TimeZone.setDefault(ZONE);
    }

    private void data(String mobile) throws IOException {
        // The path is relative to the working directory, so the tests must run from the module
        // root; the data is loaded before logging in, the same order the empty-state test uses.
        useData(new String(Files.readAllBytes(Paths.get("src/test/resources/mine/data.json")), StandardCharsets.UTF_8));
        login(mobile, "Abc12345");
    }

    /** The list under root once it shows this text. */
    private static ListView list(View root, String shown) {
        ListView lv = root.findViewById(R.id.listview);
        // Waiting for a known text, not just for the view, keeps assertions off a list whose first
        // page is still loading; the view lookup happens before the wait, so the id must already
        // be in the tree.
        waitUntil(shown, () -> texts(lv).contains(shown));
        return lv;
    }

    private static ListView list(Activity a, String shown) {
        return list(a.getWindow().getDecorView(), shown);
    }

    /** The page of a two-tab screen (0 看常州, 1 常州号). */
    private static View tab(Activity a, int i) {
        // Index i follows the fragment manager's order, which these tests take to be the tab
        // order; the cast fails for a screen that is not a FragmentActivity.
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(i).getView();
    }

    private static View row(ListView lv, String text) {
        // Scans only rows currently attached as children, so a row scrolled out of the visible
        // area is reported as missing.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(lv));
    }

    /** Taps the row's view (past the shared 500 ms click throttle); the screen it starts, or null. */
    private static String tap(ListView lv, String text, int viewId) {
        // Waits 600 ms, longer than the 500 ms throttle, so a second tap in the same test is not
        // dropped.
        idle(600);
        row(lv, text).findViewById(viewId).performClick();
        Intent it = nextStarted();
        if (it == null) {
            return null;
        }
        String cls = it.getComponent().getClassName();
        // Reduces the intent to its simple class name plus the url extra or, failing that, the id
        // extra; a photo screen started with id 402 becomes "PhotosActivity 402", and with neither
        // extra the suffix reads null.
        return cls.substring(cls.lastIndexOf('.') + 1) + " " + (it.hasExtra("url") ? it.getStringExtra("url") : it.getStringExtra("id"));
    }

    private static Activity open(Activity centre, int rowId, Class<? extends Activity> cls) {
        idle(100);
        centre.findViewById(rowId).performClick();
        Intent it = nextStarted();
        // Fails here if the row starts some other screen; the same intent is then handed to launch
        // so the new activity receives its extras.
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return launch(cls, it);
    }

    /** The server's read marks, as user:notice. */
    private List<String> reads() {
        // Locks the server object, the same monitor the likes test holds while editing, during the
        // read; null comes back when no read has been recorded, which never equals an expected
        // list, so a wait simply keeps polling.
        synchronized (server()) {
            JSONArray r = server().data().getJSONArray("reads");
            return r == null ? null : r.stream().map(o -> ((JSONObject) o).getString("user") + ":" + ((JSONObject) o).getString("ref"))
                    .collect(Collectors.toList());
        }
    }

    // --- J40

    @Test
    public void messageCentreListsNoticesRepliesAndLikesAndOpensTheirSources() throws IOException {
        data("13800000001");
        Activity centre = launch(MessageCenterActivity.class);
        assertEquals(asList("消息", "系统消息", "回复我的", "获赞", "历史推送"), texts(centre));

        ListView notices = list(open(centre, R.id.system_message_view, SystemMessageActivity.class), "账号安全提醒");
        assertEquals(asList("下拉刷新", "2024-06-01 09:30", "荷花节门票开抢", "点此查看详情",
                "2024-05-20 18:05", "账号安全提醒", "请勿向他人透露验证码", "加载更多"), texts(notices));
        assertEquals("PhotosActivity 402", tap(notices, "荷花节门票开抢", R.id.item_view));
        // A notice without a target is marked read and opens nothing.
        assertNull(tap(notices, "账号安全提醒", R.id.item_view));
        // Both notices tapped above must be marked read for user 1, including the one that opened
        // nothing.
        waitUntil("the read marks", () -> asList("1:51", "1:52").equals(reads()));

        ListView replies = list(open(centre, R.id.reply_my_view, ReplyMyMessageActivity.class), "回复了您");
        assertEquals(asList("下拉刷新", "看常州", "回复了您", "改造后很漂亮", "感谢关注", "老城厢改造完成", "加载更多"), texts(replies));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/kczDetail?id=401", tap(replies, "回复了您", R.id.item_view));

        Activity praise = open(centre, R.id.get_praise_view, GetPraiseListActivity.class);
        // Only the first three texts are checked, the title and the two tab labels; each page's
        // rows are checked below.
        assertEquals(asList("获赞", "看常州", "常州号"), texts(praise).subList(0, 3));
        ListView kcz = list(tab(praise, 0), "南大街");
        assertEquals(asList("下拉刷新", "共获赞", "2", "青果巷", "点赞了您的回复", "改造后很漂亮", "老城厢改造完成",
                "南大街", "点赞了您的回复", "改造后很漂亮", "老城厢改造完成", "加载更多"), texts(kcz));
        ListView czh = list(tab(praise, 1), "想去看看");
        assertEquals(asList("下拉刷新", "共获赞", "1", "青果巷", "点赞了您的回复", "想去看看", "青果巷非遗展", "加载更多"), texts(czh));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/kczDetail?id=401", tap(kcz, "南大街", R.id.item_view));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/entry?id=ps11", tap(czh, "想去看看", R.id.item_view));
    }

    @Test
    public void aLikesPageWhoseViewIsMadeAgainKeepsOneCountHeader() throws IOException {
        data("13800000001");
        FragmentActivity praise = (FragmentActivity) launch(GetPraiseListActivity.class);
        // Copies the fragment list so the loop does not walk the manager's live list while detach
        // and attach change it.
        for (android.support.v4.app.Fragment page : List.copyOf(praise.getSupportFragmentManager().getFragments())) {
            ListView lv = list(page.getView(), "点赞了您的回复");
            List<String> shown = texts(lv);
            // as a pager does with a page it moved away from and back to
            praise.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            praise.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            idle(300);
            // The same ListView object is compared before and after, so a second count header
            // added when the view is rebuilt would show as extra texts.
            assertEquals(shown, texts(lv));
        }
    }

    @Test
    public void pushesAreGroupedByDayAndOpenTheirItems() throws IOException {
        data("13800000001");
        Activity centre = launch(MessageCenterActivity.class);
        ListView pushes = list(open(centre, R.id.history_message_view, HistoryMessageActivity.class), "今晨有雾");
        // The day heads only the first push of each day.
        assertEquals(asList("下拉刷新", "2024-06-02", "老城厢改造完成", "看常州", "06-02 20:15", "荷花节开幕", "看常州", "06-02 08:00",
                "2024-06-01", "今晨有雾", "气象", "06-01 07:00", "加载更多"), texts(pushes));
        assertEquals("PhotosActivity 402", tap(pushes, "荷花节开幕", R.id.item_view));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/kczDetail?id=401", tap(pushes, "今晨有雾", R.id.item_view));
    }

    // --- J42

    @Test
    public void myCommentsListBothFamiliesAndOpenTheCommentedItems() throws IOException {
        data("13800000001");
        Activity a = launch(MyCommentListActivity.class);
        assertEquals(asList("我的评论", "看常州", "常州号"), texts(a).subList(0, 3));
        ListView kcz = list(tab(a, 0), "荷花真美");
        assertEquals(asList("下拉刷新", "运河边", "4赞", "改造后很漂亮", "老城厢改造完成", "运河边", "荷花真美", "荷花节开幕"), texts(kcz));
        ListView czh = list(tab(a, 1), "雪景好看");
        assertEquals(asList("下拉刷新", "运河边", "4赞", "想去看看", "青果巷非遗展", "运河边", "雪景好看", "红梅阁雪景"), texts(czh));
        assertEquals("PhotosActivity 402", tap(kcz, "荷花真美", R.id.base_l));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/kczDetail?id=401", tap(kcz, "改造后很漂亮", R.id.base_l));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/entry?id=ps11", tap(czh, "想去看看", R.id.base_l));
        assertEquals("PhotosActivity ps12", tap(czh, "雪景好看", R.id.base_l));
    }

    @Test
    public void likeLabelIsHiddenAtZeroAndShownOnceTheCommentIsLiked() throws IOException {
        data("13800000001");
        Activity a = launch(MyCommentListActivity.class);
        MagListView kcz = (MagListView) list(tab(a, 0), "荷花真美");
        MagListView czh = (MagListView) list(tab(a, 1), "雪景好看");
        assertEquals(View.GONE, row(kcz, "荷花真美").findViewById(R.id.count).getVisibility());
        assertEquals(View.GONE, row(czh, "雪景好看").findViewById(R.id.count).getVisibility());

        synchronized (server()) {
            // Edits the likes under the server lock, then asks each list to refresh so it fetches
            // its first page again and picks up the new counts.
            server().data().getJSONArray("likes").add(JSONObject.parseObject("{\"user\": 2, \"ref\": \"c:32\"}"));
            server().data().getJSONArray("likes").add(JSONObject.parseObject("{\"user\": 3, \"ref\": \"c:42\"}"));
        }
        kcz.autoRefresh();
        czh.autoRefresh();
        waitUntil("the likes", () -> texts(row(kcz, "荷花真美")).contains("1赞") && texts(row(czh, "雪景好看")).contains("1赞"));
    }

    // --- J43

    @Test
    public void anArticleCollectedOnItsPageAppearsFirstInMyCollectsAndOpens() throws IOException {
        data("13800000001");
        idle(600);
        // Builds the same redirect object an article link carries, so JumpUtil chooses the screen;
        // the started intent is then launched directly.
        JumpUtil.go(app(), JSONObject.parseObject("{\"redirect_type\": \"internal\", \"redirectable_type\": \"article\", \"redirectable_id\": 401}"));
        NormalWebActivity article = launch(NormalWebActivity.class, nextStarted());
        waitUntil("the article", () -> article.findViewById(R.id.normal_web_bar).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.normal_web_collect).performClick();
        // Waiting on the toast makes sure the collect request finished before the collect list is
        // loaded.
        waitUntil("收藏成功", () -> "收藏成功".equals(toast()));

        Activity a = launch(MyCollectListActivity.class);
        assertEquals(asList("我的收藏", "看常州", "常州号"), texts(a).subList(0, 3));
        ListView kcz = list(tab(a, 0), "老城厢改造完成");
        // The article just collected comes first with the newest relative time, ahead of the older
        // collects from the data file.
        assertEquals(asList("下拉刷新", "老城厢改造完成", "看常州", "刚刚", "荷花节开幕", "看常州", "1天前",
                "内容已删除", "看常州", "2天前"), texts(kcz));
        ListView czh = list(tab(a, 1), "红梅阁雪景");
        assertEquals(asList("下拉刷新", "红梅阁雪景", "常州文旅", "3小时前"), texts(czh));
        assertEquals("NormalWebActivity http://h5.app.example/czinfo/#detail/kczDetail?id=401", tap(kcz, "老城厢改造完成", R.id.item_view));
        assertEquals("PhotosActivity 402", tap(kcz, "荷花节开幕", R.id.item_view));
        // A collected article since deleted opens nothing.
        assertNull(tap(kcz, "内容已删除", R.id.item_view));
        assertEquals("PhotosActivity ps12", tap(czh, "红梅阁雪景", R.id.item_view));
    }

    // --- empty lists

    /** The empty text a list shows once its first page came back empty. */
    private static String empty(View root) {
        MagListView lv = root.findViewById(R.id.listview);
        // Requires the empty view to be visible and, on the next line, no load-more footer, so a
        // list that only shows its footer with no rows does not pass.
        waitUntil("the empty list", () -> lv.getEmptyView().getVisibility() == View.VISIBLE);
        assertTrue(texts(lv).toString(), !texts(lv).contains("加载更多"));
        // The text is read from the empty view's own child, so each screen's own wording,
        // including its line breaks, is compared.
        return ((TextView) lv.getEmptyView().findViewById(R.id.empty_text)).getText().toString();
    }

    private static String empty(Activity a) {
        return empty(a.getWindow().getDecorView());
    }

    @Test
    public void eachListShowsItsEmptyState() throws IOException {
        // Loads only a user with no records, so every list's first page comes back empty.
        useData("{\"users\": [{\"id\": 3, \"mobile\": \"13800000003\", \"password\": \"Abc12345\", \"nickname\": \"南大街\"}]}");
        login("13800000003", "Abc12345");
        assertEquals("还没有任何通知哦\n先休息一下吧", empty(launch(SystemMessageActivity.class)));
        assertEquals("还没有数据，先逛逛别的吧", empty(launch(ReplyMyMessageActivity.class)));
        assertEquals("还没有数据，先逛逛别的吧", empty(launch(HistoryMessageActivity.class)));
        Activity praise = launch(GetPraiseListActivity.class);
        for (int i = 0; i < 2; i++) {
            assertEquals("还没有数据，先逛逛别的吧", empty(tab(praise, i)));
            // The like count header still reads zero while its page shows the empty state.
            assertEquals("0", ((TextView) tab(praise, i).findViewById(R.id.praise_count)).getText().toString());
        }
        Activity comments = launch(MyCommentListActivity.class);
        // Both screens are launched before the loop, which then reads each one's two tabs through
        // tab.
        Activity collects = launch(MyCollectListActivity.class);
        for (int i = 0; i < 2; i++) {
            assertEquals("先去看看文章，发点评论吧", empty(tab(comments, i)));
            assertEquals("没有收藏的你，\n拿什么回忆过去？", empty(tab(collects, i)));
        }
    }
}
