/*
 * Exercises the 常州号 tab and the screens it opens: the recommend timeline and follow feed inside
 * the tab's pager, then the follow list, account page, ranking and name card. data() builds one
 * JSON fixture of three sections, five accounts and 25 posts whose fields are derived from their
 * index. Each test passes it to useData, taps through click(), pull() and the list helpers, and
 * checks the screen together with the BackendServer's request log or stored follows. Views are
 * found by their texts and walked up to a row or a clickable parent, so fixture titles such as 号1
 * and 帖p1 also serve as locators.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.ShareAction;


import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.duohuo.core.adapter.DataPageAdapter;
import net.duohuo.core.dataview.DataView;
import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;

import org.junit.Test;

import tv.fenmevik.kanchangzhou.base.view.MagListView;
import tv.fenmevik.kanchangzhou.czinfo.CzFollowIndexEmptyView;
import tv.fenmevik.kanchangzhou.czinfo.CzFollowIndexFragment;
import tv.fenmevik.kanchangzhou.czinfo.CzInfoFragment;
import tv.fenmevik.kanchangzhou.czinfo.CzRecommendFragment;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.czinfo.follow.FollowListActivity;
import tv.fenmevik.kanchangzhou.czinfo.ranking.RankingActivity;
import tv.fenmevik.kanchangzhou.czinfo.share.CzShareDetailsActivity;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;
import tv.fenmevik.kanchangzhou.index.dataview.BigPicInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.CardDataView;
import tv.fenmevik.kanchangzhou.index.dataview.SinglePicInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.TextInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.ThreePicInfoDataView;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The czh tab (J22–J28): the tab host and its recommend and follow pages, the follow list, the
 * follow action, the account page, the ranking and the name card, against the backend stand-in.
 */
public class CzhJobsTest extends JobTestBase {
    /**
     * The fixture user's mobile, used with password Abc12345 for every login in this class.
     */
    private static final String MOBILE = "13900000001";

    /**
     * ButterKnife takes one tap per frame through a static flag that a posted runnable sets again;
     * a test that ends right after a tap leaves it off for the next tests of the run.
     */
    /** 3 sections (one hidden), 5 accounts (a1 hottest; a1–a3 government), 25 posts (p1 newest). */
    private String data() {
        JSONObject d = new JSONObject();
        d.put("users", JSONArray.parseArray("[{id:1,mobile:'" + MOBILE + "',password:'Abc12345',nickname:'甲'}]"));
        // Section 2 has is_show 0, so screens listing sections show only 政务 (1) and 媒体 (3).
        d.put("sections", JSONArray.parseArray("[{id:'1',title:'政务',is_show:1},{id:'2',title:'隐藏',is_show:0},{id:'3',title:'媒体',is_show:1}]"));
        JSONArray accounts = new JSONArray();
        // Fields follow from i. hot is 1000 - i*100, so a1 has 900 and a5 has 500. followers is
        // i*10. Even i goes to section 3 and odd i to section 1. a1–a3 are government and a1–a4
        // recommended. Every account also carries the hidden 草稿 category.
        for (int i = 1; i <= 5; i++) {
            accounts.add(JSONObject.parseObject("{hash_id:'a" + i + "',title:'号" + i + "',summary:'简介" + i + "',avatar:'{base}/img/a" + i + ".png',"
                    + "bg_img:'{base}/img/bg" + i + ".png',card_url:'{base}/img/card" + i + ".png',hot:" + (1000 - i * 100) + ",followers:" + i * 10
                    + ",section_id:'" + (i % 2 == 0 ? "3" : "1") + "',government:" + (i <= 3 ? 1 : 0) + ",recommend:" + (i <= 4 ? 1 : 0)
                    + ",categories:[{id:'0',title:'全部',is_show:1},{id:'c1',title:'动态',is_show:1},{id:'c2',title:'草稿',is_show:0}]}"));
        }
        d.put("accounts", accounts);
        JSONArray posts = new JSONArray();
        // Posts cycle through the accounts, so p1, p6, p11, p16 and p21 belong to a1. Post i is
        // published i hours before the server start, which makes p1 the newest, and its template
        // is i % 8.
        for (int i = 1; i <= 25; i++) {
            posts.add(post("p" + i, "a" + ((i - 1) % 5 + 1), -i * 60, i % 8));
        }
        d.put("posts", posts);
        return d.toJSONString();
    }

