/*
 * Robolectric tests drive the live tab of IndexTabActivity, and PreProgramActivity, against live
 * data read from a JSON resource into the test backend. Each test checks what the screens show,
 * which requests reach the backend and which activities start. The setup loads the data, pauses
 * Choreographer frames, and registers a real RadioFloatViewService binder, so the radio page binds
 * to the same instance the tests inspect. The tests share a set of helpers: openLive, live and
 * child reach a page fragment; row, tap and des read or tap ListView rows; source reads a player's
 * url by reflection; paths and programmes summarize the recorded requests. Time moves only through
 * idle and ShadowLooper.idleMainLooper, and complete jumps 61 s so the player reports its end.
 */
package tv.fenmevik.kanchangzhou;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import tv.fenmevik.kanchangzhou.index.floatview.FloatViewService;
import tv.fenmevik.kanchangzhou.index.floatview.RadioFloatViewService;
import tv.fenmevik.kanchangzhou.live.ListenAudioFragment;
import tv.fenmevik.kanchangzhou.live.ListenRadioFragment;
import tv.fenmevik.kanchangzhou.live.LiveFragment;
import tv.fenmevik.kanchangzhou.live.PreProgramActivity;
import tv.fenmevik.kanchangzhou.live.WatchTVFragment;
import tv.fenmevik.kanchangzhou.live.YiLiveFragment;
import tv.fenmevik.kanchangzhou.utils.CZUtil;
import tv.fenmevik.kanchangzhou.web.OutHtmlWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18–J21: the live tab (壹直播, previews and reservation, 看电视, 听广播) on src/test/resources/live/live.json. */
public class LiveJobsTest extends JobTestBase {
    /**
     * Computed once, when the class loads, in the Asia/Shanghai zone. Tests compare it with the
     * "date" parameter of /api/v1/program/index requests and derive the week labels from it, so it
     * follows the Shanghai day and not the device zone.
     */
    private static final String TODAY = LocalDate.now(ZoneId.of("Asia/Shanghai")).toString();
    /**
     * Created anew in each setup. Tests read its isPlaying() and mMediaPlayer to see what the
     * radio page made it play.
     */
    private RadioFloatViewService radio;

