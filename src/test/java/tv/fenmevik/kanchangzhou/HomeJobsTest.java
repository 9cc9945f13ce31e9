/*
 * Drives the home feed, column panel, search, special-topic and ask-politics screens under
 * Robolectric against a BackendServer loaded from home/data.json, then checks the views they build
 * and the Intents they start. Each test reaches its screen through home() (splash, then the main
 * tab) or launch(). It acts through helpers that behave like a user: tap waits out the click
 * window, drag sends a long press and moves, and setText plus idle waits out the search delay.
 * Results are read back with rows, kinds, texts and images. Tests clear the shared server's
 * requests before an action, so lastRequest and requests() see only what that action sent.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.duohuo.core.fresco.FrescoImageView;
import net.duohuo.core.ioc.Ioc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import tv.fenmevik.kanchangzhou.bean.ReadIdConfig;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsActivity;
import tv.fenmevik.kanchangzhou.index.IndexFragment;
import tv.fenmevik.kanchangzhou.index.IndexSearchActivity;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;
import tv.fenmevik.kanchangzhou.index.SpecialActivity;
import tv.fenmevik.kanchangzhou.index.VideoList2Activity;
import tv.fenmevik.kanchangzhou.index.dataview.*;
import tv.fenmevik.kanchangzhou.index.fragment.RecommendFragment;
import tv.fenmevik.kanchangzhou.index.fragment.VideoFragment;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.user.question.QuestionIndexFragment;
import tv.fenmevik.kanchangzhou.user.question.QuestionNoImageView;
import tv.fenmevik.kanchangzhou.user.question.QuestionRightImageView;
import tv.fenmevik.kanchangzhou.utils.AdverteUtils;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;
import tv.fenmevik.kanchangzhou.web.OutHtmlWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 home feed, J6 column management, J7 search, J12 special topic and J16 ask politics, run from
 * the splash (or the screen's own start) against the backend stand-in with home/data.json.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class HomeJobsTest extends JobTestBase {
    /**
     * Set for each test by setUp and read by lastRequest and the request checks; clearRequests on
     * it marks where a test starts counting requests.
     */
    private BackendServer server;

    /**
     * Runs before each test: hands home/data.json, read as UTF-8 text, to useData and stores
     * isFrist as false, so both are in place before any activity is launched.
     */
    @Before
    public void setUp() throws Exception {
        server = useData(new String(Files.readAllBytes(Paths.get("src/test/resources/home/data.json")), StandardCharsets.UTF_8));
        SharedPreferencesUtils.put(app(), "isFrist", false);
    }

    // ---- J5

    @Test
    public void homeFeedShowsEveryRowKindFiltersByCategoryAndOpensRows() {
        // home() returns only once every column has drawn its first page, so the rows below are
        // already on screen without a further wait.
        IndexFragment index = home();
        // The indicator's texts give the column order as loaded from the data; later tests compare
        // against this same five-column order.
        assertEquals(Arrays.asList("推荐", "视频", "问政", "民生", "文旅"), strip(index));
        ListView list = list(index, RecommendFragment.class);
        List<View> rows = rows(list);
        // Ten rows from the recommend column, one DataView class each in feed order;
        // TextInfoDataView appears twice, at rows 3 and 9, so the indices below are list
        // positions, not item ids.
        assertEquals(Arrays.asList(PicSlideDataView.class, IconsDataView.class, BigPicInfoDataView.class, TextInfoDataView.class,
                SinglePicInfoDataView.class, ThreePicInfoDataView.class, PeopleListDataView.class, CardListDataView.class,
                AdDataView.class, TextInfoDataView.class), kinds(rows));
        assertTrue(texts(rows.get(0)).contains("地铁3号线开通运营"));
        assertTrue(images(rows.get(0)).containsAll(Arrays.asList("/img/a101.png", "/img/g1.png")));
        // The carousel picture opens the web screen with articleId 101, the article whose title
        // the carousel shows.
        assertOpens(tap(rows.get(0).findViewById(R.id.pic)), NormalWebActivity.class, "articleId", "101");
        assertEquals(Arrays.asList("看视频", "听音频"), texts(rows.get(1)));
        assertEquals(Arrays.asList("/img/v104.png", "/img/au105.png"), images(rows.get(1)));
        assertEquals(Arrays.asList("地铁3号线开通运营"), texts(rows.get(2)));
        assertEquals(Arrays.asList("/img/a101.png"), images(rows.get(2)));
        assertEquals(Arrays.asList("老旧小区改造惠及万户", "5小时前"), texts(rows.get(3)));
        assertEquals(Arrays.asList("红梅公园秋色正浓", "1天前"), texts(rows.get(4)));
        assertEquals(Arrays.asList("/img/g1.png"), images(rows.get(4)));
        assertEquals(Arrays.asList("/img/t1.png", "/img/t2.png", "/img/t3.png"), images(rows.get(5)));
        assertEquals(Arrays.asList("常州发布", "政务发布", "常州交警", "交通资讯"), texts(rows.get(6)));
        assertEquals(Arrays.asList("新闻联播", "运河文化专题"), texts(rows.get(7)));
        assertEquals(Arrays.asList("/img/v104.png", "/img/s106.png"), images(rows.get(7)));
        // the ad position without ad data ("gone") is dropped; the one with data shows its ad
        assertEquals(Arrays.asList("龙城购物节", "广告"), texts(rows.get(8)));
        assertEquals(Arrays.asList("/img/ad.png"), images(rows.get(8)));
        assertEquals(Arrays.asList("周末去哪儿", "1天前"), texts(rows.get(9)));

        // an opened item's title turns grey, also after the feed is loaded again
        TextView title = rows.get(2).findViewById(R.id.title);
        // Before any tap the title has grey_dark; after the tap opens article 101 it has
        // text_gery_A, the colour the reload check further down expects.
        assertEquals(color(R.color.grey_dark), title.getCurrentTextColor());
        assertOpens(tap(rows.get(2).findViewById(R.id.item_bg)), NormalWebActivity.class, "url", "http://h5.app.example/czinfo/#detail/kczDetail?id=101");
        assertEquals(color(R.color.text_gery_A), title.getCurrentTextColor());
        // The first child of the icons row's container is the 看视频 entry, which opens the video
        // list for id 104.
        assertOpens(tap(((ViewGroup) rows.get(1).findViewById(R.id.container)).getChildAt(0)), VideoList2Activity.class, "id", "104");
        assertOpens(tap(rows.get(4).findViewById(R.id.item_view)), PhotosActivity.class, "id", "103");
        // getChildAt(1) of each horizontal RecyclerView is its second card: 常州交警 here, 运河文化专题 in
        // the next check.
        assertOpens(tap(((RecyclerView) rows.get(6).findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.item_view)),
                FollowDetailsActivity.class, "hash_id", "czh002");
        assertOpens(tap(((RecyclerView) rows.get(7).findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.pic)),
                SpecialActivity.class, "id", "106");
        assertOpens(tap(rows.get(8).findViewById(R.id.item_view)), OutHtmlWebActivity.class, "url", "http://mall.example/fest");
        assertOpens(tap(rows.get(9).findViewById(R.id.item_view)), OutHtmlWebActivity.class, "url", "http://travel.example/weekend");

        // a category pick reloads the column with category_id; 全部 clears it
        List<View> cells = visibleCells(list);
        // Only shown category cells count, so these three are the cells a user can tap.
        assertEquals(Arrays.asList("全部", "时政", "民生"), cells.stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList()));
        // Cleared so that lastRequest below sees the column request caused by this click, not the
        // one from startup.
        server.clearRequests();
        cells.get(1).performClick();
        // Picking 时政 leaves five rows instead of ten; waitUntil polls because the reload answers
        // asynchronously.
        waitUntil("the 时政 rows", () -> rows(list).size() == 5);
        // The 时政 cell sends category id 11 as a query parameter on the same column path.
        assertEquals("11", lastRequest("/api/v1/homepage/column/1").query.get("category_id"));
        assertEquals(Arrays.asList(BigPicInfoDataView.class, PeopleListDataView.class, CardListDataView.class, AdDataView.class,
                TextInfoDataView.class), kinds(rows(list)));
        // The first 时政 row is article 101, opened earlier, so its title keeps text_gery_A after
        // the list is rebuilt.
        assertEquals(color(R.color.text_gery_A), ((TextView) rows(list).get(0).findViewById(R.id.title)).getCurrentTextColor());
        cells.get(0).performClick();
        waitUntil("all rows", () -> rows(list).size() == 10);
        // 全部 sends category_id as an empty string rather than leaving it out, and the row count
        // returns to the full ten.
        assertEquals("", lastRequest("/api/v1/homepage/column/1").query.get("category_id"));

        // the video column: two videos a row
        ListView videos = list(index, VideoFragment.class);
        List<View> pairs = rows(videos);
        // Three videos are laid out two to a row: the first row holds two and the second only one,
        // as the next checks show.
        assertEquals(Arrays.asList(VideosDataView.class, VideosDataView.class), kinds(pairs));
        assertEquals(Arrays.asList("新闻联播", "小视频：龙城夜景"), texts(pairs.get(0)));
        assertEquals(Arrays.asList("视频：运河晨光"), texts(pairs.get(1)));
        assertEquals(Arrays.asList("/img/v104.png", "/img/v108.png"), images(pairs.get(0)));
        // pic_2 is the right-hand video of the first pair, so the play screen gets id 108, not
        // 104.
        assertOpens(tap(pairs.get(0).findViewById(R.id.pic_2)), tv.fenmevik.kanchangzhou.index.VideoPlayActivity.class, "id", "108");

        // the search box opens the search screen
        assertEquals(IndexSearchActivity.class.getName(), tap(index.getView().findViewById(R.id.search)).getComponent().getClassName());
    }

    @Test
    public void feedRowKindFollowsItemTemplateAndAdPositionsWithoutAnAdAreDropped() {
        // The 文旅 column is switched to and given 300 ms to load before its page is looked up.
        IndexFragment index = home();
        title(index, "文旅").performClick();
        idle(300);
        // column 文旅: no_img, an ad key whose ad is empty, an ad row without a key, a row without item_template, big_img
        ListView list = null;
        // The loop keeps the last RecommendFragment whose id argument is 5, 文旅's column id; list
        // stays null if none matches.
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment && "5".equals(f.getArguments().getString("id"))) {
                list = f.getView().findViewById(R.id.listview);
            }
        }
        List<View> rows = rows(list);
        // Five configured items give only three rows, the text row first and the big-picture row
        // last.
        assertEquals(Arrays.asList(TextInfoDataView.class, CircleDataView.class, BigPicInfoDataView.class), kinds(rows));
        assertEquals(Arrays.asList("三图新闻：秋收", "8小时前"), texts(rows.get(0)));
        assertEquals(Arrays.asList("红梅公园秋色正浓"), texts(rows.get(2)));
    }

    @Test
    public void carouselWithOneItemShowsItsTitle() {
        // The DataView is built on a plain FragmentActivity and fed JSON directly, without the
        // server or the feed; with a single widget item its title must show in title_inner.
        PicSlideDataView slide = new PicSlideDataView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        slide.setData(com.alibaba.fastjson.JSON.parseObject("{\"widget_items\":[{\"title\":\"地铁3号线开通运营\",\"image\":\"/img/a101.png\"}]}"));
        assertEquals("地铁3号线开通运营", ((TextView) slide.getRootView().findViewById(R.id.title_inner)).getText().toString());
    }

    // ---- J6

    @Test
    public void columnPanelAddsRemovesAndReordersColumnsAndTheChoiceSurvivesARestart() {
        IndexFragment index = home();
        // The more button opens the column panel as a PopupWindow, which the Robolectric shadow
        // reports as the latest one.
        index.getView().findViewById(R.id.more).performClick();
        PopupWindow panel = shadowOf(app()).getLatestPopupWindow();
        idle(300);
        // The panel's texts in layout order: close, the header with its hint and edit button, the
        // five user columns, then the more section and its hint.
        assertEquals(Arrays.asList("关闭", "我的栏目", "点击进入栏目，长按拖动排序", "编辑", "推荐", "视频", "问政", "民生", "文旅",
                "更多栏目", "点击添加栏目"), texts(panel.getContentView()));
        RecyclerView grid = panel.getContentView().findViewById(R.id.recyclerView);
        // In edit mode removable cells show a trailing ×, and the edit button reads 完成.
        cell(grid, "编辑").performClick();
        idle(300);
        // Tapping 推荐 in edit mode does not remove it; the list below still starts with 推荐.
        cell(grid, "推荐").performClick();
        cell(grid, "民生 ×").performClick();
        cell(grid, "文旅 ×").performClick();
        idle(300);
        // subList(3, 10) skips the grid's three header texts (title, hint, edit button). Removed
        // columns appear under 更多栏目 with a + prefix; here + 文旅, removed second, is listed before +
        // 民生.
        assertEquals(Arrays.asList("推荐", "视频", "问政 ×", "更多栏目", "点击添加栏目", "+ 文旅", "+ 民生"), texts(grid).subList(3, 10));
        cell(grid, "+ 民生").performClick();
        // 完成 leaves edit mode before the drag, so the reorder below works by long press alone.
        cell(grid, "完成").performClick();
        idle(300);
        // Dragging 民生 just past 问政's place swaps their order; 民生 is found without × because edit
        // mode is off.
        drag(grid, cell(grid, "民生"), cell(grid, "问政"));
        assertEquals(Arrays.asList("推荐", "视频", "民生", "问政", "更多栏目", "点击添加栏目", "+ 文旅"), texts(grid).subList(3, 10));
        panel.getContentView().findViewById(R.id.close).performClick();
        idle(500);
        assertFalse(panel.isShowing());
        // Closing the panel applies the choice: the tab strip now has the four kept columns in the
        // new order.
        assertEquals(Arrays.asList("推荐", "视频", "民生", "问政"), strip(index));

        // the next start keeps the user's columns and order
        server.clearRequests();
        // A second home() runs the splash and main screen again within the same test, so the strip
        // is rebuilt from the stored choice.
        assertEquals(Arrays.asList("推荐", "视频", "民生", "问政"), strip(home()));
    }

    @Test
    public void columnPanelRewritesOnlyAChangedOrderAndKeepsTheFixedColumns() {
        IndexFragment index = home();
        // The stored column list before any panel use; later checks compare the whole stored
        // string with it.
        String saved = Ioc.get(ConfigService.class).loadPage(tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView.indexColumns);
        // tapping a column only switches to it: nothing is stored, the pages are not rebuilt
        RecyclerView grid = panel(index);
        // Cleared so that an empty request list shows the tap rebuilt no page.
        server.clearRequests();
        cell(grid, "问政").performClick();
        idle(500);
        // Item 2 of the pager is 问政, the third column.
        assertEquals(2, ((android.support.v4.view.ViewPager) index.getView().findViewById(R.id.page)).getCurrentItem());
        assertEquals(saved, Ioc.get(ConfigService.class).loadPage(tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView.indexColumns));
        assertTrue(server.requests().isEmpty());

        // fixed columns can be neither removed nor dragged, nor can another take their place
        grid = panel(index);
        // After the switch the 问政 cell's text has this exact ARGB value.
        assertEquals(0xFFF04040, cell(grid, "问政").getCurrentTextColor());
        cell(grid, "编辑").performClick();
        idle(300);
        cell(grid, "推荐").performClick();
        cell(grid, "视频").performClick();
        // 视频 stays put, and 文旅 dropped onto 推荐 cannot take the first place either, so the order
        // checked next is unchanged.
        drag(grid, cell(grid, "视频"), cell(grid, "问政 ×"));
        drag(grid, cell(grid, "文旅 ×"), cell(grid, "推荐"));
        assertEquals(Arrays.asList("推荐", "视频", "问政 ×", "民生 ×", "文旅 ×", "更多栏目"), texts(grid).subList(3, 9));
        panel(grid).findViewById(R.id.close).performClick();
        idle(500);
        // With the order unchanged, closing the panel leaves the stored string equal to the
        // earlier one and sends no request.
        assertEquals(saved, Ioc.get(ConfigService.class).loadPage(tv.fenmevik.kanchangzhou.index.popupwindow.AllColumnPopuView.indexColumns));
        assertTrue(server.requests().isEmpty());

        // a new order alone is stored and rebuilds the pages
        grid = panel(index);
        // 文旅, id 5, moves in front of 问政, id 3, and 民生 shifts right: ids 1,2,3,4,5 become
        // 1,2,5,3,4, as checked below.
        drag(grid, cell(grid, "文旅"), cell(grid, "问政"));
        panel(grid).findViewById(R.id.close).performClick();
        idle(500);
        assertEquals(Arrays.asList("推荐", "视频", "文旅", "问政", "民生"), strip(index));
        assertEquals(Arrays.asList("1", "2", "5", "3", "4"), savedIds());
        // A request for column 5 shows that the pages were built again after the new order was
        // stored.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/v1/homepage/column/5")));
    }

    // ---- J7

    @Test
    public void searchShowsTheHotListThenBothResultTabsAndOpensResults() {
        // launch opens the search screen directly, without the splash.
        FragmentActivity search = launch(IndexSearchActivity.class);
        ListView hot = search.findViewById(R.id.listview);
        // Four hot keywords; each row's texts are its rank followed by the keyword.
        waitUntil("the hot list", () -> rows(hot).size() == 4);
        assertEquals(Arrays.asList("1", "地铁3号线", "2", "红梅公园", "3", "新闻联播", "4", "早安常州"),
                rows(hot).stream().flatMap(v -> texts(v).stream()).collect(Collectors.toList()));
        // The rows for ranks 3 and 4 each get a fixed ARGB rank colour, compared as exact values.
        assertEquals(0xFFE54A36, ((TextView) rows(hot).get(2).findViewById(R.id.index)).getCurrentTextColor());
        assertEquals(0xFFFDAF33, ((TextView) rows(hot).get(3).findViewById(R.id.index)).getCurrentTextColor());
        // The second hot entry, 红梅公园, opens the photo gallery for item 103 through the list's item
        // click rather than a view click.
        assertOpens(tapItem(hot, rows(hot).get(1)), PhotosActivity.class, "id", "103");

        EditText box = search.findViewById(R.id.content);
        box.setText("地铁");
        // 600 ms is longer than the typing wait measured in the next test, so the search goes out.
        idle(600);
        // Each of the two tabs queries its own endpoint, so both must hold one row before the
        // checks.
        waitUntil("both tabs' results", () -> results(search, 0).size() == 1 && results(search, 1).size() == 1);
        assertEquals("地铁", lastRequest("/api/v1/search").query.get("keywords"));
        assertEquals("地铁", lastRequest("/api/search").query.get("keywords"));
        assertEquals(View.GONE, hot.getVisibility());
        // The result tabs in order: index 0 is 综合 and index 1 is 常州号, matching results(search, 0)
        // and results(search, 1).
        assertEquals(Arrays.asList("综合", "常州号"), texts(search.findViewById(R.id.magicIndicator)));
        assertEquals(Arrays.asList("地铁3号线开通运营"), texts(results(search, 0).get(0)));
        assertEquals(Arrays.asList("地铁沿线公交调整"), texts(results(search, 1).get(0)));

        // a keyword without results clears what was shown and shows the empty view; 地铁 again brings its results back
        box.setText("无此内容");
        idle(600);
        waitUntil("the empty search", () -> results(search, 0).isEmpty() && results(search, 1).isEmpty());
        // Once nothing is found, the first fragment's view contains the empty view's 返回 text.
        assertTrue(texts(search.getSupportFragmentManager().getFragments().get(0).getView()).contains("返回"));
        box.setText("地铁");
        idle(600);
        waitUntil("both tabs' results again", () -> results(search, 0).size() == 1 && results(search, 1).size() == 1);
        assertEquals(Arrays.asList("地铁3号线开通运营"), texts(results(search, 0).get(0)));
        // A 综合 result opens the article detail page by URL; the 常州号 result opens its entry page
        // with id p001.
        assertOpens(tap(results(search, 0).get(0)), NormalWebActivity.class, "url", "http://h5.app.example/czinfo/#detail/kczDetail?id=101");
        assertOpens(tap(results(search, 1).get(0)), NormalWebActivity.class, "url", "http://h5.app.example/czinfo/#detail/entry?id=p001");

        // clearing the text returns to the hot list
        box.setText("");
        idle(600);
        // An empty box shows the hot list again and hides the result pager.
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.view_pager).getVisibility());
        // cancle finishes the screen.
        search.findViewById(R.id.cancle).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchWaitsForTypingToStopAndAnEmptyTextSearchesNothing() {
        FragmentActivity search = launch(IndexSearchActivity.class);
        idle(300);
        server.clearRequests();
        EditText box = search.findViewById(R.id.content);
        // Each change follows the last by 300 ms, less than the wait, so no search fires while
        // typing goes on.
        for (String typed : new String[]{"红", "红梅", "红梅公"}) {
            box.setText(typed);
            idle(300);
        }
        assertTrue(server.requests().isEmpty());
        idle(300);
        // 300 ms more, 600 after the last change, lets exactly one search per tab go out.
        waitUntil("one search per tab", () -> server.requests().size() == 2);
        idle(300);
        // Both requests carry the final text 红梅公, so the earlier partial texts were never
        // searched.
        assertEquals(Arrays.asList("红梅公", "红梅公"), server.requests().stream().map(r -> r.query.get("keywords")).collect(Collectors.toList()));

        // text typed and cleared again within the wait searches nothing and shows the hot list
        server.clearRequests();
        box.setText("运河");
        idle(200);
        // The text is cleared 200 ms after typing, within the wait; the following 800 ms covers
        // the full wait and still nothing is sent.
        box.setText("");
        idle(800);
        assertTrue(server.requests().isEmpty());
        assertEquals(View.VISIBLE, search.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void searchWithoutAnyResultShowsTheEmptyViewWhoseButtonCloses() {
        FragmentActivity search = launch(IndexSearchActivity.class);
        ((EditText) search.findViewById(R.id.content)).setText("无此内容");
        idle(600);
        // endsWith("/search") matches both /api/v1/search and /api/search, one request from each
        // tab.
        waitUntil("both searches", () -> server.requests().stream().filter(r -> r.path.endsWith("/search")).count() == 2);
        idle(300);
        View page = search.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(texts(page).contains("返回"));
        // empty_button of the empty view finishes the search screen.
        page.findViewById(R.id.empty_button).performClick();
        assertTrue(search.isFinishing());
    }

    // ---- J12

    @Test
    public void specialShowsItsHeaderCategoriesAndRowsByListTemplate() {
        // The special screen is launched directly with the topic id 106 as a String extra.
        Activity special = launch(SpecialActivity.class, new Intent().putExtra("id", "106"));
        ListView list = special.findViewById(R.id.listview);
        // Both the header, with its category cells, and seven rows must be present before any
        // check.
        waitUntil("the header and rows", () -> rows(list).size() == 7 && texts(list).contains("全部"));
        assertEquals("专题", ((TextView) special.findViewById(R.id.navi_title)).getText().toString());
        assertTrue(texts(list).containsAll(Arrays.asList("运河文化专题", "全部", "时政", "民生")));
        // images(list) walks the whole list, so index 0 is the header's picture.
        assertEquals("/img/s106.png", images(list).get(0));
        assertEquals(Arrays.asList(SinglePicInfoDataView.class, TextInfoDataView.class, ThreePicInfoDataView.class,
                SinglePicInfoDataView.class, BigPicInfoDataView.class, IconsDataView.class, TextInfoDataView.class), kinds(rows(list)));
        // The first row's texts include the 置顶 tag between title and time.
        assertEquals(Arrays.asList("地铁3号线开通运营", "置顶", "2小时前"), texts(rows(list).get(0)));
        assertEquals(Arrays.asList("/img/au105.png"), images(rows(list).get(4)));
        assertEquals(Arrays.asList("运河地图"), texts(rows(list).get(5)));
        assertEquals(Arrays.asList("运河诗会", "10小时前"), texts(rows(list).get(6)));

        List<View> cells = visibleCells(list);
        assertEquals("全部", ((TextView) cells.get(0)).getText().toString());
        // Cell 2 is 民生, which reloads the topic's articles with category_id 12 and leaves five
        // rows.
        cells.get(2).performClick();
        waitUntil("the 民生 rows", () -> rows(list).size() == 5);
        assertEquals("12", lastRequest("/api/v1/special/106/articles").query.get("category_id"));
        assertEquals(Arrays.asList(TextInfoDataView.class, ThreePicInfoDataView.class, SinglePicInfoDataView.class,
                IconsDataView.class, TextInfoDataView.class), kinds(rows(list)));
        // item_view of the first 民生 row opens article 102 through the articleId extra.
        assertOpens(tap(rows(list).get(0).findViewById(R.id.item_view)), NormalWebActivity.class, "articleId", "102");
    }

    // ---- J16

    @Test
    public void askPoliticsColumnListsQuestionsWithStatusAndOpensDetailAndAskForm() {
        IndexFragment index = home();
        // The 问政 tab in the indicator switches the pager, and the question list loads after the
        // switch.
        title(index, "问政").performClick();
        idle(300);
        assertEquals(2, ((android.support.v4.view.ViewPager) index.getView().findViewById(R.id.page)).getCurrentItem());
        ListView list = list(index, QuestionIndexFragment.class);
        waitUntil("the questions", () -> rows(list).size() == 4);
        // an empty first image path gives a row without image
        assertEquals(Arrays.asList(QuestionNoImageView.class, QuestionNoImageView.class, QuestionNoImageView.class,
                QuestionRightImageView.class), kinds(rows(list)));
        // Each row shows title, status text and relative time; the four rows carry four different
        // statuses.
        assertEquals(Arrays.asList("学校门口交通拥堵", "未受理", "5小时前"), texts(rows(list).get(0)));
        assertEquals(Arrays.asList("公交站台缺少雨棚", "已受理", "1天前"), texts(rows(list).get(1)));
        assertEquals(Arrays.asList("夜间施工噪音扰民", "已回复", "2天前"), texts(rows(list).get(2)));
        assertEquals(Arrays.asList("小区路灯不亮", "已答复", "3天前"), texts(rows(list).get(3)));
        assertEquals(Arrays.asList("/img/q1.png"), images(rows(list).get(3)));
        // The layout view of the row with a picture opens its detail page, id 1, by URL.
        assertOpens(tap(rows(list).get(3).findViewById(R.id.layout)), NormalWebActivity.class, "url", "http://h5.example/czinfo/#mine/ask?id=1");
        // The third child of the list is the ask header, not a DataView row, so rows() leaves it
        // out.
        View header = list.getChildAt(2);
        assertEquals(Arrays.asList("我要问政"), texts(header));
        assertOpens(tap(header), NormalWebActivity.class, "url", "http://h5.example/czinfo/#politics/entry");
    }

    // ---- helpers

    /** The splash as the app starts it (config and ads loaded), then the main screen's home tab. */
    private IndexFragment home() {
        // The splash is launched as the app would be; the Intent it starts, which must target
        // IndexTabActivity, is used to build the main screen.
        launch(WelcomeActivity.class);
        // A one-element array, so the waitUntil lambda can store the Intent it found.
        Intent[] next = new Intent[1];
        // Polls nextStarted() until the splash starts something; that non-null result is kept in
        // next[0].
        waitUntil("the splash to end", () -> (next[0] = nextStarted()) != null);
        assertEquals(IndexTabActivity.class.getName(), next[0].getComponent().getClassName());
        FragmentActivity main = Robolectric.buildActivity(IndexTabActivity.class, next[0]).setup().get();
        // The first IndexFragment among the main screen's fragments is the home tab; get() fails
        // the test if there is none.
        IndexFragment index = (IndexFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IndexFragment).findFirst().get();
        // Waits until the number of child fragments equals the number of indicator columns and
        // every child has a view whose list shows at least one row.
        waitUntil("every column's first page", () -> index.getChildFragmentManager().getFragments().size() == strip(index).size()
                && index.getChildFragmentManager().getFragments().stream()
                .allMatch(f -> f.getView() != null && !rows(f.getView().findViewById(R.id.listview)).isEmpty()));
        return index;
    }

    /** Opens the column panel and returns its grid. */
    private static RecyclerView panel(IndexFragment index) {
        index.getView().findViewById(R.id.more).performClick();
        idle(300);
        // The shadow's latest PopupWindow is the panel just opened, and its grid is returned.
        return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
    }

    /**
     * The grid's parent holds the close button, so tests can close the panel with only the grid in
     * hand.
     */
    private static View panel(RecyclerView grid) {
        return (View) grid.getParent();
    }

    /** The panel cell showing this text. */
    private static TextView cell(RecyclerView grid, String text) {
        // Each child is searched for a title view and then a button view; the first exact text
        // match wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            for (int id : new int[]{R.id.title, R.id.button}) {
                TextView v = grid.getChildAt(i).findViewById(id);
                // contentEquals compares characters, so a styled CharSequence still matches a
                // plain String.
                if (v != null && text.contentEquals(v.getText())) {
                    return v;
                }
            }
        }
        // The error lists every text in the grid to show what was there instead.
        throw new AssertionError("no cell " + text + " in " + texts(grid));
    }

    /** A long press on one cell and a drag until it just passes the other's place, as a finger would. */
    private static void drag(RecyclerView grid, View from, View to) {
        // All events share the down time t, so the move and up events belong to the same gesture.
        long t = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // The target point is the start moved by the gap between the two cells' edges plus 4 px in
        // the same direction. Example: from.left 0 and width 100 with to.left 200 give x 50 and tx
        // 50 + 200 + 4 - 0 = 254, just past the target's centre. Equal edges give signum 0 and no
        // move on that axis.
        float tx = x + to.getLeft() + 4 * Integer.signum(to.getLeft() - from.getLeft()) - from.getLeft();
        float ty = y + to.getTop() + 4 * Integer.signum(to.getTop() - from.getTop()) - from.getTop();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 800 ms turns the down into a long press before any move.
        idle(800);
        // Three moves to the same point with 50 ms between them, then an up at that point.
        for (int i = 0; i < 3; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, tx, ty, 0));
            idle(50);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        // The idle after the up lets the grid settle before its texts are read.
        idle(800);
    }

    /** The result rows of search tab i. */
    private static List<View> results(FragmentActivity search, int tab) {
        // Unlike rows(), every child of the tab's list is returned, with no DataView or visibility
        // filter.
        ListView list = search.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listview);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static Intent tapItem(ListView list, View row) {
        // Waits past the tap window as tap() does, then clicks the row by its adapter position so
        // the list's item listener runs.
        idle(550);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The Intent reported after the item click is returned to the caller.
        return nextStarted();
    }

    private static View title(IndexFragment index, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text, so the first indicator
        // view containing the text is used.
        index.getView().findViewById(R.id.magicIndicator).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The ids of the user's columns as stored. */
    private static List<String> savedIds() {
        // Reads the stored columns under the literal key indexColumns as a JSON array and keeps
        // each object's id, in order.
        return com.alibaba.fastjson.JSON.parseArray(Ioc.get(ConfigService.class).loadPage("indexColumns")).stream()
                .map(o -> ((com.alibaba.fastjson.JSONObject) o).getString("id")).collect(Collectors.toList());
    }

    private static List<String> strip(IndexFragment index) {
        // The tab indicator's texts, in order, one per column.
        return texts(index.getView().findViewById(R.id.magicIndicator));
    }

    private static ListView list(IndexFragment index, Class<? extends Fragment> page) {
        // The first child page of the given class that already has a view supplies the list; a
        // page not yet created fails the test.
        for (Fragment f : index.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The list's data rows on screen (views a DataView drew), in order. */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Only visible views tagged with a DataView count, so headers, category grids and
            // hidden rows are skipped.
            if (v.getTag() instanceof net.duohuo.core.dataview.DataView && v.getVisibility() == View.VISIBLE) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<Class<?>> kinds(List<View> rows) {
        // Each row's kind is the runtime class of its DataView tag, so feeds can be compared
        // template by template.
        return rows.stream().map(v -> (Class<?>) v.getTag().getClass()).collect(Collectors.toList());
    }

    /** The path of each image the row's visible image views load, in layout order. */
    private static List<String> images(View v) {
        List<String> out = new ArrayList<>();
        // Visible image views are gathered depth-first, so the order follows the layout.
        collectImages(v, out);
        return out;
    }

    private static void collectImages(View v, List<String> out) {
        // An invisible view and everything under it is skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof FrescoImageView) {
            // The path is cut out of the controller's string form, from /img/ up to the next
            // comma: text containing .../img/a101.png, ... yields /img/a101.png.
            String s = String.valueOf(((FrescoImageView) v).getController());
            int i = s.indexOf("/img/");
            if (i >= 0) {
                out.add(s.substring(i, s.indexOf(',', i)));
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectImages(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The category cells of the list's grid (shown ones). */
    private static List<View> visibleCells(View list) {
        List<View> out = new ArrayList<>();
        // The view with id line inside the list holds the category cells.
        View grid = list.findViewById(R.id.line);
        ViewGroup line = (ViewGroup) grid;
        // The loop steps by two, so only even-indexed children are checked and odd positions are
        // never taken as cells.
        for (int i = 0; i < line.getChildCount(); i += 2) {
            if (line.getChildAt(i).getVisibility() == View.VISIBLE) {
                out.add(line.getChildAt(i));
            }
        }
        return out;
    }

    /** A user's tap: JumpUtil ignores taps within 500 ms of the previous one. */
    private static Intent tap(View v) {
        // 550 ms is 50 ms beyond the ignore window, so each tap counts even when a test taps
        // several times in a row.
        idle(550);
        // The result of this first nextStarted() is dropped; only the call made after the click is
        // returned.
        nextStarted();
        // performClick returns true only when a click listener is attached, so a view with no
        // handler fails here.
        assertTrue(v.performClick());
        // A 100 ms idle lets the click start its activity before the Intent is read.
        idle(100);
        return nextStarted();
    }

    private static void assertOpens(Intent it, Class<? extends Activity> cls, String extra, String value) {
        assertEquals(cls.getName(), it.getComponent().getClassName());
        // String.valueOf makes int and String extras compare alike: an int 101 and a String "101"
        // both give "101".
        assertEquals(value, String.valueOf(it.getExtras().get(extra)));
    }

    private BackendServer.Req lastRequest(String path) {
        // The last recorded request to the exact path is returned; at least one such request must
        // exist.
        List<BackendServer.Req> all = server.requests().stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
        return all.get(all.size() - 1);
    }

    private static int color(int res) {
        // Resolves the colour resource to an ARGB int, the form getCurrentTextColor returns.
        return ContextCompat.getColor(app(), res);
    }
}