    /** A post of the account, minutes from the server's start (every other hour in category c1), with its list template; p3 is a gallery. */
    private static JSONObject post(String id, String account, int minutes, int template) {
        // The category is c1 only when minutes is a multiple of 120, which happens for even i: p6
        // at -360 gets c1 and p1 at -60 gets c3. p3 alone has type 2, and p1 and p2 alone are
        // recommended. "{base}" comes back as the server's base URL, as the baseUrl() asserts
        // show.
        return JSONObject.parseObject("{hash_id:'" + id + "',account:'" + account + "',type:" + (id.equals("p3") ? 2 : 1) + ",title:'帖" + id
                + "',category_id:'" + (minutes % 120 == 0 ? "c1" : "c3") + "',published_at:'" + minutes + "m',metas:{list_template:" + template
                + "},recommend:" + (id.equals("p1") || id.equals("p2") ? 1 : 0) + ",thumbnails:[{src:'{base}/img/" + id + ".png'}]"
                + ",materials:{gallery:[{src:'{base}/img/" + id + "g.png',title:'图'}]}}");
    }

    // --- J22

    @Test
    public void recommendShowsPodiumRecommendsAndTimelineByTemplate() throws Exception {
        useData(data());
        IndexTabActivity a = openCzTab();
        CzRecommendFragment page = (CzRecommendFragment) czPage(a, 0);
        MagListView list = page.getView().findViewById(R.id.listview);
        // 20 rows is the first timeline page. 号1 shows that the podium has arrived as well.
        waitUntil("timeline", () -> list.getAdapter() != null && rows(list).getCount() == 20 && texts(list).contains("号1"));
        // podium: government accounts with hot; recommends block (p1, p2) above the timeline
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(List.of("号1", "900", "号2", "800", "号3", "700", "帖p1", "帖p2")));
        // at rest the pull tip takes no room; the podium and its 排行榜 are laid out whole, unclipped
        assertEquals(0, list.getChildAt(0).getHeight());
        View rank = list.findViewById(R.id.all_rank_btn);
        Rect onScreen = new Rect();
        assertTrue(rank.isShown() && rank.getGlobalVisibleRect(onScreen));
        // The visible rect's height equals the view's height only when the button is not clipped.
        // The check below rules out a zero-height view passing.
        assertEquals(rank.getHeight(), onScreen.height());
        assertTrue(rank.getHeight() > 0);
        // rows by metas.list_template: p1..p8 have templates 1..7, 0
        Class<?>[] byTemplate = {TextInfoDataView.class, SinglePicInfoDataView.class, SinglePicInfoDataView.class, BigPicInfoDataView.class,
                ThreePicInfoDataView.class, TextInfoDataView.class, TextInfoDataView.class, CardDataView.class};
        // byTemplate is indexed by template number, and row i shows p(i+1) with template (i+1) %
        // 8. For example, row 0 (p1, template 1) expects SinglePicInfoDataView, row 6 (p7,
        // template 7) CardDataView and row 7 (p8, template 0) TextInfoDataView.
        for (int i = 0; i < 8; i++) {
            assertEquals("row " + i, byTemplate[(i + 1) % 8], rowView(list, i).getClass());
        }
        // a row opens its post by type: p4 an article page, p3 a gallery
        click(find(list, "帖p4"));
        Intent post = nextStarted();
        assertEquals(NormalWebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("http://h5.app.example/czinfo/#detail/entry?id=p4", post.getStringExtra("url"));
        click(find(list, "帖p3"));
        Intent gallery = nextStarted();
        assertEquals(PhotosActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("p3", gallery.getStringExtra("id"));
        // the podium opens the hottest account and the ranking
        click(list.findViewById(R.id.top_three_head));
        Intent account = nextStarted();
        assertEquals(FollowDetailsActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("a1", account.getStringExtra("hash_id"));
        click(list.findViewById(R.id.all_rank_btn));
        assertEquals(RankingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void timelinePagesByCursorBothWays() throws Exception {
        BackendServer s = useData(data());
        IndexTabActivity a = openCzTab();
        MagListView list = czPage(a, 0).getView().findViewById(R.id.listview);
        waitUntil("first page", () -> list.getAdapter() != null && rows(list).getCount() == 20);
        // two new posts; a pull from the top prepends them, asked for before the newest shown
        synchronized (s) {
            // n1 at -5 and n2 at -10 minutes are newer than p1 at -60, so they belong above it.
            s.data().getJSONArray("posts").add(post("n1", "a1", -5, 1));
            s.data().getJSONArray("posts").add(post("n2", "a2", -10, 1));
        }
        pull(list, 600);
        waitUntil("unread", () -> rows(list).getCount() == 22);
        // The unread request carries the newest shown post, p1, as its before cursor.
        assertEquals("p1", last(s, "/api/timeline/unread").query.get("before"));
        assertEquals(List.of("帖n1", "帖n2", "帖p1"), List.of(title(list, 0), title(list, 1), title(list, 2)));
        // the older posts go after the last one shown, also when a pull comes while they are on their way
        ((DataPageAdapter) rows(list)).next();
        ((DataPageAdapter) rows(list)).refresh();
        waitUntil("second page", () -> rows(list).getCount() == 27);
        // The next cursor is p20, the last post of the first page.
        assertEquals("p20", last(s, "/api/timeline").query.get("next"));
        assertEquals("帖p21", title(list, 22));
        assertEquals("帖p25", title(list, 26));
        // scrolling to the end asks for the next page, which is empty
        list.setSelection(list.getCount() - 2);
        idle(1000);
        assertEquals("p25", last(s, "/api/timeline").query.get("next"));
        // Three /api/timeline requests in all: the first page, the one after p20 and the one after
        // p25. The empty answer ends paging.
        assertEquals("an empty page is asked for once", 3, s.requests().stream().filter(r -> r.path.equals("/api/timeline")).count());
        // a drag down from the end only scrolls: the earlier pull's release is not reported again
        pull(list, 300);
        idle(200);
        assertEquals(1, s.requests().stream().filter(r -> r.path.equals("/api/timeline/unread")).count());
        // a pull now asks before the newest shown and adds nothing
        list.setSelection(0);
        idle(200);
        pull(list, 600);
        waitUntil("second unread", () -> s.requests().stream().filter(r -> r.path.equals("/api/timeline/unread")).count() == 2);
        idle(500);
        // The cursor is now n1, the newest row, and the empty answer leaves the 27 rows in place.
        assertEquals("n1", last(s, "/api/timeline/unread").query.get("before"));
        assertEquals(27, rows(list).getCount());
        assertEquals("帖p25", title(list, 26));
    }

    // --- J23

    @Test
    public void followFeedEmptyLoggedOutThenBatchFollowShowsAvatarStripAndPosts() throws Exception {
        BackendServer s = useData(data());
        IndexTabActivity out = openCzTab();
        CzFollowIndexFragment outPage = (CzFollowIndexFragment) czPage(out, 1);
        idle(500);
        // Logged out, the follow page sets no adapter, hides its empty view and makes no
        // /api/user/ request.
        assertNull(((MagListView) outPage.getView().findViewById(R.id.listview)).getAdapter());
        assertEquals(View.GONE, outPage.getView().findViewById(R.id.empty_view).getVisibility());
        assertTrue(s.requests().stream().noneMatch(r -> r.path.startsWith("/api/user/")));

        login(MOBILE, "Abc12345");
        IndexTabActivity a = openCzTab();
        // Tapping the 关注 title in the tab's content frame brings pager page 1 on screen.
        click(find(a.findViewById(R.id.content_frame), "关注"));
        CzFollowIndexFragment page = (CzFollowIndexFragment) czPage(a, 1);
        CzFollowIndexEmptyView empty = page.getView().findViewById(R.id.empty_view);
        // The suggestions are the recommended 号1–号4, all ticked at first.
        waitUntil("suggestions", () -> empty.getVisibility() == View.VISIBLE && texts(empty).contains("号4"));
        assertTrue(texts(empty).containsAll(List.of("号1", "简介1", "号2", "号3")));
        // untick 号2 and 号4, follow the rest
        click(find(empty, "号2"));
        click(find(empty, "号4"));
        click(empty.findViewById(R.id.follow));
        MagListView list = page.getView().findViewById(R.id.listview);
        // 10 rows are a1's five posts plus a3's five.
        waitUntil("followed posts", () -> list.getVisibility() == View.VISIBLE && rows(list).getCount() == 10);
        assertEquals("a1,a3", last(s, "/api/media_account/subscriptions").param("hash_ids"));
        assertEquals(View.GONE, empty.getVisibility());
        List<String> strip = texts((View) list.findViewById(R.id.head_layout));
        // The strip holds 关注全部 and then the followed accounts in list order.
        assertEquals(List.of("关注全部", "号1", "号3"), strip);
        assertEquals("帖p1", title(list, 0));
        // the strip opens the follow list and the account
        click(find(list, "关注全部"));
        assertEquals(FollowListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(find(list, "号3"));
        assertEquals("a3", nextStarted().getStringExtra("hash_id"));
    }

    @Test
    public void batchFollowSendsOnlyTheTickedAccountsAndChangeAndMoreWork() throws Exception {
        BackendServer s = useData(data());
        login(MOBILE, "Abc12345");
        IndexTabActivity a = openCzTab();
        CzFollowIndexEmptyView empty = czPage(a, 1).getView().findViewById(R.id.empty_view);
        waitUntil("suggestions", () -> empty.getVisibility() == View.VISIBLE && texts(empty).contains("号4"));
        // The tick is the select image inside the parent of the account's name.
        ImageView tick1 = (ImageView) ((View) find(empty, "号1").getParent()).findViewById(R.id.select);
        assertEquals("all ticked at first", View.VISIBLE, tick1.getVisibility());
        for (String name : List.of("号1", "号2", "号3", "号4")) {
            click(find(empty, name));
        }
        assertEquals(View.GONE, ((View) find(empty, "号1").getParent()).findViewById(R.id.select).getVisibility());
        // With nothing ticked the button only toasts. The 300 ms idle gives a stray request time
        // to arrive before the log is checked.
        click(empty.findViewById(R.id.follow));
        assertEquals("请先勾选关注", toast());
        idle(300);
        assertTrue(s.requests().stream().noneMatch(r -> r.path.equals("/api/media_account/subscriptions")));
        // ticking again selects in list order
        click(find(empty, "号3"));
        click(find(empty, "号1"));
        int before = s.requests().size();
        click(empty.findViewById(R.id.follow));
        waitUntil("batch follow", () -> last(s, "/api/media_account/subscriptions") != null);
        assertEquals("a1,a3", last(s, "/api/media_account/subscriptions").param("hash_ids"));
        // change asks for new suggestions; more opens the follow list
        long asked = s.requests().stream().filter(r -> r.path.equals("/api/timeline/recommend_accounts")).count();
        click(empty.findViewById(R.id.change));
        waitUntil("new suggestions", () -> s.requests().stream().filter(r -> r.path.equals("/api/timeline/recommend_accounts")).count() == asked + 1);
        click(empty.findViewById(R.id.more));
        assertEquals(FollowListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // --- J24

    @Test
    public void followListTabsRowsFollowWithLoginAndOpenTheAccount() throws Exception {
        BackendServer s = useData(data());
        AtomicInteger changes = new AtomicInteger();
        FollowListActivity a = launch(FollowListActivity.class);
        // Counts every userFollowChange event the app posts on the EventBus.
        Ioc.get(EventBus.class).registerListener("userFollowChange", "test", new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                changes.incrementAndGet();
                return false;
            }
        });
        MagicIndicatorTitles titles = new MagicIndicatorTitles(a);
        waitUntil("tabs", () -> titles.texts().size() == 4);
        // The hidden section 隐藏 gets no tab.
        assertEquals(List.of("我的", "推荐", "政务", "媒体"), titles.texts());
        assertEquals("关注列表", ((TextView) a.findViewById(R.id.navi_title)).getText().toString());
        click(titles.find("推荐"));
        MagListView list = pageList(a, 1);
        // The 推荐 tab lists the four accounts with recommend 1.
        waitUntil("recommended accounts", () -> list.getAdapter() != null && rows(list).getCount() == 4 && find(list, "号2") != null);
        assertTrue(texts(list).containsAll(List.of("号1", "简介1", "号4", "简介4")));
        // logged out, ＋ asks for a login and sends nothing
        click(row(list, "号2").findViewById(R.id.submit));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(last(s, "/api/media_account/a2/subscription"));
        login(MOBILE, "Abc12345");
        click(row(list, "号2").findViewById(R.id.submit));
        // A disabled follow button marks the follow as done.
        waitUntil("followed", () -> !row(list, "号2").findViewById(R.id.submit).isEnabled());
        // A follow is a PATCH on the account's subscription path and carries hash_id.
        assertEquals("PATCH", last(s, "/api/media_account/a2/subscription").method);
        assertEquals("a2", last(s, "/api/media_account/a2/subscription").param("hash_id"));
        assertEquals(R.drawable.icon_cz_follow_del, iconOf(row(list, "号2").findViewById(R.id.submit)));
        assertEquals(R.drawable.icon_cz_follow_add, iconOf(row(list, "号1").findViewById(R.id.submit)));
        // One follow posts exactly one change event.
        assertEquals(1, changes.get());
        // the row opens the account page
        click(row(list, "号3"));
        Intent it = nextStarted();
        assertEquals(FollowDetailsActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("a3", it.getStringExtra("hash_id"));
        // a section tab lists its accounts
        click(titles.find("政务"));
        MagListView section = pageList(a, 2);
        // 政务 is section 1, which holds the odd accounts a1, a3 and a5, and its request path ends
        // with the section id.
        waitUntil("section", () -> section.getAdapter() != null && rows(section).getCount() == 3);
        assertEquals("/api/media_account/lists/1", last(s, "/api/media_account/lists/1").path);
        assertTrue(texts(section).containsAll(List.of("号1", "号3", "号5")));
    }

    // --- J25 (and J26's follow button)

    @Test
    public void followActionTogglesOnTheServerFromTheAccountPageAndTheGallery() throws Exception {
        BackendServer s = useData(data());
        login(MOBILE, "Abc12345");
        FollowDetailsActivity a = launch(FollowDetailsActivity.class, new Intent().putExtra("hash_id", "a2"));
        ImageView button = a.findViewById(R.id.introduction_btn);
        waitUntil("account", () -> texts(a).contains("号2"));
        // icon_follow_btn_bg is the not-followed state.
        assertEquals(R.drawable.icon_follow_btn_bg, iconOf(button));
        click(button);
        waitUntil("followed", () -> iconOf(button) == R.drawable.icon_cz_follow_del);
        // following() reads the server's stored follows, so the server state is checked as well as
        // the icon.
        assertTrue(following(s, "a2"));
        click(button);
        waitUntil("unfollowed", () -> iconOf(button) == R.drawable.icon_follow_btn_bg);
        assertFalse(following(s, "a2"));
        // Follow and unfollow are both PATCH requests, two in all.
        assertEquals(2, s.requests().stream().filter(r -> r.method.equals("PATCH")).count());
        // the gallery's 关注 of a post's account (p3 of 号3)
        PhotosActivity photos = launch(PhotosActivity.class, new Intent().putExtra("id", "p3").putExtra("type", 1));
        TextView subscribe = photos.findViewById(R.id.subscribe);
        waitUntil("post", () -> "关注".equals(subscribe.getText().toString()));
        click(subscribe);
        waitUntil("followed", () -> "已关注".equals(subscribe.getText().toString()));
        assertTrue(following(s, "a3"));
        click(subscribe);
        waitUntil("unfollowed", () -> "关注".equals(subscribe.getText().toString()));
        assertFalse(following(s, "a3"));
    }

    // --- J26

    @Test
    public void accountPageShowsProfileCategoryTabsTimelineShareAndNameCard() throws Exception {
        BackendServer s = useData(data());
        FollowDetailsActivity a = launch(FollowDetailsActivity.class, new Intent().putExtra("hash_id", "a1"));
        MagicIndicatorTitles titles = new MagicIndicatorTitles(a);
        waitUntil("account", () -> titles.texts().size() == 2);
        // The header line shows 5 posts, 10 followers (1 × 10) and an influence of 900, which is
        // a1's hot value.
        assertTrue(texts(a).containsAll(List.of("号1", "发布5  粉丝10  影响力900", "简介1")));
        // one tab per shown category (草稿 is hidden), each listing its timeline
        assertEquals(List.of("全部", "动态"), titles.texts());
        MagListView list = pageList(a, 0);
        // 全部 lists all five of a1's posts newest first, so p1 comes before p6.
        waitUntil("timeline", () -> list.getAdapter() != null && rows(list).getCount() == 5);
        assertEquals(List.of("帖p1", "帖p6"), List.of(title(list, 0), title(list, 1)));
        click(titles.find("动态"));
        MagListView category = pageList(a, 1);
        // 动态 is c1, which holds only a1's even-numbered posts, p6 and p16.
        waitUntil("category", () -> category.getAdapter() != null && rows(category).getCount() == 2);
        assertEquals(List.of("帖p6", "帖p16"), List.of(title(category, 0), title(category, 1)));
        assertTrue(s.requests().stream().anyMatch(r -> r.path.equals("/api/media_account/a1/timeline")
                && "a1".equals(r.query.get("hash_id")) && "c1".equals(r.query.get("category_id"))));
        // the name card icon
        click(a.findViewById(R.id.navi_action));
        Intent card = nextStarted();
        assertEquals(CzShareDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(s.baseUrl() + "/img/card1.png", card.getStringExtra("cardUrlKey"));
        // share: the panel without collect, font and like
        click(a.findViewById(R.id.navi_action_second));
        View panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The panel is laid out before its labels are read or tapped.
        layOut(panel);
        assertEquals(List.of("朋友圈", "微信", "微博", "举报", "名片分享", "取消"), texts(panel));
        int shares = ShareAction.SHARES.size();
        click(find(panel, "微信"));
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
        // The account's share uses its share link for a1, its title and summary, and its
        // background bg1 as the image.
        assertEquals("WEIXIN|web|http://share.newsapp.example/czinfo/#detail/entry?id=a1|号1|简介1|image|" + s.baseUrl() + "/img/bg1.png",
                ShareAction.SHARES.get(ShareAction.SHARES.size() - 1));
        assertEquals(shares + 1, ShareAction.SHARES.size());
        click(a.findViewById(R.id.navi_action_second));
        panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        layOut(panel);
        click(find(panel, "举报"));
        Intent report = nextStarted();
        assertEquals(NormalWebActivity.class.getName(), report.getComponent().getClassName());
        // An account report carries an empty article_title and report_source=10.
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").contains("article_id=a1&article_title=&report_source=10"));
        click(a.findViewById(R.id.navi_action_second));
        panel = shadowOf(app()).getLatestPopupWindow().getContentView();
        layOut(panel);
        click(find(panel, "名片分享"));
        assertEquals(s.baseUrl() + "/img/card1.png", nextStarted().getStringExtra("cardUrlKey"));
    }

    // --- J27

    @Test
    public void rankingListsSectionsMarksTheTopThreeFollowsAndShowsTheRules() throws Exception {
        BackendServer s = useData(data());
        login(MOBILE, "Abc12345");
        RankingActivity a = launch(RankingActivity.class);
        MagicIndicatorTitles titles = new MagicIndicatorTitles(a);
        waitUntil("tabs", () -> titles.texts().size() == 3);
        assertEquals(List.of("总榜", "政务", "媒体"), titles.texts());
        MagListView list = pageList(a, 0);
        waitUntil("ranking", () -> list.getAdapter() != null && rows(list).getCount() == 5 && find(list, "号5") != null);
        // The overall 总榜 tab asks for the ranking with an empty section_id.
        assertTrue(s.requests().stream().anyMatch(r -> r.path.equals("/api/media_account/ranking") && "".equals(r.query.get("section_id"))));
        // Ranks 1 to 5 follow hot. The first three share one colour and the others another.
        for (int i = 1; i <= 5; i++) {
            TextView no = row(list, "号" + i).findViewById(R.id.ranking_no);
            assertEquals(String.valueOf(i), no.getText().toString());
            assertEquals("rank " + i, i <= 3 ? 0xffe54a36 : 0xfffdaf33, no.getCurrentTextColor());
        }
        // The row's content shows hot: 1000 - 4 × 100 = 600.
        assertEquals("600", ((TextView) row(list, "号4").findViewById(R.id.content)).getText().toString());
        // follow from the ranking keeps the row's place and mark
        click(row(list, "号4").findViewById(R.id.submit));
        waitUntil("followed", () -> !row(list, "号4").findViewById(R.id.submit).isEnabled());
        assertTrue(following(s, "a4"));
        // Following keeps 号4 at rank 4.
        assertEquals("4", ((TextView) row(list, "号4").findViewById(R.id.ranking_no)).getText().toString());
        // a section's ranking
        click(titles.find("媒体"));
        MagListView media = pageList(a, 2);
        waitUntil("section ranking", () -> media.getAdapter() != null && rows(media).getCount() == 2 && find(media, "号4") != null);
        assertTrue(s.requests().stream().anyMatch(r -> r.path.equals("/api/media_account/ranking") && "3".equals(r.query.get("section_id"))));
        // 媒体 is section 3, holding a2 (800) and a4 (600), so a2 ranks first.
        assertEquals("1", ((TextView) row(media, "号2").findViewById(R.id.ranking_no)).getText().toString());
        // 规则: the pop-up, closed by 我知道了 and by the frame around it, not by its text
        click(a.findViewById(R.id.navi_action_text));
        PopupWindow rules = shadowOf(app()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        assertTrue(texts(rules.getContentView()).contains("排行榜规则"));
        // A tap on the rule text keeps the pop-up open. 我知道了 and the frame around it each close
        // it.
        click(rules.getContentView().findViewById(R.id.rule_content));
        assertTrue(rules.isShowing());
        click(rules.getContentView().findViewById(R.id.close));
        assertFalse(rules.isShowing());
        click(a.findViewById(R.id.navi_action_text));
        PopupWindow again = shadowOf(app()).getLatestPopupWindow();
        assertTrue(again.isShowing());
        click(again.getContentView().findViewById(R.id.layout));
        assertFalse(again.isShowing());
    }

    // --- J28

    @Test
    public void nameCardDownloadsAndSharesOnlyWithWeChat() throws Exception {
        BackendServer s = useData(data());
        String url = s.baseUrl() + "/img/card1.png";
        CzShareDetailsActivity a = launch(CzShareDetailsActivity.class, new Intent().putExtra("cardUrlKey", url));
        click(find(a.getWindow().getDecorView(), "下载"));
        waitUntil("download", () -> "下载成功".equals(toast()));
        assertEquals("/img/card1.png", last(s, "/img/card1.png").path);
        // The last broadcast asks the media scanner to scan the saved file. Its path must name a
        // non-empty file.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertTrue(saved.getPath(), saved.length() > 0);
        // without WeChat nothing is shared
        int shares = ShareAction.SHARES.size();
        // Without the package com.tencent.mm installed, sharing only toasts and records nothing.
        click(find(a.getWindow().getDecorView(), "朋友圈"));
        assertEquals("请先安装微信", toast());
        assertEquals(shares, ShareAction.SHARES.size());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a PackageInfo with that name in Robolectric's package manager is enough for
        // the check to pass.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        click(find(a.getWindow().getDecorView(), "朋友圈"));
        assertEquals("WEIXIN_CIRCLE|image|" + url, ShareAction.SHARES.get(ShareAction.SHARES.size() - 1));
        click(find(a.getWindow().getDecorView(), "微信"));
        assertEquals("WEIXIN|image|" + url, ShareAction.SHARES.get(ShareAction.SHARES.size() - 1));
        // Each share records just the platform, "image" and the card URL, exactly one per tap.
        assertEquals(shares + 2, ShareAction.SHARES.size());
    }

    // --- helpers

    /** The main screen on the 常州号 tab. */
    private IndexTabActivity openCzTab() {
        IndexTabActivity a = launch(IndexTabActivity.class);
        ViewGroup tabs = a.findViewById(R.id.tabs);
        // Tab 2 is the 常州号 tab, and the 200 ms idle lets its fragment attach.
        tabs.getChildAt(2).performClick();
        idle(200);
        return a;
    }

    private static Fragment czPage(FragmentActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CzInfoFragment) {
                ViewPager pager = f.getView().findViewById(R.id.view_pager);
                // The caller reads getView() from the result, so the adapter's getItem must return
                // the page already attached.
                return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
            }
        }
        throw new AssertionError("no CzInfoFragment");
    }

    /** The list of the pager's page in an activity with a view_pager. */
    private static MagListView pageList(FragmentActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView().findViewById(R.id.listview);
    }

    /** The titles of the activity's tab strip. */
    private static final class MagicIndicatorTitles {
        /**
         * The tab strip is read again on every call, so titles that load later are seen by
         * waitUntil.
         */
        private final Activity activity;

        MagicIndicatorTitles(Activity activity) {
            this.activity = activity;
        }

        List<String> texts() {
            return CzhJobsTest.texts((View) activity.findViewById(R.id.magicIndicator));
        }

        TextView find(String text) {
            return CzhJobsTest.find(activity.findViewById(R.id.magicIndicator), text);
        }
    }

    /** The row (item_view) of a list showing this title. */
    private static View row(View list, String title) {
        View v = find(list, title);
        // Walks up from the matched text to its item_view ancestor. If find returns null, the
        // assert below fails and names the title.
        while (v != null && v.getId() != R.id.item_view) {
            v = (View) v.getParent();
        }
        assertNotNull("row " + title, v);
        return v;
    }

    private static int iconOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static boolean following(BackendServer s, String hashId) {
        synchronized (s) {
            // A follow is an entry of the server's follows array whose ref is the account's hash
            // id.
            for (Object o : s.data().getJSONArray("follows")) {
                if (hashId.equals(((JSONObject) o).getString("ref"))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Lays a pop-up's content out at the screen's width, as its window would. */
    private static void layOut(View v) {
        // The width is exactly 360 and the height at most 1200. A RecyclerView such as a panel's
        // grid adds its item views only during layout.
        v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private static ListAdapter rows(MagListView list) {
        ListAdapter adapter = list.getAdapter();
        // Headers and footers are removed by unwrapping, so positions index posts directly.
        // title(list, 0) is then the newest post, even though the list's child 0 is the pull tip.
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static DataView rowView(MagListView list, int i) {
        // A new row view is built for position i without a recycled view, and its DataView tag is
        // read, so rows that are off screen can be checked too.
        return (DataView) rows(list).getView(i, null, list).getTag();
    }

    private static String title(MagListView list, int i) {
        return ((JSONObject) ((DataView) rowView(list, i)).getData()).getString("title");
    }

    private static BackendServer.Req last(BackendServer s, String path) {
        // Keeps the last request with that path and returns null when there is none. Callers use
        // the null to check that nothing was sent.
        BackendServer.Req found = null;
        for (BackendServer.Req r : s.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /** A finger pulling the list down from its top by dy pixels. */
    private static void pull(View list, float dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Ten moves of dy/10, 16 ms apart. With dy 600 the finger goes from y 100 through 160, 220
        // and so on to 700, and lifts there at 200 ms.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    /** A tap on the view, or the nearest clickable parent, then the looper runs (which also lets ButterKnife take the next tap). */
    private static void click(View v) {
        assertNotNull(v);
        // Climbs to the first clickable ancestor and stops at a parent that is not a View.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(100);
    }
}