    @Before
    public void start() throws Exception {
        // Read as UTF-8 because titles and labels are Chinese. useData hands the text to the
        // backend before any screen is launched.
        try (InputStream in = getClass().getResourceAsStream("/live/live.json")) {
            useData(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The radio's cover turns forever: frames must not move the clock on their own, or an idle
        // would play whole programmes.
        ShadowChoreographer.setPaused(true);
        // Android creates the bound service; Robolectric hands out the binder registered for it.
        radio = Robolectric.buildService(RadioFloatViewService.class).create().get();
        // Any bindService for this component now receives this instance's binder.
        // ListenRadioFragment therefore controls the same service object the assertions look at.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RadioFloatViewService.class), radio.onBind(null));
    }

    @Test
    public void j18LiveNowStripListAndGridOpenTheirPages() throws Exception {
        // With a null title no pager title is tapped, and the YiLiveFragment is taken from the
        // live fragment's children.
        LiveFragment live = openLive(launch(IndexTabActivity.class), null);
        View page = child(live, YiLiveFragment.class).getView();
        // The header's "3场即将开始>" count and the strip's child count both come from the three
        // upcoming items.
        waitUntil("the header and the grid", () -> texts(page).contains("3场即将开始>") && texts(page).contains("美食节回放"));

        // the strip rolls through the upcoming items, soonest first, their start times in seconds
        ViewFlipper strip = page.findViewById(R.id.up_view);
        // The strip row lists the time before the title, the reverse of the preview list in j19.
        // at() turns the Shanghai time into the device-zone text the row shows.
        assertEquals(Arrays.asList(at("2030-05-01 09:00"), "常州马拉松"), texts(strip.getChildAt(0)));
        assertEquals("非遗市集开幕", ((TextView) strip.getChildAt(1).findViewById(R.id.foreshow_title)).getText().toString());
        assertEquals(3, strip.getChildCount());
        assertTrue(strip.isFlipping());
        // The strip's current child starts PreProgramActivity; nextStarted returns that intent.
        strip.getCurrentView().performClick();
        assertEquals(PreProgramActivity.class.getName(), nextStarted().getComponent().getClassName());

        // live now (title, nickname, cover) and the two-column grid (status 3, newest first)
        ViewGroup liveList = page.findViewById(R.id.live_layout);
        assertEquals(Arrays.asList("城市夜景直播", "看常州直播间"), texts(liveList.getChildAt(0)));
        assertEquals(Arrays.asList("龙城讲堂", "文旅频道"), texts(liveList.getChildAt(1)));
        ListView grid = page.findViewById(R.id.listview);
        // The grid pairs two items per row. row finds each row by a title it contains.
        View row0 = row(grid, "音乐节回放"), row1 = row(grid, "美食节回放");
        assertEquals(Arrays.asList("音乐节回放", "科技展回放"), texts(row0));
        // The row holding 美食节回放 has no second item, so its right cell is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, row1.findViewById(R.id.right).getVisibility());
        // cover() takes the path from the Fresco controller's description, so the image is checked
        // without being loaded.
        assertEquals("/img/l1.png", cover(liveList.getChildAt(0).findViewById(R.id.live_pic)));
        assertEquals("/img/l2.png", cover(liveList.getChildAt(1).findViewById(R.id.live_pic)));
        assertEquals("/img/l6.png", cover(row0.findViewById(R.id.pic)));
        assertEquals("/img/l7.png", cover(row0.findViewById(R.id.pic_right)));

        // a tap opens site_url in the external page, "http://" added when it is missing (JumpUtil's
        // 500 ms tap guard is a static that earlier tests' clocks leave behind)
        Field lastClick = CZUtil.class.getDeclaredField("lastClickTime");
        // The field is private and static: setAccessible opens it and the null target addresses
        // the static slot.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        liveList.getChildAt(0).performClick();
        assertEquals("http://live.example/room/1", opened());
        // Moving the clock 600 ms puts the next tap past the 500 ms guard; without this the second
        // tap would start nothing.
        idle(600);
        row0.findViewById(R.id.right).performClick();
        assertEquals("http://live.example/room/7", opened());
        idle(600);
        liveList.getChildAt(1).performClick();
        assertEquals("https://live.example/room/2", opened());
    }

    @Test
    public void j19ReservingAPreviewTurnsItsIconReserved() throws Exception {
        // Logs in first, since the reservation request is expected to carry a Bearer token.
        login("13800000012", "Abc12345");
        PreProgramActivity a = launch(PreProgramActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitUntil("the previews", () -> texts(list).contains("运河音乐会"));
        // In the preview list the title precedes the time; both times go through at() like the
        // strip.
        assertEquals(Arrays.asList("常州马拉松", at("2030-05-01 09:00")), texts(row(list, "常州马拉松")));
        assertEquals(Arrays.asList("运河音乐会", at("2030-05-03 19:45")), texts(row(list, "运河音乐会")));

        // Cleared so that paths() afterwards holds only the request the tap sends.
        server().clearRequests();
        row(list, "常州马拉松").findViewById(R.id.subscribe).performClick();
        // The icon is compared by the drawable resource it was created from; yuyue_f marks a
        // reserved row.
        waitUntil("the reserved icon", () -> icon(row(list, "常州马拉松")) == R.drawable.yuyue_f);
        assertEquals(Arrays.asList("/api/v1/live/subscribe/3"), paths());
        assertTrue(server().requests().get(0).headers.get("Authorization").startsWith("Bearer "));
    }

    @Test
    public void j19OnlyAnUnreservedRowSendsAndARefusalShowsTheServersMessage() throws Exception {
        login("13800000012", "Abc12345");
        PreProgramActivity a = launch(PreProgramActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitUntil("the previews", () -> texts(list).contains("运河音乐会"));
        server().clearRequests();

        // reserved before: the icon says so and a tap sends nothing
        assertEquals(R.drawable.yuyue_f, icon(row(list, "运河音乐会")));
        row(list, "运河音乐会").findViewById(R.id.subscribe).performClick();
        // One idle second gives a request the time to arrive before the zero count is checked.
        idle(1000);
        assertEquals(0, server().requests().size());

        // the live started meanwhile: the server refuses and its message is shown, the row stays open
        synchronized (server()) {
            // The change is made while holding the server's monitor. It sets status 1 on the
            // fourth live, which the request path below shows as id 4. The list on screen is not
            // reloaded, so the row still shows the unreserved icon.
            server().data().getJSONArray("lives").getJSONObject(3).put("status", 1);
        }
        assertEquals(R.drawable.yuyue_n, icon(row(list, "非遗市集开幕")));
        row(list, "非遗市集开幕").findViewById(R.id.subscribe).performClick();
        waitUntil("the refusal", () -> "直播已开始，无需预约".equals(toast()));
        assertEquals(Arrays.asList("/api/v1/live/subscribe/4"), paths());
        // After the refusal the icon stays yuyue_n, so the row can still be tapped.
        assertEquals(R.drawable.yuyue_n, icon(row(list, "非遗市集开幕")));
    }

    @Test
    public void j20WatchTvPlaysTheLiveProgrammeAndFullscreenHidesTheTabs() {
        IndexTabActivity a = launch(IndexTabActivity.class);
        View page = child(openLive(a, "看电视"), WatchTVFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        AliyunVodPlayerView player = page.findViewById(R.id.video_view);
        waitUntil("the programmes", () -> texts(list).contains("深夜新闻"));

        // week → channels → the checked day (today) of the first channel
        assertTrue(paths().containsAll(Arrays.asList("/api/v1/program/week", "/api/v1/channel/tv")));
        // Only channel 1 and only today are asked for, which shows that the first channel and the
        // checked day were chosen before the programmes were loaded.
        assertEquals(Arrays.asList("1|" + TODAY), programmes("1"));
        List<String> week = texts(page.findViewById(R.id.week_view));
        // The week view yields two texts per day, 14 for seven days. The last pair is "今天" and
        // today's day of month, so the checked day is the last one; for a TODAY of 2030-05-01 the
        // expected list is [14, "今天", "1"].
        assertEquals(Arrays.asList(14, "今天", String.valueOf(LocalDate.parse(TODAY).getDayOfMonth())), Arrays.asList(week.size(), week.get(12), week.get(13)));
        assertEquals(Arrays.asList("新闻综合", "都市生活"), texts(page.findViewById(R.id.channel_view)));

        // the live programme is picked and its stream URLs play in order
        assertEquals("正在播放", des(list, 2));
        assertTrue(source(player).endsWith("/media/c0.m3u8"));
        // The player starts a moment after its source is set, so the clock moves before isPlaying
        // is checked.
        idle(1000);
        assertTrue(player.isPlaying());
        // A 61 s jump passes the 60 s length, the completion listener fires, and the programme's
        // second URL follows.
        complete();
        assertTrue(source(player).endsWith("/media/c1.m3u8"));
        assertTrue(player.isPlaying());

        // fullscreen hides the tab bar and the live title bar; back restores them
        player.onScreenModeClick();
        idle(100);
        assertEquals(View.GONE, a.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.title_bar).getVisibility());
        player.onScreenModeClick();
        idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_bar).getVisibility());
    }

    @Test
    public void j20AWeekOfFiveDaysChecksItsLastDay() {
        // The backend is told to offer days from four days back to today, five in all; the last of
        // them is still today, so the schedule request is unchanged.
        server().data().put("week_days", JSONArray.parseArray("[-4,0]"));
        View page = child(openLive(launch(IndexTabActivity.class), "看电视"), WatchTVFragment.class).getView();
        waitUntil("the programmes", () -> texts(page.findViewById(R.id.listview)).contains("深夜新闻"));
        assertEquals(Arrays.asList("1|" + TODAY), programmes("1"));
    }

    @Test
    public void j20NotStartedProgrammesCantBePickedEmptyUrlsAreSkippedAndTheNextProgrammeFollows() {
        View page = child(openLive(launch(IndexTabActivity.class), "看电视"), WatchTVFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        AliyunVodPlayerView player = page.findViewById(R.id.video_view);
        waitUntil("the programmes", () -> texts(list).contains("深夜新闻") && source(player) != null);

        // A programme that has not started cannot be picked: the source and the 正在播放 label stay on
        // position 2.
        tap(list, 3);                                   // 晚间剧场, program_type 2
        assertTrue(source(player).endsWith("/media/c0.m3u8"));
        assertEquals("正在播放", des(list, 2));

        // Picking an earlier programme plays its URL and moves the label to its row.
        tap(list, 1);                                   // 午间新闻, then the programme after it
        assertTrue(source(player).endsWith("/media/b0.m3u8"));
        assertEquals("正在播放", des(list, 1));
        // Once this programme's last URL ends, the app reloads the schedule and goes on with the
        // programme after it, here c0 of position 2.
        completeProgramme();
        assertTrue(source(player).endsWith("/media/c0.m3u8"));

        tap(list, 0);                                   // 早间新闻: a0, "" (skipped), a1, then 午间新闻, 直播常州
        assertTrue(source(player).endsWith("/media/a0.m3u8"));
        // After a0 ends, the empty URL is passed over and a1 plays.
        complete();
        assertTrue(source(player).endsWith("/media/a1.m3u8"));
        completeProgramme();
        assertTrue(source(player).endsWith("/media/b0.m3u8"));
        completeProgramme();
        assertTrue(source(player).endsWith("/media/c0.m3u8"));
        assertEquals("正在播放", des(list, 2));
        assertTrue(player.isPlaying());
    }

    @Test
    public void j21RadioQueuesUpToTheFirstNotStartedAndRestoresTheChoiceWhenReopened() {
        // Built through a controller so the first activity can be destroyed later, before the tab
        // is reopened.
        ActivityController<IndexTabActivity> first = Robolectric.buildActivity(IndexTabActivity.class).setup();
        View page = child(openLive(first.get(), "听广播"), ListenRadioFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        waitUntil("the programmes", () -> texts(list).contains("夜间音乐"));
        assertEquals("新闻广播", ((TextView) page.findViewById(R.id.cover_name)).getText().toString());
        assertTrue(paths().containsAll(Arrays.asList("/api/v1/program/week", "/api/v1/channel/fm")));
        // The radio page asks only for channel 11 and only for today when it opens.
        assertEquals(Arrays.asList("11|" + TODAY), programmes("11"));

        // a programme plays in the background service, the later started ones queued after it
        tap(list, 1);
        waitUntil("午间快报 playing", () -> radio.isPlaying() && source(radio.mMediaPlayer).endsWith("/media/fm1/p1.m3u8"));
        // mBinder is a static field of ListenRadioFragment. The queue runs from the first
        // programme to the last that has started, so the not-started 夜间音乐 is left out.
        JSONArray queue = ListenRadioFragment.mBinder.getAudioList();
        assertEquals(Arrays.asList("p0", "p1", "p2"), queue.stream()
                .map(o -> ((JSONObject) o).getString("src").replaceAll(".*/(\\w+)\\.m3u8", "$1")).collect(Collectors.toList()));
        // The 61 s jump ends p1, and the service moves on to p2 in its queue.
        complete();
        assertTrue(source(radio.mMediaPlayer).endsWith("/media/fm1/p2.m3u8"));
        assertTrue(radio.isPlaying());

        // another channel and day, a programme there; then the tab is left and reopened through parent_id=radio
        click(page.findViewById(R.id.channel_view), "交通广播");
        waitUntil("the channel's programmes", () -> texts(list).contains("午夜电台"));
        // Builds the week label of yesterday: getDayOfWeek is 1 for Monday, and subtracting 1
        // indexes the string. A Tuesday (2) picks index 1, giving "周二".
        click(page.findViewById(R.id.week_view), "周" + "一二三四五六日".charAt(LocalDate.parse(TODAY).minusDays(1).getDayOfWeek().getValue() - 1));
        String yesterday = LocalDate.parse(TODAY).minusDays(1).toString();
        // A past day has no live programme, so position 1 shows no label.
        waitUntil("yesterday's programmes", () -> texts(list).contains("午夜电台") && des(list, 1).isEmpty());
        tap(list, 1);
        // The fm2 source carries yesterday's date without dashes, so 2030-04-30 appears as
        // 20300430.
        waitUntil("路况直播 playing", () -> source(radio.mMediaPlayer).contains("/media/fm2/" + yesterday.replace("-", "")));
        // Destroyed so the reopened tab comes from a new activity and must restore the choice from
        // what it kept.
        first.pause().stop().destroy();
        // Cleared so that programmes() below sees only the requests of the reopened page.
        server().clearRequests();

        // parent_id "radio" opens the live tab on its radio page.
        IndexTabActivity again = launch(IndexTabActivity.class, new Intent().putExtra("parent_id", "radio"));
        idle(600);
        View reopened = child(live(again), ListenRadioFragment.class).getView();
        ListView list2 = reopened.findViewById(R.id.listview);
        // Pager index 2 is the radio page.
        assertEquals(2, ((ViewPager) live(again).getView().findViewById(R.id.page)).getCurrentItem());
        waitUntil("the restored programmes", () -> texts(list2).contains("午夜电台") && "正在播放".equals(des(list2, 1)));
        // The restored page asks for channel 12 on yesterday, the last choice, and does not fall
        // back to channel 11 today.
        assertTrue(programmes(null).contains("12|" + yesterday));
        assertFalse(programmes(null).contains("11|" + TODAY));
        assertEquals("交通广播", ((TextView) reopened.findViewById(R.id.cover_name)).getText().toString());
    }

    @Test
    public void j18ThePageTakenOffAndPutBackStillFillsItsHeader() {
        LiveFragment live = openLive(launch(IndexTabActivity.class), null);
        Fragment yi = child(live, YiLiveFragment.class);
        waitUntil("the header", () -> texts(yi.getView()).contains("城市夜景直播"));
        synchronized (server()) {
            // The backend's title changes after the first load. Only a new request can bring it to
            // the header.
            server().data().getJSONArray("lives").getJSONObject(0).put("title", "城市夜景重播");
        }
        // the pager detaches the page and attaches it again: its view is reused and loads anew
        live.getChildFragmentManager().beginTransaction().detach(yi).commitNow();
        live.getChildFragmentManager().beginTransaction().attach(yi).commitNow();
        waitUntil("the header's new title", () -> texts(yi.getView()).contains("城市夜景重播"));
    }

    @Test
    public void j21RadioSkipsNotStartedAndResumesOnTheRemadeOrANewPage() {
        IndexTabActivity a = launch(IndexTabActivity.class);
        LiveFragment live = openLive(a, "听广播");
        View page = child(live, ListenRadioFragment.class).getView();
        ListView list = page.findViewById(R.id.listview);
        waitUntil("the programmes", () -> texts(list).contains("夜间音乐"));
        tap(list, 1);
        waitUntil("午间快报 playing", () -> radio.isPlaying() && source(radio.mMediaPlayer).endsWith("/media/fm1/p1.m3u8"));

        // 夜间音乐 has not started: a tap changes nothing
        tap(list, 3);
        assertTrue(radio.isPlaying() && source(radio.mMediaPlayer).endsWith("/media/fm1/p1.m3u8"));

        // the live tab detached and attached again, the radio paused, then the tab left and shown
        a.getSupportFragmentManager().beginTransaction().detach(live).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(live).commitNow();
        idle(300);
        // The play button toggles, and here it pauses.
        page.findViewById(R.id.play).performClick();
        idle(300);
        assertFalse(radio.isPlaying());
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0).performClick();
        idle(300);
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(1).performClick();
        idle(300);
        assertTrue(radio.isPlaying());

        // a new radio page that a pager shows before its view is made resumes the radio as well
        page.findViewById(R.id.play).performClick();
        idle(300);
        assertFalse(radio.isPlaying());
        // The fragment has no view and was never added. setUserVisibleHint(true) on it alone is
        // enough to resume the service.
        new ListenRadioFragment().setUserVisibleHint(true);
        assertTrue(radio.isPlaying());
    }

    @Test
    public void listenAudioPlaysProgrammeAfterProgrammeAndQueuesTheChosenChannel() {
        // The FloatViewService is bound through ShellJobsTest's helper, and its binder is read
        // below.
        FloatViewService audio = ShellJobsTest.bindable(FloatViewService.class);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        // The frame needs an id so the fragment transaction can add into it.
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        ListenAudioFragment f = new ListenAudioFragment();
        Bundle args = new Bundle();
        // With "type" 2 the page shows radio channels, with the fm1 sources asserted below.
        args.putInt("type", 2);
        f.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), f).commitNow();
        ListView list = f.getView().findViewById(R.id.listview);
        AliyunVodPlayerView player = f.getView().findViewById(R.id.video_view);
        waitUntil("the programmes", () -> texts(list).contains("夜间音乐"));

        // shown by a pager; the first programme, then each following one that has started
        f.setUserVisibleHint(true);
        tap(list, 0);
        assertTrue(source(player).endsWith("/media/fm1/p0.m3u8"));
        // Each completion moves to the next started programme in the list: p0, then p1, then p2.
        complete();
        assertTrue(source(player).endsWith("/media/fm1/p1.m3u8"));
        complete();
        assertTrue(source(player).endsWith("/media/fm1/p2.m3u8"));

        // another channel: the service gets its programmes before the live one, and only those
        click(f.getView().findViewById(R.id.channel_view), "交通广播");
        waitUntil("the channel's programmes", () -> texts(list).contains("午夜电台"));
        // Only the programmes before the channel's live one reach the service's list, here just
        // 音乐不夜城.
        assertEquals(Arrays.asList("音乐不夜城"), audio.getmBinder().getAudioList().stream()
                .map(o -> ((JSONObject) o).getString("title")).collect(Collectors.toList()));

        // the page closed: its binding to the service goes with it
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // Removing the fragment must unbind its own mServiceConnection, or the service would stay
        // bound to a page that is gone.
        assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(f.mServiceConnection));
    }

