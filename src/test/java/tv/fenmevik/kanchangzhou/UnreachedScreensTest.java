/*
 * Opens, one by one and directly, app screens, fragments, a font pop-up and list row views, and
 * checks that each shows or requests what the data holds. The @Before builds the data from
 * stubs/server/data.json, adds gallery 113 and two more FM channels, and serves it through
 * useData. Activities start through launch or buildActivity. Fragments are hosted in a bare
 * AppCompatActivity through show, and row views get a JSON row through bind. Each test then waits
 * on visible texts or on the server's request log. The list player's state and fields are read by
 * reflection.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.duohuo.core.dataview.DataView;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.eventbus.Event;
import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.eventbus.OnEventListener;
import net.duohuo.core.ioc.Ioc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.fenmevik.kanchangzhou.base.CommonWebActivity;
import tv.fenmevik.kanchangzhou.czinfo.details.FollowDetailsItemView;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;
import tv.fenmevik.kanchangzhou.index.PicListAcitity;
import tv.fenmevik.kanchangzhou.index.VideoListActivity;
import tv.fenmevik.kanchangzhou.index.dataview.CzhRecommonedDataView;
import tv.fenmevik.kanchangzhou.index.dataview.FullWidthPicInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.PersonRecommendDataView;
import tv.fenmevik.kanchangzhou.index.dataview.PoliticsDataView;
import tv.fenmevik.kanchangzhou.index.dataview.ThreePicInfoDataView;
import tv.fenmevik.kanchangzhou.index.dataview.VideoInfoDataView;
import tv.fenmevik.kanchangzhou.index.fragment.PhotoRelatedFragment;
import tv.fenmevik.kanchangzhou.index.fragment.SpecialFragment;
import tv.fenmevik.kanchangzhou.live.ListenAudioFragment;
import tv.fenmevik.kanchangzhou.live.viewtype.ProgramViewType;
import tv.fenmevik.kanchangzhou.user.account.AccountFindPswdActivity;
import tv.fenmevik.kanchangzhou.user.account.AccountRelationSuccessActivity;
import tv.fenmevik.kanchangzhou.user.question.QuestionIndexActivity;
import tv.fenmevik.kanchangzhou.user.question.QuestionNoImageView;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.utils.SharedPreferencesUtils;
import tv.fenmevik.kanchangzhou.views.pop.ChangeFontPop;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens, fragments, pop-up and row views that no route of the app opens, each started directly. */
public class UnreachedScreensTest extends JobTestBase {

    @Before
    public void data() throws Exception {
        // the shipped data file (it holds album 10 and the demo video 21 these screens name), with a
        // second gallery related to gallery 103
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        // The three picture titles of this gallery are the texts that PhotoRelatedFragment waits
        // for in fragmentsLoadTheirLists.
        data.getJSONArray("articles").add(JSON.parseObject("{\"id\":113,\"kind\":\"gallery\",\"title\":\"春日梅园\","
                + "\"published_at\":\"-1h\",\"materials\":{\"gallery\":[{\"src\":\"/img/m1.png\",\"title\":\"梅花盛开\"},"
                + "{\"src\":\"/img/m2.png\",\"title\":\"赏梅游客\"},{\"src\":\"/img/m3.png\",\"title\":\"梅园小径\"}]}}"));
        // the channel strip has four slots and restyles all four, so the FM list fills them
        for (String id : new String[]{"13", "14"}) {
            // The channel at index 2 is the template for each added FM channel, which gets id 13
            // or 14.
            JSONObject fm = (JSONObject) data.getJSONArray("channels").getJSONObject(2).clone();
            fm.put("id", id);
            data.getJSONArray("channels").add(fm);
        }
        useData(data.toJSONString());
    }

