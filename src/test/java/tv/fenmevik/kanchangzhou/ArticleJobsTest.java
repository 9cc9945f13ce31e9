/*
 * Drives the article screen, its comment pop-ups and the share panel end to end under Robolectric.
 * Each test reaches a screen through route(), which hands JumpUtil the redirect JSON a feed row
 * carries and takes the Intent it starts, then taps views and waits on toasts, icons and texts.
 * The BackendServer returned by useData serves the fixture file and logs every request, and sent()
 * and last() read that log back for paths, methods, parameters and headers. Taps are spaced with
 * idle() because jumps and likes fall under one 500 ms throttle.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.czinfo.share.CzShareDetailsActivity;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.user.ChangeFontSizeActivity;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8 article page, J9 comments and J10 share panel, from a JumpUtil route as the feed starts them,
 * against the backend stand-in with src/test/resources/articles/data.json.
 */
public class ArticleJobsTest extends JobTestBase {

    /**
     * Runs before every test, so each one starts from the same fixture content and as the same
     * logged-in user. ShareAction.SHARES is a static list that outlives a test, so it is emptied
     * here; otherwise the exact-list and isEmpty asserts on it would see earlier tests' shares.
     */
    @Before
    public void data() throws IOException {
        useData(new String(Files.readAllBytes(Paths.get("src/test/resources/articles/data.json")), StandardCharsets.UTF_8));
        login("13800000001", "Abc12345");
        ShareAction.SHARES.clear();
    }

    /** Starts the screen a feed row's redirectable opens (JumpUtil shares the 500 ms throttle). */
    private static Intent route(String kind, String id) {
        // Waiting 600 ms first moves past the 500 ms window of any earlier jump, so this jump is
        // not dropped by the throttle.
        idle(600);
        // For example, kind "article" and id "301" give redirectable_type article and
        // redirectable_id 301. nextStarted() then yields the Intent JumpUtil started, which
        // callers pass to launch or inspect.
        JumpUtil.go(app(), JSONObject.parseObject("{\"redirect_type\":\"internal\",\"redirectable_type\":\"" + kind
                + "\",\"redirectable_id\":\"" + id + "\"}"));
        return nextStarted();
    }

    private static NormalWebActivity article(String kind, String id) {
        NormalWebActivity a = launch(NormalWebActivity.class, route(kind, id));
        // The like, collect and comment bar is waited for, not the WebView, so the returned page
        // is ready for taps on that bar. A page opened from 举报 keeps this bar GONE, so such pages
        // are launched directly and never through article().
        waitUntil("the article", () -> a.findViewById(R.id.normal_web_bar).getVisibility() == View.VISIBLE);
        return a;
    }