    // --- helpers

    /** Taps the 直播 tab and, when given, the title of a page. */
    private LiveFragment openLive(IndexTabActivity a, String title) {
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // Tab index 1 is 直播. The 500 ms idle lets the fragment be created and laid out before it
        // is looked up.
        idle(500);
        LiveFragment live = live(a);
        if (title != null) {
            // The pager's indicator shows the page titles; click taps the view holding the given
            // text.
            click(live.getView().findViewById(R.id.magicIndicator), title);
        }
        idle(100);
        return live;
    }

    private static LiveFragment live(IndexTabActivity a) {
        // Returns the first LiveFragment among the activity's fragments; get() throws if the tab
        // was never opened.
        return (LiveFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveFragment).findFirst().get();
    }

    private static Fragment child(LiveFragment live, Class<? extends Fragment> cls) {
        // Searches the live fragment's child fragment manager, where the pager keeps its pages.
        return live.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    /**
     * Only laid-out children are searched, so a row scrolled off screen is not found and the error
     * lists what is on screen.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static void tap(ListView list, int position) {
        // Turns an adapter position into a child index. Position 3 with first visible position 1
        // is child 2, and the click still reports adapter position 3.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        idle(200);
    }

    /** The programme row's 直播中 / 正在播放 label ("" when none shows). */
    private static String des(ListView list, int position) {
        // Uses the same position-to-child conversion as tap.
        TextView des = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.des);
        return des.getVisibility() == View.VISIBLE ? des.getText().toString() : "";
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.subscribe)).getDrawable()).getCreatedFromResId();
    }

    /** The path of the image the view was asked to show (Fresco fetches only in a shown window). */
    private static String cover(View v) {
        Matcher m = Pattern.compile("uri=[^/]*//[^/]*([^,]*)").matcher(String.valueOf(((SimpleDraweeView) v).getController()));
        return m.find() ? m.group(1) : null;
    }

    /** The URL last handed to the player stand-in (an AliPlayer, or the one inside an AliyunVodPlayerView). */
    private static String source(Object player) {
        try {
            // An AliyunVodPlayerView holds its player in the field "player"; any other object is
            // read as a player itself.
            Object p = player instanceof AliyunVodPlayerView ? field(player, "player") : player;
            return (String) field(p, "url");
        } catch (ReflectiveOperationException e) {
            // The checked reflection exceptions are wrapped so source can be called inside
            // waitUntil lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the stand-in play the current source to its end (60 s). */
    private static void complete() {
        // 61 s is one second past the player's length, so its completion is sure to fire.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Lets the callbacks posted by the completion run.
        idle(200);
    }

    /** Plays the last URL of a programme to its end and waits for the reloaded schedule. */
    private void completeProgramme() {
        // Counts the schedule requests before the jump. A larger count afterwards shows the app
        // reloaded the schedule when the programme ended.
        long before = paths().stream().filter("/api/v1/program/index"::equals).count();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitUntil("the schedule reloaded", () -> paths().stream().filter("/api/v1/program/index"::equals).count() > before);
        // Gives the reloaded list and the next source time to settle.
        idle(300);
    }

    /** The distinct "channel_id|date" of the schedules asked for (of one channel, or of all). */
    private List<String> programmes(String channel) {
        // distinct keeps the first occurrence of each pair in request order. A null channel keeps
        // every channel.
        return server().requests().stream().filter(r -> r.path.equals("/api/v1/program/index"))
                .filter(r -> channel == null || channel.equals(r.param("channel_id")))
                .map(r -> r.param("channel_id") + "|" + r.param("date")).distinct().collect(Collectors.toList());
    }

    private List<String> paths() {
        // Lists the request paths in the order the backend received them.
        return server().requests().stream().map(r -> r.path).collect(Collectors.toList());
    }

    private static String opened() {
        Intent it = nextStarted();
        // Fails unless the started intent goes to OutHtmlWebActivity, then returns the url it
        // carries.
        assertEquals(OutHtmlWebActivity.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("url");
    }

    /** A Shanghai time as the app shows it ("MM-dd HH:mm" in the device's zone). */
    private static String at(String shanghai) {
        // The space is replaced with "T" so LocalDateTime parses the ISO form. The result is
        // formatted in the device's default zone; in a Shanghai device zone, "2030-05-01 09:00"
        // gives "05-01 09:00".
        long ms = LocalDateTime.parse(shanghai.replace(' ', 'T')).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
    }
}