    @Test
    public void demoActivitiesOpenAndShowTheirData() {
        PicListAcitity pics = launch(PicListAcitity.class);
        waitUntil("album pictures", () -> texts(pics).contains("红梅阁"));
        // Checks that the album request went out with album_id 10, as well as that it was shown.
        assertTrue(server().requests().stream().anyMatch(r -> r.path.equals("/mag/info/v1/pics/albumDetail")
                && "10".equals(r.param("album_id"))));
        pics.findViewById(R.id.layout1).performClick();
        assertEquals(PhotosActivity.class.getName(), nextStarted().getComponent().getClassName());

        QuestionIndexActivity questions = launch(QuestionIndexActivity.class);
        waitUntil("questions", () -> texts(questions).contains("学校门口交通拥堵"));
        assertTrue(texts(questions).containsAll(List.of("问政", "未受理", "已受理")));
        // a question without pictures (media_paths []) gets the row without an image
        View row = find(questions.getWindow().getDecorView(), "学校门口交通拥堵");
        // Walks up from the text view to the ListView's direct child, which is the row itself.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        // The row's tag holds the row view object, and its class shows which row layout was
        // chosen.
        assertEquals(QuestionNoImageView.class, row.getTag().getClass());
        questions.findViewById(R.id.fab).performClick();
        Intent ask = nextStarted();
        assertEquals(NormalWebActivity.class.getName(), ask.getComponent().getClassName());
        // The ask button opens the web page ending in #politics/entry.
        assertTrue(ask.getStringExtra("url").endsWith("#politics/entry"));

        assertTrue(texts(launch(AccountFindPswdActivity.class)).contains("找回密码密码"));
        assertTrue(texts(launch(AccountRelationSuccessActivity.class)).contains("关联结果"));
        assertTrue(launch(CommonWebActivity.class).findViewById(android.R.id.content) != null);
    }

    @Test
    public void videoListDemoLoadsArticle21AndItsMoreVideos() throws Exception {
        ActivityController<VideoListActivity> page = Robolectric.buildActivity(VideoListActivity.class).setup();
        VideoListActivity videos = page.get();
        // Waits until the rows are shown and the more-multimedia request for article 21 has been
        // sent.
        waitUntil("video rows", () -> texts(videos).size() > 1 && server().requests().stream()
                .anyMatch(r -> r.path.equals("/api/v1/article/21/more-multimedia")));
        assertTrue(server().requests().stream().anyMatch(r -> r.path.equals("/api/v1/article/21")));

        // closing the screen stops and releases its list player
        Object player = field(videos, "mAliListPlayer");
        waitUntil("the first video plays", () -> state(player) == IPlayer.started);
        // Runs the screen down through pause, stop and destroy, after which the player must be
        // back to idle.
        page.pause().stop().destroy();
        assertEquals(IPlayer.idle, state(player));
    }

    @Test
    public void fragmentsLoadTheirLists() {
        SpecialFragment special = show(new SpecialFragment(), null);
        ListView specialList = special.getView().findViewById(R.id.listview);
        // The count must be above the headers plus one. With one header, that means at least three
        // entries.
        waitUntil("recommended accounts", () -> specialList.getAdapter().getCount() > specialList.getHeaderViewsCount() + 1);
        waitUntil("their names and descriptions", () -> texts(specialList).containsAll(List.of("常州发布", "常州市政府新闻办官方账号", "常州公安", "平安常州")));
        // its kept view, shown again after a detach, keeps one cover header
        special.getFragmentManager().beginTransaction().detach(special).commitNow();
        special.getFragmentManager().beginTransaction().attach(special).commitNow();
        // The row at adapter position 1 must hold exactly one child.
        assertEquals(1, ((ViewGroup) specialList.getAdapter().getView(1, null, specialList)).getChildCount());

        Bundle args = new Bundle();
        args.putString("id", "103");
        PhotoRelatedFragment related = show(new PhotoRelatedFragment(), args);
        waitUntil("related gallery", () -> texts(related.getView()).containsAll(List.of("梅花盛开", "赏梅游客", "梅园小径")));

        args = new Bundle();
        // Type 2 opens the radio list, which requests both the FM channels and the program week.
        args.putInt("type", 2);
        ListenAudioFragment radio = show(new ListenAudioFragment(), args);
        waitUntil("radio week and channels", () -> server().requests().stream().anyMatch(r -> r.path.equals("/api/v1/channel/fm")));
        assertTrue(server().requests().stream().anyMatch(r -> r.path.equals("/api/v1/program/week")));
    }