    private static PopupWindow pop() {
        // Returns the most recently shown pop-up, even after it is dismissed, which is why asserts
        // can call isShowing() on it. The result is null when no pop-up has been shown in the
        // test.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** The labels of the share panel now showing. */
    private static List<String> panel() {
        // The short idle lets the panel post and lay out its items before their labels are read.
        idle(100);
        return texts(pop().getContentView());
    }

    private static void tapItem(String label) {
        idle(100);
        // Only item views the grid has already attached are searched, so a label that is not laid
        // out counts as missing and fails the test.
        RecyclerView grid = pop().getContentView().findViewById(R.id.recycler_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(label)) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        fail("no share item " + label);
    }

    /** The comment row showing this text. */
    private static View row(PopupWindow list, String content) {
        // Only the list's attached rows are searched, and the first one whose texts contain the
        // content wins, so fixture comment texts must be unique across rows.
        ListView lv = list.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(content)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no comment row " + content + " in " + texts(lv));
    }

    private static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    private List<String> sent() {
        // Each request becomes "METHOD path", for example "POST /api/v1/article/301/like", in the
        // order the server received them, so tests can use contains, indexOf and the last element.
        return server().requests().stream().map(r -> r.method + " " + r.path).collect(Collectors.toList());
    }

    private BackendServer.Req last(String method, String path) {
        List<BackendServer.Req> all = server().requests();
        // Scans from the end, so the latest of several matching requests is returned. A missing
        // request fails at once, and the message lists every request sent.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).method.equals(method) && all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        throw new AssertionError(method + " " + path + " not sent: " + sent());
    }

    private static int iconOf(Activity a, int id) {
        // The shadow records which drawable resource the icon was created from, so an icon swap
        // can be compared as an R.drawable id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // --- J8

    @Test
    public void articlePageLoadsItsUrlAndWorksLikeCollectCommentsAndFontSize() {
        // With the stored size "heavy" the page opens at text zoom 110. Choosing the largest size
        // later stores "super" and moves the same open WebView to 120.
        SharedPreferencesUtils.put(app(), "htmlContentSize", "heavy");
        NormalWebActivity a = article("article", "301");
        WebView web = a.findViewById(R.id.webview);
        assertEquals("http://h5.app.example/czinfo/#detail/kczDetail?id=301", shadowOf(web).getLastLoadedUrl());
        assertEquals(110, web.getSettings().getTextZoom());
        // In order: the headline, the write-comment hint and the comment count of article 301.
        assertEquals(Arrays.asList("运河夜游新线路开通", "写评论...", "评论 3"), texts(a));

        // The route's jump came just before, so without this wait the like tap would fall inside
        // the shared 500 ms window.
        idle(600);
        a.findViewById(R.id.normal_web_like).performClick();
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        assertEquals(R.drawable.icon_share_fav_f, iconOf(a, R.id.normal_web_like));
        a.findViewById(R.id.normal_web_collect).performClick();
        waitUntil("the collect", () -> "收藏成功".equals(toast()));
        assertEquals(R.drawable.pop_collect_f, iconOf(a, R.id.normal_web_collect));
        // Both calls must reach the server under the article id, in either order.
        assertTrue(sent().containsAll(Arrays.asList("POST /api/v1/article/301/like", "POST /api/v1/article/301/fav")));

        a.findViewById(R.id.normal_web_comment).performClick();
        PopupWindow list = pop();
        // The list fills asynchronously, so a known comment is awaited. The list is then dismissed
        // because the later panel taps read pop() again.
        waitUntil("the comments", () -> texts(list.getContentView()).contains("夜景很美"));
        list.dismiss();

        // The user reports the article and comes back, then picks the largest font.
        a.findViewById(R.id.navi_action).performClick();
        tapItem("举报");
        // The report page is built, resumed and then torn down, which returns the user to the
        // article before the second panel tap.
        ActivityController<NormalWebActivity> report = Robolectric.buildActivity(NormalWebActivity.class, nextStarted()).setup();
        report.pause().stop().destroy();
        a.findViewById(R.id.navi_action).performClick();
        tapItem("调整字号");
        Activity font = launch(ChangeFontSizeActivity.class, nextStarted());
        View selector = font.findViewById(R.id.textselector);
        // The touch x is the selector's right edge minus 24 dp in pixels. For example, a 720 px
        // selector at density 2 gives 720 - 48 = 672. A lone ACTION_UP at y 10 is all the selector
        // receives.
        float right = selector.getWidth() - 24 * font.getResources().getDisplayMetrics().density;
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, 10, 0));
        idle(100);
        // The preference and the zoom of the already open WebView are both checked, so only a zoom
        // update without the stored value, or the reverse, fails.
        assertEquals("super", SharedPreferencesUtils.get(app(), "htmlContentSize", ""));
        assertEquals(120, web.getSettings().getTextZoom());
    }

    // --- J9

