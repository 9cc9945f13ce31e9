/*
 * Checks that audio started from the player screen or the radio tab keeps playing in its service
 * after the screen is gone, and that the floating ball and the media notification both steer it.
 * Ball taps are made as a down/up pair dispatched to the ball view itself. Notification buttons
 * are pressed by sending the action's PendingIntent and running main-looper tasks.
 * FloatingView.get() is reached statically, so every test first removes any ball an earlier test
 * left, and the service's current item is read from its JSON object's title.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowService;

import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.index.floatview.EnFloatingView;
import tv.fenmevik.kanchangzhou.index.floatview.FloatViewService;
import tv.fenmevik.kanchangzhou.index.floatview.FloatingView;
import tv.fenmevik.kanchangzhou.index.floatview.RadioFloatViewService;
import tv.fenmevik.kanchangzhou.live.ListenRadioFragment;
import tv.fenmevik.kanchangzhou.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4: audio keeps playing in FloatViewService / RadioFloatViewService with the floating ball and
 * the media notification as its controls.
 */
public class AudioBallJobTest extends JobTestBase {

    @Before
    public void noBallLeft() throws ReflectiveOperationException {
        // The host is set up as in ShellJobsTest. The ball is then removed so a view from an
        // earlier test can neither satisfy isShown nor take taps.
        new ShellJobsTest().hostLikeADevice();
        FloatingView.get().remove();
    }

    /** A tap on the ball's child view: down and up within the ball's tap time. */
    static void tapBall(int id) {
        // After a 400 ms idle, the child's centre is tapped. isShown is asserted first, so a tap
        // on a collapsed or hidden control fails instead of landing elsewhere on the ball.
        idle(400);
        View child = FloatingView.get().getView().findViewById(id);
        assertTrue(child.isShown());
        tapBall(child, child.getWidth() / 2, child.getHeight() / 2);
    }

    /** A tap at a point (x, y) of a view inside the ball. */
    static void tapBall(View child, int x, int y) {
        EnFloatingView ball = FloatingView.get().getView();
        // A zero-size rect at the point is shifted from the child's coordinates into the ball's.
        // For example, (1, 20) in a box placed at (30, 8) becomes (31, 28), because the events are
        // dispatched to the ball and not to the child.
        Rect r = new Rect(x, y, x, y);
        ball.offsetDescendantRectToMyCoords(child, r);
        long t = SystemClock.uptimeMillis();
        // Down and up are at the same point with no move between them, 40 ms apart.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left, r.top, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.left, r.top, 0));
        idle(100);
    }

    static List<String> actions(Notification n) {
        List<String> titles = new ArrayList<>();
        // Titles are kept in posting order, and pressAlone looks buttons up by these labels.
        for (Notification.Action a : n.actions) {
            titles.add(a.title.toString());
        }
        return titles;
    }

    /** The media notification as it is posted now. */
    static Notification posted(int id) {
        // Returns what is posted under the id now, so after an update it shows the new title and
        // actions.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static void press(int id, String action) throws PendingIntent.CanceledException {
        pressAlone(id, action);
        // The idle lets the work that follows the broadcast, such as the player changing state,
        // finish.
        idle(100);
    }

    /** A press of which only the press's own broadcast is handled yet. */
    static void pressAlone(int id, String action) throws PendingIntent.CanceledException {
        Notification n = posted(id);
        // A label missing from the notification makes indexOf return -1, and the array access then
        // throws.
        n.actions[actions(n).indexOf(action)].actionIntent.send();
        // Exactly one main-looper task runs, handling the broadcast, so a test can see the
        // relabelled notification before the player's state catches up.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    static String playing(FloatViewService service) {
        return SafeJsonUtil.getString(service.getObject(), "title");
    }