    @Test
    public void changeFontPopStoresTheSizeAndFiresFontChange() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] fired = new String[1];
        // The listener records the first event parameter, so the check below can compare it with
        // the stored size.
        Ioc.get(EventBus.class).registerListener("FontChange", "test", new OnEventListener() {
            @Override
            public boolean doInUI(Event event) {
                fired[0] = String.valueOf(event.getParams()[0]);
                return true;
            }
        });
        ChangeFontPop pop = new ChangeFontPop(host);
        pop.show();
        idle(100);
        View selector = pop.getContentView().findViewById(R.id.textselector);
        // An up touch at x 2, y 10, near the left edge of the selector, picks "small", as both
        // asserts below require.
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 10, 0));
        idle(100);
        assertEquals("small", SharedPreferencesUtils.get(app(), "htmlContentSize", ""));
        assertEquals("small", fired[0]);
        // Cancel closes the pop-up.
        pop.getContentView().findViewById(R.id.cancel).performClick();
        assertTrue(!pop.isShowing());
    }

    @Test
    public void rowViewsBindTheirData() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One row serves every view. Each view reads only the fields it uses, and some of them
        // write fields back into it.
        JSONObject row = JSON.parseObject("{\"title\":\"运河夜游\",\"simple_des\":\"夜色运河\",\"author\":\"常州发布\","
                + "\"published_at\":\"2020-07-08\",\"thumbnails\":[{\"src\":\"/img/a.png\"}],\"program_time\":\"08:00\","
                + "\"program_name\":\"早间新闻\",\"program_type\":1,\"media_account\":{\"data\":{\"avatar\":\"/img/b.png\"}}}");

        assertTrue(texts(bind(new FullWidthPicInfoDataView(host), row)).contains("夜色运河"));
        // The author and the date are joined with a single space.
        assertTrue(texts(bind(new FollowDetailsItemView(host), row)).containsAll(List.of("运河夜游", "常州发布 2020-07-08")));
        View program = bind(new ProgramViewType(host), row);
        assertEquals(List.of("08:00", "早间新闻"), texts(program));
        // ProgramViewType writes select=false into the row it binds.
        assertEquals(Boolean.FALSE, row.get("select"));
        // These two views are only bound, so the check is that binding this row does not throw.
        bind(new PersonRecommendDataView(host), row);
        bind(new CzhRecommonedDataView(host), row);

        PoliticsDataView politics = new PoliticsDataView(host);
        // An odd position shows layout2 and hides layout1.
        politics.position = 1;
        View odd = bind(politics, row);
        assertEquals(View.GONE, odd.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.VISIBLE, odd.findViewById(R.id.layout2).getVisibility());

        View video = bind(new VideoInfoDataView(host), row);
        assertTrue(texts(video).contains("运河夜游"));
        // Puts the row in a window before its cover is clicked.
        host.setContentView(video);
        video.findViewById(R.id.cover).performClick();
        assertEquals(VideoListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // a followed account's three-picture post opens by its hash_id
        idle(100);
        // Under the follow module, the post opens by its hash_id p007, not by its numeric id 7.
        View three = bind(new ThreePicInfoDataView(host), JSON.parseObject("{\"_moduleName\":\"follow\",\"id\":7,\"hash_id\":\"p007\",\"type\":2,\"title\":\"三图\"}"));
        three.findViewById(R.id.item_view).performClick();
        assertEquals("p007", nextStarted().getStringExtra("id"));
    }

    /**
     * Wraps the checked reflection exception so the read can be used inside the waitUntil lambdas.
     */
    private static int state(Object player) {
        try {
            return (int) field(player, "state");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aMessageDialogAskedToBeCancelableClosesOnBack() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The arguments are title, message, cancel and confirm labels, cancelable true, and no
        // listener.
        Dialog dialog = Ioc.get(IDialog.class).showDialog(host, "提示", "内容", "取消", "确定", true, null);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unusedTimeFormatsShowTheDateOfAnEarlierYear() {
        Calendar lastYear = Calendar.getInstance();
        // Noon on December 31 of the previous year is always in an earlier year, whatever today
        // is, so both formatters must fall back to the full date.
        lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 12, 0);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(lastYear.getTime());
        assertEquals(date, CZUtil.converTime(lastYear.getTimeInMillis()));
        // The string form takes the same date followed by " 12:00".
        assertEquals(date, CZUtil.converTimeByStr(date + " 12:00"));
    }

    @SuppressWarnings("unchecked")
    private static View bind(DataView view, JSONObject data) {
        view.setData(data);
        return view.getRootView();
    }

    /**
     * Each call gets a fresh host with a container of generated id. commitNow attaches the
     * fragment at once, so getView() is set on return. args may be null.
     */
    private static <F extends Fragment> F show(F fragment, Bundle args) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        return fragment;
    }
}