    @Test
    public void czhCommentsListPostWithNonceAndLike() {
        // The czh family posts to /api/post/… and /api/comment/…, while kcz articles use
        // /api/v1/…. The same NormalWebActivity serves both.
        NormalWebActivity a = article("czh_article", "ps01");
        assertEquals("评论 2", text(a.findViewById(R.id.normal_web_comment)));
        a.findViewById(R.id.normal_web_comment).performClick();
        PopupWindow list = pop();
        waitUntil("the comments", () -> texts(list.getContentView()).contains("樱花开了吗"));
        assertEquals("2", text(list.getContentView().findViewById(R.id.count)));
        // The first three texts of that row are compared. The 热门评论 heading comes first in it, and
        // later texts such as the like count are left out.
        assertEquals(Arrays.asList("热门评论", "运河边", "周末人会多"), texts(row(list, "周末人会多")).subList(0, 3));
        assertEquals("已进入盛花期", texts(row(list, "樱花开了吗")).get(3));

        list.getContentView().findViewById(R.id.ll_pop_comment).performClick();
        PopupWindow write = pop();
        // Sending with an empty box keeps the writer open and never fetches /api/comment/options,
        // so the empty check runs before any request.
        write.getContentView().findViewById(R.id.release_i).performClick();
        idle(300);
        assertTrue(write.isShowing());
        assertFalse(sent().toString(), sent().contains("GET /api/comment/options"));

        ((EditText) write.getContentView().findViewById(R.id.content_e)).setText("人会很多吗");
        write.getContentView().findViewById(R.id.release_i).performClick();
        waitUntil("评论成功", () -> "评论成功".equals(toast()));
        waitUntil("the reloaded list", () -> texts(list.getContentView()).contains("人会很多吗"));
        assertFalse(write.isShowing());
        assertEquals("3", text(list.getContentView().findViewById(R.id.count)));
        assertEquals("评论 3", text(a.findViewById(R.id.normal_web_comment)));
        List<String> sent = sent();
        // indexOf gives each entry's first occurrence, so the options fetch must come before the
        // post.
        assertTrue(sent.indexOf("GET /api/comment/options") < sent.indexOf("POST /api/post/ps01/comment"));
        BackendServer.Req post = last("POST", "/api/post/ps01/comment");
        assertEquals("人会很多吗", post.param("content"));
        // An absent header falls back to "" and fails the check, so the czh post must carry a
        // non-empty X-CA-NONCE.
        assertFalse(post.headers.getOrDefault("X-CA-NONCE", "").isEmpty());

        // The second text of a row is its like count: 1 before the tap and 2 after it.
        assertEquals("1", texts(row(list, "樱花开了吗")).get(1));
        row(list, "樱花开了吗").findViewById(R.id.iv_praise).performClick();
        waitUntil("the comment like", () -> "2".equals(texts(row(list, "樱花开了吗")).get(1)));
        // last() throws when no such request exists, so this line checks that the comment-like
        // call was sent.
        assertEquals("POST", last("POST", "/api/comment/21/like").method);
    }