    @Test
    public void audioPlaysOnWithBallAndNotificationAsControls() throws Exception {
        useData(ShellJobsTest.data());
        FloatViewService service = ShellJobsTest.bindable(FloatViewService.class);
        ShadowService shadow = shadowOf(service);
        ActivityController<AudioPlayActivity> player = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent(app(), AudioPlayActivity.class).putExtra("id", "31")).setup();
        waitUntil("playing", service::isPlaying);
        assertEquals("早安常州", playing(service));
        // 412 is the foreground id that posted() and press() address later in this test.
        assertEquals(412, shadow.getLastForegroundNotificationId());
        Notification n = shadow.getLastForegroundNotification();
        assertEquals("早安常州", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(List.of("暂停", "下一首", "关闭"), actions(n));

        // back on the tabs the ball shows, collapsed; a tap opens its controls
        player.pause().stop().destroy();
        Robolectric.buildActivity(IndexTabActivity.class, new Intent(app(), IndexTabActivity.class)).setup();
        idle(700);
        EnFloatingView ball = FloatingView.get().getView();
        assertTrue(ball.isShown());
        tapBall(R.id.menu_shrink);
        assertTrue(ball.findViewById(R.id.menu_box).isShown());
        // The stop control toggles: the first tap pauses and the next one resumes.
        tapBall(R.id.stop);
        assertFalse(service.isPlaying());
        // a tap beside the buttons (the box's left padding) does nothing
        View box = ball.findViewById(R.id.menu_box);
        tapBall(box, 1, box.getHeight() / 2);
        assertFalse(service.isPlaying());
        tapBall(R.id.stop);
        assertTrue(service.isPlaying());
        tapBall(R.id.next);
        waitUntil("next track", () -> "午间新闻".equals(playing(service)) && service.isPlaying());
        tapBall(R.id.icon);
        Intent back = nextStarted();
        assertEquals(AudioPlayActivity.class.getName(), back.getComponent().getClassName());
        // The icon reopens the player on the current track, 32, and passes the id playback began
        // from, 31, as parent_id.
        assertEquals("32", back.getStringExtra("id"));
        assertEquals("31", back.getStringExtra("parent_id"));

        // the notification's actions
        waitUntil("notification of the next track", () -> "午间新闻".equals(posted(412).extras.getString(Notification.EXTRA_TITLE)));
        // After only the broadcast's task the buttons already read 播放, while playback is checked
        // as stopped only after the idle.
        pressAlone(412, "暂停");
        assertEquals(List.of("播放", "下一首", "关闭"), actions(posted(412)));
        idle(100);
        assertFalse(service.isPlaying());
        press(412, "播放");
        assertTrue(service.isPlaying());
        press(412, "下一首");
        waitUntil("next track", () -> "晚间故事".equals(playing(service)));
        // The title checked again after 500 ms shows that one press moved exactly one track.
        idle(500);
        assertEquals("晚间故事", playing(service));
        press(412, "关闭");
        // Close stops the service from inside, drops its foreground state, clears FloatingView's
        // view and detaches the ball from its window.
        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
        assertNull(FloatingView.get().getView());
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void radioPlaysOnWithBallThatLeadsBackToTheRadioTab() throws Exception {
        BackendServer server = useData(ShellJobsTest.data());
        RadioFloatViewService radio = ShellJobsTest.bindable(RadioFloatViewService.class);
        ActivityController<IndexTabActivity> tabs = Robolectric.buildActivity(IndexTabActivity.class,
                new Intent(app(), IndexTabActivity.class).putExtra("parent_id", "radio")).setup();
        idle(700);
        View page = null;
        // The radio page is the ListenRadioFragment among the visible tab's child fragments. If
        // none matches, page stays null and the next line throws.
        for (Fragment f : ShellJobsTest.visibleFragment(tabs.get()).getChildFragmentManager().getFragments()) {
            if (f instanceof ListenRadioFragment) {
                page = f.getView();
            }
        }
        ListView programs = page.findViewById(R.id.listview);
        // Three programmes are listed before a day is picked.
        waitUntil("programmes", () -> programs.getAdapter() != null && programs.getAdapter().getCount() == 3);
        // yesterday's programmes, all past, make the list that plays on
        String yesterday = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(1).toString();
        ((ViewGroup) page.findViewById(R.id.week_layout)).getChildAt(5).performClick();
        waitUntil("yesterday's programmes", () -> server.requests().stream().anyMatch(r -> yesterday.equals(r.param("date"))));
        idle(300);
        programs.performItemClick(programs.getChildAt(0), 0, 0);
        waitUntil("radio playing", () -> radio.isPlaying() && "夜间音乐0".equals(SafeJsonUtil.getString(radio.getObject(), "title")));
        // The radio service posts under its own id, 4122, separate from the audio service's 412.
        assertEquals(4122, shadowOf(radio).getLastForegroundNotificationId());
        assertEquals(List.of("暂停", "下一首", "关闭"), actions(posted(4122)));
        press(4122, "下一首");
        waitUntil("next programme", () -> radio.isPlaying() && !"夜间音乐0".equals(SafeJsonUtil.getString(radio.getObject(), "title")));
        idle(500);
        // One press of 下一首 moved from programme 0 to programme 1, and the 500 ms idle shows it did
        // not move further.
        assertEquals("新闻早班车1", SafeJsonUtil.getString(radio.getObject(), "title"));
        pressAlone(4122, "暂停");
        assertEquals(List.of("播放", "下一首", "关闭"), actions(posted(4122)));
        press(4122, "播放");
        assertTrue(radio.isPlaying());

        // on the home tab the ball shows and leads back to the radio
        ((LinearLayout) tabs.get().findViewById(R.id.tabs)).getChildAt(0).performClick();
        idle(700);
        assertTrue(FloatingView.get().getView().isShown());
        tapBall(R.id.menu_shrink);
        tapBall(R.id.stop);
        assertFalse(radio.isPlaying());
        tapBall(R.id.stop);
        assertTrue(radio.isPlaying());
        tapBall(R.id.next);
        waitUntil("next programme", () -> radio.isPlaying() && "午间快报2".equals(SafeJsonUtil.getString(radio.getObject(), "title")));
        idle(700);
        tapBall(R.id.icon);
        Intent back = nextStarted();
        assertEquals(IndexTabActivity.class.getName(), back.getComponent().getClassName());
        // The radio ball leads back to the tab screen with parent_id "radio", the same extra this
        // test used to open the radio tab.
        assertEquals("radio", back.getStringExtra("parent_id"));
        tapBall(R.id.close);
        assertTrue(shadowOf(radio).isStoppedBySelf());
        // Close on the ball stops the service and clears the ball's view.
        assertNull(FloatingView.get().getView());
    }
}