    @Test
    public void kczCommentsShowTheOfficialReplyPostWithoutNonceAndToggleLikes() {
        NormalWebActivity a = article("article", "301");
        a.findViewById(R.id.normal_web_comment).performClick();
        PopupWindow list = pop();
        waitUntil("the comments", () -> texts(list.getContentView()).contains("票价多少？"));
        assertEquals("3", text(list.getContentView().findViewById(R.id.count)));
        // The official reply shows as the third text of its question's row.
        assertEquals("单程30元。", texts(row(list, "票价多少？")).get(2));

        // Comment 11 is liked by this user: a tap unlikes it, the next likes it again.
        assertEquals("5", texts(row(list, "周末就去坐船")).get(1));
        row(list, "周末就去坐船").findViewById(R.id.iv_praise).performClick();
        // Liked comment 11 drops from 5 to 4. The idle lets the work posted by the first tap run
        // before the second tap is accepted.
        waitUntil("the unlike", () -> "4".equals(texts(row(list, "周末就去坐船")).get(1)));
        idle(100);
        row(list, "周末就去坐船").findViewById(R.id.iv_praise).performClick();
        waitUntil("the like", () -> "5".equals(texts(row(list, "周末就去坐船")).get(1)));
        // Unlike is a DELETE on /unlike, and like is a POST on /like.
        assertTrue(sent().containsAll(Arrays.asList("DELETE /api/v1/comment/11/unlike", "POST /api/v1/comment/11/like")));

        list.getContentView().findViewById(R.id.ll_pop_comment).performClick();
        PopupWindow write = pop();
        idle(100);
        ((EditText) write.getContentView().findViewById(R.id.content_e)).setText("我也想去");
        write.getContentView().findViewById(R.id.release_i).performClick();
        waitUntil("the reloaded list", () -> texts(list.getContentView()).contains("我也想去"));
        assertEquals("评论成功", toast());
        assertEquals("4", text(list.getContentView().findViewById(R.id.count)));
        assertEquals("评论 4", text(a.findViewById(R.id.normal_web_comment)));
        assertEquals("我也想去", last("POST", "/api/v1/article/301/comment").param("content"));
        // Unlike czh, a kcz post needs no options fetch before it.
        assertFalse(sent().contains("GET /api/comment/options"));

        // The list's share opens the page's share panel.
        idle(100);
        list.getContentView().findViewById(R.id.share).performClick();
        // 调整字号 is on the article page's own panel, so its presence shows that the list's share
        // opened that panel.
        assertTrue(panel().contains("调整字号"));
    }

    @Test
    public void commentPermissionIsReadPerFamily() {
        // kcz: can_comment 1 closes the article to comments.
        NormalWebActivity kcz = article("article", "302");
        kcz.findViewById(R.id.normal_web_comment).performClick();
        assertEquals("暂不支持评论", toast());
        kcz.findViewById(R.id.normal_web_write).performClick();
        // The write box is closed as well and shows a second toast, still without any pop-up.
        assertEquals(2, ShadowToast.shownToastCount());
        // czh: only can_comment 1 opens the post, so 0 closes it.
        NormalWebActivity czh = article("czh_article", "ps02");
        czh.findViewById(R.id.normal_web_comment).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("暂不支持评论", toast());
        // No pop-up has been shown at any point in this test.
        assertNull(pop());
        // The whole request log is searched as one string, so any path containing "comment" from
        // either article fails the test.
        assertFalse(sent().toString(), sent().toString().contains("comment"));
    }

    // --- J10

    @Test
    public void photoSharePanelSharesCollectsLikesAndReports() {
        Activity photos = launch(PhotosActivity.class, route("gallery", "303"));
        // The "1/2" counter appears once the first of the gallery's two photos is shown.
        waitUntil("the gallery", () -> texts(photos).contains("1/2"));

        photos.findViewById(R.id.share).performClick();
        // The exact list, in order, for the gallery: no name card and no font size.
        assertEquals(Arrays.asList("朋友圈", "微信", "微博", "举报", "收藏", "点赞", "取消"), panel());
        tapItem("微信");
        idle(100);
        String base = server().baseUrl();
        // Each recorded share joins the platform, media kind, link, title, description, "image"
        // and the image URL with "|". The image URL is the server base plus the gallery picture's
        // path.
        assertEquals(Arrays.asList("WEIXIN|web|http://h5.app.example/czinfo/#detail/kczDetail?id=303|梅花盛开|红梅公园|image|"
                + base + "/img/g303.png"), ShareAction.SHARES);
        // A successful share shows no toast and closes the panel.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(pop().isShowing());

        photos.findViewById(R.id.share).performClick();
        tapItem("收藏");
        waitUntil("收藏成功", () -> "收藏成功".equals(toast()));
        photos.findViewById(R.id.share).performClick();
        // The second 收藏 tap undoes the first one and sends DELETE …/unfav.
        tapItem("收藏");
        waitUntil("取消收藏成功", () -> "取消收藏成功".equals(toast()));
        photos.findViewById(R.id.share).performClick();
        tapItem("点赞");
        waitUntil("点赞成功", () -> "点赞成功".equals(toast()));
        assertTrue(sent().containsAll(Arrays.asList("POST /api/v1/article/303/fav", "DELETE /api/v1/article/303/unfav",
                "POST /api/v1/article/303/like")));

        photos.findViewById(R.id.share).performClick();
        tapItem("举报");
        Intent report = nextStarted();
        assertEquals(NormalWebActivity.class.getName(), report.getComponent().getClassName());
        // The report link carries article id 303 and report_source=2. The account page uses 10 for
        // the same parameter.
        assertEquals("http://report.example/czinfo/#other/report?article_id=303&article_title=%E6%A2%85%E8%8A%B1%E7%9B%9B%E5%BC%80&report_source=2",
                report.getStringExtra("url"));
        NormalWebActivity page = launch(NormalWebActivity.class, report);
        assertEquals(report.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // A page opened with a plain url loads exactly that url and keeps the article bar hidden.
        assertEquals(View.GONE, page.findViewById(R.id.normal_web_bar).getVisibility());
    }

    @Test
    public void eachCallerRemovesItsItemsAndSharingChecksImageTitleAndLink() {
        // The article page removes collect, like and name card; article 302 has no share image.
        NormalWebActivity a = article("article", "302");
        a.findViewById(R.id.navi_action).performClick();
        // The article page keeps 调整字号 and drops collect, like and 名片分享.
        assertEquals(Arrays.asList("朋友圈", "微信", "微博", "举报", "调整字号", "取消"), panel());
        tapItem("朋友圈");
        // Article 302 has no share image, so 朋友圈 stops with a toast.
        assertEquals("暂不支持分享", toast());
        a.findViewById(R.id.navi_action).performClick();
        tapItem("调整字号");
        assertEquals(ChangeFontSizeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The account page removes collect, font size and like, and keeps the name card.
        Activity account = launch(FollowDetailsActivity.class, route("czh", "acc01"));
        waitUntil("the account", () -> texts(account).contains("常州文旅"));
        account.findViewById(R.id.navi_action_second).performClick();
        assertEquals(Arrays.asList("朋友圈", "微信", "微博", "举报", "名片分享", "取消"), panel());
        tapItem("名片分享");
        Intent card = nextStarted();
        assertEquals(CzShareDetailsActivity.class.getName(), card.getComponent().getClassName());
        // The card URL is the account's card_url with the server base, under
        // CarShareDetailsActivity.CARD_URL_KEY.
        assertEquals(server().baseUrl() + "/img/card01.png", card.getStringExtra(CzShareDetailsActivity.CARD_URL_KEY));
        // Its share image is the account's background picture, which acc01 lacks.
        account.findViewById(R.id.navi_action_second).performClick();
        tapItem("微信");
        idle(100);
        // The account page checks its own image, so a missing background gives 图片为空 and nothing is
        // recorded.
        assertEquals("图片为空", toast());
        assertTrue(ShareAction.SHARES.isEmpty());
    }

    @Test
    public void likeIsThrottledFor500ms() {
        NormalWebActivity a = article("article", "301");
        idle(600);
        // Two taps inside one 500 ms window: only the first reaches the server.
        a.findViewById(R.id.normal_web_like).performClick();
        a.findViewById(R.id.normal_web_like).performClick();
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        idle(600);
        // Every request under the article's path is counted, so a second like or an early unlike
        // would both make it 2.
        assertEquals(1, sent().stream().filter(r -> r.contains("/api/v1/article/301/")).count());
        // After another 600 ms the tap is accepted again, and because the article is now liked it
        // unlikes.
        a.findViewById(R.id.normal_web_like).performClick();
        waitUntil("the unlike", () -> "取消点赞成功".equals(toast()));
        assertEquals("DELETE /api/v1/article/301/unlike", sent().get(sent().size() - 1));
    }
}
