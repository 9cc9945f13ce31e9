/*
 * Robolectric tests open the photo, long-video list, short-video, audio and external-web screens
 * through JumpUtil's jumps and check views, toasts, popups, player state and the requests the
 * backend records. Setup adds 30 generated older videos to a JSON resource, enough for second
 * pages, and pauses Choreographer frames. Three throttles shape the helpers: pause() sleeps past a
 * 500 ms wall-clock throttle, click() idles the looper past a ButterKnife debounce, and tapOn()
 * waits out the double-tap time. Player state is read by reflection, and the audio tests bind a
 * real FloatViewService through bindAudioService so its binder can be driven and read.
 */
package tv.fenmevik.kanchangzhou;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.IPlayer;
import com.aliyun.player.aliyunplayer.widget.AliyunVodPlayerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.socialize.ShareAction;

import net.duohuo.core.util.IUtil;
import net.duohuo.czinfo.base.adapter.DataPageRecycleAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.fenmevik.kanchangzhou.czinfo.share.CzSharePop;
import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.index.PhotosActivity;
import tv.fenmevik.kanchangzhou.index.VideoList2Activity;
import tv.fenmevik.kanchangzhou.index.VideoPlayActivity;
import tv.fenmevik.kanchangzhou.index.floatview.FloatViewService;
import tv.fenmevik.kanchangzhou.index.popupwindow.CommentPopupWindow;
import tv.fenmevik.kanchangzhou.server.BackendServer;
import tv.fenmevik.kanchangzhou.user.login.LoginActivity;
import tv.fenmevik.kanchangzhou.utils.JumpUtil;
import tv.fenmevik.kanchangzhou.views.PhotoDraweeView;
import tv.fenmevik.kanchangzhou.views.pop.FullScreenSharePop;
import tv.fenmevik.kanchangzhou.web.NormalWebActivity;
import tv.fenmevik.kanchangzhou.web.OutHtmlWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11 photos, J13 long-video list, J14 short video, J15 audio and J17 external web, run from the
 * app's jumps against the backend stand-in; the Aliyun player stand-in plays nothing but reports
 * through the app's listeners (fixed 60 s length).
 */
public class MediaJobsTest extends JobTestBase {

    @Before
    public void data() throws IOException {
        // The resource is parsed into an object so generated articles can be appended before it
        // reaches the backend.
        JSONObject db;
        try (InputStream in = getClass().getResourceAsStream("/media/data.json")) {
            db = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // enough older videos for a second more-multimedia page of both video screens
        JSONArray articles = db.getJSONArray("articles");
        // Each pass adds one long video (ids 3100–3119) and, for the first ten passes, one mini
        // video (ids 4100–4109), published from "-1d" to "-20d". For i = 0 this gives id 3100
        // titled 旧闻0 with source "{base}/media/o0.mp4".
        for (int i = 0; i < 20; i++) {
            articles.add(JSONObject.parseObject("{\"id\":" + (3100 + i) + ",\"kind\":\"video\",\"title\":\"旧闻" + i + "\",\"published_at\":\"-"
                    + (i + 1) + "d\",\"materials\":{\"video\":{\"src\":\"{base}/media/o" + i + ".mp4\",\"title\":\"旧闻" + i + "\",\"duration\":60}}}"));
            if (i < 10) {
                articles.add(JSONObject.parseObject("{\"id\":" + (4100 + i) + ",\"kind\":\"mini_video\",\"title\":\"小片" + i + "\",\"published_at\":\"-"
                        + (i + 1) + "d\",\"materials\":{\"minivideo\":{\"src\":\"{base}/media/s" + i + ".mp4\"}}}"));
            }
        }
        // The data is handed over only after the additions, so the backend serves all of it.
        useData(db.toJSONString());
        // Frames come only as the clock moves: the screens run endless animations (loading bar,
        // cover rotation), which otherwise keep the clock running inside one idle call.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void photosSwipeWithCounterAndCaptionThenCommentAndShare() {
        // go() sends the internal redirect and returns the intent JumpUtil started, which launch
        // then runs.
        PhotosActivity a = launch(PhotosActivity.class, go("gallery", "201"));
        TextView index = a.findViewById(R.id.index), caption = a.findViewById(R.id.content);
        // The counter reads "current/total", and the first photo gives "1/3".
        waitUntil("the gallery", () -> "1/3".equals(index.getText().toString()));
        assertEquals("湖畔红叶", caption.getText().toString());
        // A plain gallery has no account bar.
        assertEquals(View.GONE, a.findViewById(R.id.userlayout).getVisibility());
        TextView count = a.findViewById(R.id.count);
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        // The placeholder is checked because Fresco fetches nothing without a shown window.
        assertTrue(((PhotoDraweeView) a.findViewById(R.id.frescoView)).getHierarchy().hasPlaceholderImage());
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        assertEquals("游人如织", caption.getText().toString());

        // can_comment 1 closes the kcz comments behind the write bar; the comment icon skips the check
        click(a.findViewById(R.id.comment_layout));
        assertEquals("暂不支持评论", toast());
        click(a.findViewById(R.id.comment));
        PopupWindow comments = latestPopup(CommentPopupWindow.class);
        waitUntil("the comments", () -> texts(comments.getContentView()).contains("真美"));

        click(a.findViewById(R.id.share));
        PopupWindow share = latestPopup(CzSharePop.class);
        // The share popup for this gallery offers 点赞 as well as 收藏.
        assertEquals(List.of("朋友圈", "微信", "微博", "举报", "收藏", "点赞", "取消"), texts(share.getContentView()));
        tap(share.getContentView(), "微信");
        // ShareAction.SHARES records each share, and its last entry begins with the chosen
        // platform.
        assertTrue(ShareAction.SHARES.get(ShareAction.SHARES.size() - 1).startsWith("WEIXIN|"));
    }

    @Test
    public void czhPhotosAccountBarFollowsAndUnfollows() throws IOException {
        // Type 2 makes JumpUtil open the post in PhotosActivity; the intent is taken from the
        // jump.
        JumpUtil.jumpToManuscriptDetatil(Robolectric.setupActivity(Activity.class), "p002", JSONObject.parseObject("{\"type\":2}"));
        PhotosActivity a = launch(PhotosActivity.class, nextStarted());
        TextView follow = a.findViewById(R.id.subscribe);
        waitUntil("the post", () -> "1/2".equals(((TextView) a.findViewById(R.id.index)).getText().toString()));
        assertTrue(texts(a).containsAll(List.of("常州发布", "5小时前", "关注", "新城")));
        click(a.findViewById(R.id.comment_layout));
        assertEquals("暂不支持评论", toast());

        // following needs a login first
        click(follow);
        // A tap without login opens LoginActivity instead of sending a request.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login("13800000000", "Abc12345");
        click(follow);
        waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));
        click(follow);
        waitUntil("unfollowed", () -> "关注".equals(follow.getText().toString()));
        // Following and unfollowing use the same PATCH path, so the count is two.
        assertEquals(2, count("PATCH", "/api/media_account/czh001/subscription"));
    }

    @Test
    public void videoListPlaysOpenedVideoFirstThenNextOnCompletion() throws IOException {
        VideoList2Activity a = launch(VideoList2Activity.class, go("video", "301"));
        RecyclerView list = a.findViewById(R.id.video_list);
        AliyunVodPlayerView player = a.findViewById(R.id.video_texture_view);
        // Page 1 holds 23 adapter items: header, the opened 301, 20 more videos and the footer.
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 23);   // header, 301 and 20 more, footer
        idle(200);
        View first = row(list, 1), second = row(list, 2);
        assertEquals(List.of("新闻联播", "常州台", "8", "0"), texts(first));
        assertTrue(texts(second).contains("天宁寺晨钟"));
        assertTrue(player.isPlaying());
        // The opened video plays first, in the container of adapter row 1.
        assertEquals(first.findViewById(R.id.container), player.getParent());

        // full screen 更多 asks for a login, then likes through the full-screen panel
        player.onScreenModeClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_more).getVisibility());
        click(a.findViewById(R.id.title_more));
        assertEquals("请先登录", toast());
        login("13800000000", "Abc12345");
        click(a.findViewById(R.id.title_more));
        click(latestPopup(FullScreenSharePop.class).getContentView().findViewById(R.id.like));
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        // The like count goes from 8 to 9 in the row as well as on the backend.
        assertEquals("9", ((TextView) row(list, 1).findViewById(R.id.like_count)).getText().toString());
        assertEquals(1, count("POST", "/api/v1/article/301/like"));
        // Back in full screen leaves full screen and does not finish the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());

        // 302 has can_comment 1: no comments; 301's comment and share panels open
        click(row(list, 2).findViewById(R.id.comment));
        assertEquals("暂不支持评论", toast());
        click(row(list, 1).findViewById(R.id.comment));
        latestPopup(CommentPopupWindow.class);
        click(row(list, 1).findViewById(R.id.more_share));
        assertEquals(List.of("朋友圈", "微信", "微博", "举报", "收藏", "取消"), texts(latestPopup(CzSharePop.class).getContentView()));

        // the player reports completion after its 60 s: the next card plays
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        idle(1000);
        assertEquals(row(list, 2).findViewById(R.id.container), player.getParent());
        assertTrue(player.isPlaying());

        // the likes' shared 500 ms throttle drops a second tap, not one after 500 ms
        View like = row(list, 3).findViewById(R.id.like);
        // Two taps within 500 ms: the second is dropped, so only one like request goes out.
        like.performClick();
        like.performClick();
        waitUntil("303 liked", () -> "1".equals(((TextView) row(list, 3).findViewById(R.id.like_count)).getText().toString()));
        // Sleeping past the throttle lets the next tap through, and it unlikes.
        pause();
        row(list, 3).findViewById(R.id.like).performClick();
        waitUntil("303 unliked", () -> "0".equals(((TextView) row(list, 3).findViewById(R.id.like_count)).getText().toString()));
        assertEquals(1, count("POST", "/api/v1/article/303/like"));
        assertEquals(1, count("DELETE", "/api/v1/article/303/unlike"));

        // scrolled to the end: page 2 comes and the card out of view stops
        for (int i = 0; i < 60; i++) {
            list.scrollBy(0, 120);
        }
        waitUntil("page 2", () -> list.getAdapter().getItemCount() == 25);
        // The second page is asked for with p=2.
        assertEquals("2", last("GET", "/api/v1/article/301/more-multimedia").param("p"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void videoListRefreshedWhileItsNextPageLoadsShowsPageOneAgain() throws Exception {
        VideoList2Activity a = launch(VideoList2Activity.class, go("video", "301"));
        RecyclerView list = a.findViewById(R.id.video_list);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 23);
        // The paging adapter sits inside the LRecyclerView wrapper and is reached through
        // getInnerAdapter.
        DataPageRecycleAdapter videos = (DataPageRecycleAdapter) ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        int sent = count("GET", "/api/v1/article/301/more-multimedia");
        // next() and then refresh() at once send two requests, for page 2 and then page 1; the
        // wait counts both.
        videos.next();
        videos.refresh();
        waitUntil("page 1 asked again", () -> count("GET", "/api/v1/article/301/more-multimedia") == sent + 2);
        idle(500);
        // The answer to the refresh decides the rows, so the opened 新闻联播 is back in row 1.
        assertTrue(texts(row(list, 1)).contains("新闻联播"));
    }

    @Test
    public void videoListCompletingAsThePageClosesStartsNoOtherRow() throws Exception {
        ActivityController<VideoList2Activity> page = Robolectric.buildActivity(VideoList2Activity.class, go("video", "301")).setup();
        RecyclerView list = page.get().findViewById(R.id.video_list);
        AliyunVodPlayerView player = page.get().findViewById(R.id.video_texture_view);
        waitUntil("page 1", () -> list.getAdapter().getItemCount() == 23);
        idle(200);
        // the lowest row on screen plays to its end and the page closes before the next row is laid out
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.cover_stop_play).performClick();
        idle(300);
        ((IPlayer.OnCompletionListener) field(field(player, "player"), "completionListener")).onCompletion();
        // The page is destroyed before the next row's layout runs, and the player must not start
        // another row.
        page.pause().stop().destroy();
        idle(600);
        assertFalse(player.isPlaying());
    }

    @Test
    public void czhVideoFullScreenPanelShowsTheRowsLike() throws Exception {
        // Logs in first, since the like below needs a user.
        login("13800000000", "Abc12345");
        JumpUtil.jumpToManuscriptDetatil(Robolectric.setupActivity(Activity.class), "p003", JSONObject.parseObject("{\"type\":4}"));
        VideoList2Activity a = launch(VideoList2Activity.class, nextStarted());
        RecyclerView list = a.findViewById(R.id.video_list);
        waitUntil("the list", () -> list.getAdapter().getItemCount() == 4);
        idle(200);
        // Liking in the list must carry over to the full-screen panel's icon.
        click(row(list, 1).findViewById(R.id.like));
        waitUntil("the like", () -> "1".equals(((TextView) row(list, 1).findViewById(R.id.like_count)).getText().toString()));
        ((AliyunVodPlayerView) a.findViewById(R.id.video_texture_view)).onScreenModeClick();
        click(a.findViewById(R.id.title_more));
        ImageView like = latestPopup(FullScreenSharePop.class).getContentView().findViewById(R.id.like);
        // The like icon is compared by its resource id; icon_cz_share_like_s marks the liked
        // state.
        assertEquals(R.drawable.icon_cz_share_like_s, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void czhVideosKeepTheirPermissionFlags() throws Exception {
        // p003's list: p004 refuses like and share
        JumpUtil.jumpToManuscriptDetatil(Robolectric.setupActivity(Activity.class), "p003", JSONObject.parseObject("{\"type\":4}"));
        VideoList2Activity a = launch(VideoList2Activity.class, nextStarted());
        RecyclerView list = a.findViewById(R.id.video_list);
        waitUntil("the list", () -> list.getAdapter().getItemCount() == 4);
        idle(200);
        assertTrue(texts(row(list, 1)).containsAll(List.of("反诈短片", "常州发布")));
        // The second row, p004, refuses likes and shares, so each tap only shows a toast.
        click(row(list, 2).findViewById(R.id.like));
        assertEquals("暂不支持点赞", toast());
        click(row(list, 2).findViewById(R.id.more_share));
        assertEquals("暂不支持分享", toast());

        // the mini video p004 alike
        pause();
        JumpUtil.jumpToManuscriptDetatil(a, "p004", JSONObject.parseObject("{\"type\":7}"));
        VideoPlayActivity v = launch(VideoPlayActivity.class, nextStarted());
        waitUntil("p004 plays", () -> playing(v, "p4.mp4"));
        View card = card(v, 0);
        click(card.findViewById(R.id.iv_praise));
        assertEquals("暂不支持点赞", toast());
        click(card.findViewById(R.id.iv_share));
        assertEquals("暂不支持分享", toast());
        // No like request reaches the backend for p004.
        assertEquals(0, count("POST", "/api/post/p004/like"));
    }

    @Test
    public void shortVideoPagesPausesOnTapLikesOnceAndWarnsOfNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        // Wi-Fi at the start keeps the mobile-data warning from showing while the video opens.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        login("13800000000", "Abc12345");
        VideoPlayActivity a = launch(VideoPlayActivity.class, go("mini_video", "401"));
        waitUntil("401 plays", () -> playing(a, "m1.mp4"));
        View card = card(a, 0);
        // Card texts, in order: title, source, like count, comment count and the share label.
        assertEquals(List.of("街头萌宠", "小视频", "4", "0", "分享"), texts(card));

        View top = card.findViewById(R.id.top_view);
        // A single tap on the top view pauses the video, and a second one resumes it.
        tapOn(top);
        assertFalse(playing(a, "m1.mp4"));
        tapOn(top);
        assertTrue(playing(a, "m1.mp4"));

        // The tap throttle is passed before the like tap.
        pause();
        click(card.findViewById(R.id.iv_praise));
        waitUntil("the like", () -> "5".equals(((TextView) card.findViewById(R.id.tv_praise_count)).getText().toString()));
        assertEquals(1, count("POST", "/api/v1/article/401/like"));

        click(card.findViewById(R.id.ll_comment_detail));
        latestPopup(CommentPopupWindow.class);
        click(card.findViewById(R.id.iv_share));
        assertEquals(List.of("朋友圈", "微信", "微博", "举报", "收藏", "取消"), texts(latestPopup(CzSharePop.class).getContentView()));

        // swiping up plays the next; near the end of the 11 the next page comes
        RecyclerView pager = find(a.findViewById(R.id.list_video_player_view), RecyclerView.class);
        pager.smoothScrollToPosition(1);
        waitUntil("402 plays", () -> playing(a, "m2.mp4"));
        // Position 9 is near the end of the 11 cards, which asks for page 2 (p=2); its two cards
        // make 13.
        pager.smoothScrollToPosition(9);
        waitUntil("page 2", () -> pager.getAdapter().getItemCount() == 13);
        assertEquals("2", last("GET", "/api/v1/article/401/more-multimedia").param("p"));

        // Each network change arrives as a CONNECTIVITY_ACTION broadcast: mobile data shows the
        // operator warning, and no network shows 无网络.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(app().getString(R.string.alivc_operator_play), toast());
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("无网络", toast());
    }

    @Test
    public void shortVideoPlaysOnAfterAPauseAndAsksAgainForAPageThatGotNoAnswer() {
        ActivityController<VideoPlayActivity> page = Robolectric.buildActivity(VideoPlayActivity.class, go("mini_video", "401")).setup();
        VideoPlayActivity a = page.get();
        waitUntil("401 plays", () -> playing(a, "m1.mp4"));
        // pause() alone stops playback, and resume() starts it again.
        page.pause();   // a dialog over the page, which does not stop it
        assertFalse(playing(a, "m1.mp4"));
        page.resume();
        assertTrue(playing(a, "m1.mp4"));

        RecyclerView pager = find(a.findViewById(R.id.list_video_player_view), RecyclerView.class);
        // The server property points at an address that gives no answer, so the page request sent
        // near the end fails.
        System.setProperty("czinfo.server", "http://127.0.0.1:1");
        pager.smoothScrollToPosition(9);
        waitUntil("the 10th card", () -> ((LinearLayoutManager) pager.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 9);
        idle(500);
        // With the real address back, moving one card further asks again for the page that failed.
        System.setProperty("czinfo.server", server().baseUrl());
        pager.smoothScrollToPosition(10);
        waitUntil("page 2", () -> pager.getAdapter().getItemCount() == 13);
        assertEquals("2", last("GET", "/api/v1/article/401/more-multimedia").param("p"));
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void shortVideoCoverFitsAScreenBelow16To9AndARebindKeepsOneLoadingPulse() {
        VideoPlayActivity a = launch(VideoPlayActivity.class, go("mini_video", "401"));
        waitUntil("401 plays", () -> playing(a, "m1.mp4"));
        // 720x1280 is taller than the screen's ratio: the cover takes the screen's height
        assertEquals(IUtil.getDisplayHeight(), card(a, 0).findViewById(R.id.cover_image).getLayoutParams().height);

        RecyclerView pager = find(a.findViewById(R.id.list_video_player_view), RecyclerView.class);
        // The running animations are counted before three rebinds. A rebind that started another
        // loading pulse would raise the count.
        int pulses = ValueAnimator.getCurrentAnimationsCount();
        for (int i = 0; i < 3; i++) {
            pager.getAdapter().notifyDataSetChanged();
            idle(100);
        }
        assertTrue(ValueAnimator.getCurrentAnimationsCount() <= pulses);
    }

    @Test
    public void audioPageIgnoresTapsBeforeItsArticleAndLetsGoWhenClosed() throws Exception {
        FloatViewService service = bindAudioService();
        // With no article loaded, the page's taps must do nothing.
        System.setProperty("czinfo.server", "http://127.0.0.1:1");   // the article gets no answer
        AudioPlayActivity early = launch(AudioPlayActivity.class, go("audio", "501"));
        idle(500);
        early.onInfoClick(early.findViewById(R.id.info));
        early.onBottemBarClick(early.findViewById(R.id.comment));
        early.onBottemBarClick(early.findViewById(R.id.share_i));
        // None of the three taps started an activity.
        assertEquals(null, nextStarted());
        System.setProperty("czinfo.server", server().baseUrl());

        ActivityController<AudioPlayActivity> page = Robolectric.buildActivity(AudioPlayActivity.class, go("audio", "501")).setup();
        waitUntil("501 plays", service::isPlaying);
        SeekBar seek = page.get().findViewById(R.id.seekbar);
        page.pause().stop().destroy();
        // Destroying the page unbinds its own mServiceConnection.
        assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(page.get().mServiceConnection));
        // The service keeps playing after the page closes, but the closed page's seek bar must no
        // longer move.
        int at = seek.getProgress();
        idle(2500);
        assertTrue(service.isPlaying());
        assertEquals(at, seek.getProgress());
    }

    @Test
    public void audioReopenedOnItsPlaylistMovesTheSeekBarAgainAfterAStop() throws Exception {
        FloatViewService service = bindAudioService();
        ActivityController<AudioPlayActivity> first = Robolectric.buildActivity(AudioPlayActivity.class, go("audio", "501")).setup();
        waitUntil("501 plays", service::isPlaying);
        first.pause().stop().destroy();
        AudioPlayActivity a = launch(AudioPlayActivity.class, go("audio", "501"));
        SeekBar seek = a.findViewById(R.id.seekbar);
        idle(300);
        // Stops through the binder, as the notification or the floating ball would.
        service.getmBinder().stop();   // the notification's or the ball's close
        idle(300);
        // The reopened page resets its seek bar when playback stops.
        assertEquals(0, seek.getProgress());
        click(a.findViewById(R.id.play));
        waitUntil("501 again", service::isPlaying);
        idle(2500);
        // After a new start the reopened page updates its seek bar again.
        assertTrue(seek.getProgress() > 0);
    }

    @Test
    public void audioPlaysItemThenPlaylistWithSeekSpeedCollectCommentShareAndArticle() throws Exception {
        FloatViewService service = bindAudioService();
        login("13800000000", "Abc12345");
        AudioPlayActivity a = launch(AudioPlayActivity.class, go("audio", "501"));
        TextView title = a.findViewById(R.id.title);
        // "01:00" is the 60 s length shown once the player reports it.
        waitUntil("501 plays", () -> service.isPlaying() && "01:00".equals(((TextView) a.findViewById(R.id.all_time)).getText().toString()));
        assertEquals("早安常州", title.getText().toString());

        // ±15 s from where the seek bar stands
        SeekBar seek = a.findViewById(R.id.seekbar);
        // Jumps are taken from the seek bar's position, not from the player's.
        int from = seek.getProgress();
        click(a.findViewById(R.id.after));
        // +15 s sets the bar to exactly from + 15000; the player may have moved on a little, hence
        // the ">=".
        assertEquals(from + 15000, seek.getProgress());
        assertTrue(service.getmBinder().getPlayPosition() >= from + 15000);
        click(a.findViewById(R.id.ahead));
        // −15 s brings the position back near from, allowing up to 1 s of playback.
        assertTrue(service.getmBinder().getPlayPosition() <= from + 1000);

        click(a.findViewById(R.id.audio_next));
        waitUntil("502", () -> "午间新闻".equals(title.getText().toString()) && service.isPlaying());
        click(a.findViewById(R.id.audio_pre));
        waitUntil("501 again", () -> "早安常州".equals(title.getText().toString()));
        click(a.findViewById(R.id.audio_list_layout));
        PopupWindow playlist = latestPopup(PopupWindow.class);
        // The playlist shows durations as "时长：m:ss".
        assertTrue(texts(playlist.getContentView()).containsAll(List.of("早安常州", "时长：5:12", "午间新闻", "晚间播报", "时长：4:00")));
        tap(playlist.getContentView(), "晚间播报");
        waitUntil("503", () -> "晚间播报".equals(title.getText().toString()) && service.isPlaying());

        click(a.findViewById(R.id.speed_layout));
        tap(latestPopup(PopupWindow.class).getContentView(), "1.5倍速");
        assertEquals("1.5倍速", ((TextView) a.findViewById(R.id.speed_msg)).getText().toString());
        // The player's "speed" field holds the picked rate.
        assertEquals(1.5f, (float) field(service.mMediaPlayer, "speed"), 0f);

        click(a.findViewById(R.id.collect_layout));
        waitUntil("the collect", () -> count("POST", "/api/v1/article/503/fav") == 1);
        click(a.findViewById(R.id.comment));
        PopupWindow comments = latestPopup(CommentPopupWindow.class);
        waitUntil("503's comments", () -> last("GET", "/api/v1/article/503/comments") != null);
        click(a.findViewById(R.id.share_i));
        latestPopup(CzSharePop.class);

        click(a.findViewById(R.id.info));
        Intent article = nextStarted();
        assertEquals(NormalWebActivity.class.getName(), article.getComponent().getClassName());
        // The article opens in NormalWebActivity with the id 503 in its url and the isAudioPlay
        // flag set.
        assertEquals("http://web.example/czinfo/#detail/kczDetail?id=503", article.getStringExtra("url"));
        assertTrue(article.getBooleanExtra("isAudioPlay", false));
    }

    @Test
    public void audioSleepTimerCountsDownCancelsOnZeroAndPausesWhenDue() throws Exception {
        FloatViewService service = bindAudioService();
        AudioPlayActivity a = launch(AudioPlayActivity.class, go("audio", "503"));
        TextView label = a.findViewById(R.id.close_msg);
        waitUntil("503 plays", service::isPlaying);
        click(a.findViewById(R.id.comment));
        // 503 has can_comment 1, so the comment tap only shows the toast.
        assertEquals("暂不支持评论", toast());   // 503 has can_comment 1
        // The binder's handler is taken so the timer's messages can be sent without waiting real
        // minutes.
        Handler timer = (Handler) field(service.getmBinder(), "handler");

        pickTimer(a, "15分钟");
        assertEquals("15分钟后关闭", label.getText().toString());
        timer.sendEmptyMessage(2);   // what the binder's Timer sends each minute
        idle(100);
        assertEquals("14分钟后关闭", label.getText().toString());
        // The tick lowers both the label and the binder's remaining minutes, from 15 to 14.
        assertEquals(14, service.getmBinder().getEndTimer());

        // 0 cancels a running timer, and with none running it starts nothing
        pickTimer(a, "不开启");
        assertEquals("定时关闭", label.getText().toString());
        // 不开启 clears the binder's timer field.
        assertEquals(null, field(service.getmBinder(), "timer"));
        pickTimer(a, "不开启");
        // A real sleep and an idle give any wall-clock timer the chance to act. Playing on shows
        // that 不开启 with no timer running paused nothing.
        Thread.sleep(300);
        idle(300);
        assertTrue(service.isPlaying());

        pickTimer(a, "30分钟");
        assertEquals("30分钟后关闭", label.getText().toString());
        timer.sendEmptyMessage(1);   // what the binder's Timer sends when the time is up
        idle(100);
        // The time-up message pauses playback.
        assertFalse(service.isPlaying());
        // The timer is cleared at the end so nothing outlives the test.
        pickTimer(a, "不开启");
    }

    @Test
    public void audioPlayModesDecideWhatFollowsTheEnd() throws Exception {
        FloatViewService service = bindAudioService();
        AudioPlayActivity a = launch(AudioPlayActivity.class, go("audio", "501"));
        TextView title = a.findViewById(R.id.title), mode = a.findViewById(R.id.style_text);
        waitUntil("501 plays", service::isPlaying);

        // Each tap on the mode button moves to the next mode, and the label shows it.
        click(a.findViewById(R.id.play_style_layout));
        assertEquals("列表循环", mode.getText().toString());
        // Two nexts reach the third item, so its end wraps to the first in list loop.
        next(a, 2);
        playToEnd(a);
        waitUntil("back to the first", () -> "早安常州".equals(title.getText().toString()) && service.isPlaying());

        click(a.findViewById(R.id.play_style_layout));
        assertEquals("单曲循环", mode.getText().toString());
        playToEnd(a);
        // In single loop the same item starts again, so the position is back under 15 s.
        waitUntil("the same again", () -> service.isPlaying() && service.getmBinder().getPlayPosition() < 15000);
        assertEquals("早安常州", title.getText().toString());

        click(a.findViewById(R.id.play_style_layout));
        assertEquals("顺序播放", mode.getText().toString());
        next(a, 2);
        // In sequential play the end of the last item stops playback, and the title stays on it.
        playToEnd(a);
        idle(1500);
        assertEquals("晚间播报", title.getText().toString());
        assertFalse(service.isPlaying());
    }

    @Test
    public void externalWebUnderStyledBarSharesOnlyWithShareConfig() {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Passes JumpUtil's throttle before the jump.
        pause();
        JumpUtil.go(from, JSONObject.parseObject("{\"redirect_type\":\"external\",\"redirect_url\":\"http://mall.example/fest\"}"),
                JSONObject.parseObject("{\"top_color\":\"#1A73E8\",\"top_font_color\":\"white\",\"title\":\"龙城购物节\",\"share_config\":"
                        + "{\"title\":\"购物节\",\"share_img\":\"http://mall.example/a.png\",\"share_link\":\"http://mall.example/fest\"}}"));
        OutHtmlWebActivity a = launch(OutHtmlWebActivity.class, nextStarted());
        BridgeWebView web = a.findViewById(R.id.webview);
        assertEquals("http://mall.example/fest", shadowOf(web).getLastLoadedUrl());
        assertEquals("龙城购物节", ((TextView) a.findViewById(R.id.navi_back_text)).getText().toString());
        // The bar's background takes top_color with full alpha.
        assertEquals(0xFF1A73E8, ((android.graphics.drawable.ColorDrawable) a.findViewById(R.id.navi_bar).getBackground()).getColor());
        assertEquals(0xFFD6D6D8, ((TextView) a.findViewById(R.id.navi_back_text)).getCurrentTextColor());   // "white" font set
        click(a.findViewById(R.id.more));
        PopupWindow share = latestPopup(CzSharePop.class);
        // The external page offers no 收藏 or 点赞, only the share targets and 举报.
        assertEquals(List.of("朋友圈", "微信", "微博", "举报", "取消"), texts(share.getContentView()));
        tap(share.getContentView(), "朋友圈");
        assertTrue(ShareAction.SHARES.get(ShareAction.SHARES.size() - 1).startsWith("WEIXIN_CIRCLE|"));

        // no data: a plain bar and no share
        pause();
        // The same jump without the second object gives no share_config, so the more button only
        // shows the toast.
        JumpUtil.go(from, JSONObject.parseObject("{\"redirect_type\":\"external\",\"redirect_url\":\"http://travel.example/weekend\"}"));
        OutHtmlWebActivity plain = launch(OutHtmlWebActivity.class, nextStarted());
        click(plain.findViewById(R.id.more));
        assertEquals("暂不支持分享", toast());
    }

    // --- helpers

    /** Lets JumpUtil's and the likes' shared 500 ms tap throttle (on the wall clock) pass. */
    private static void pause() {
        try {
            // 600 ms is past the 500 ms throttle. It is a real sleep because the throttle reads
            // the wall clock, not the looper.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent go(String type, String id) {
        // Each jump first waits out JumpUtil's throttle, so tests may call go() back to back.
        pause();
        JumpUtil.go(app(), JSONObject.parseObject("{\"redirect_type\":\"internal\",\"redirectable_type\":\"" + type + "\",\"redirectable_id\":\"" + id + "\"}"));
        return nextStarted();
    }

    /** The audio service bound as Android binds a local service. */
    private static FloatViewService bindAudioService() {
        // The service is created but not started; only its binder is handed out for the component,
        // so the page binds to this instance.
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), FloatViewService.class), service.getmBinder());
        return service;
    }

    /** A tap; ButterKnife's click debounce lets the next one through once the looper ran. */
    private static void click(View v) {
        v.performClick();
        // 100 ms on the looper lets the debounce reset before the next click.
        idle(100);
    }

    private static void pickTimer(Activity a, String option) {
        idle(100);
        // The 100 ms idle before opening the popup lets an earlier click's debounce pass.
        a.findViewById(R.id.time_layout).performClick();
        tap(latestPopup(PopupWindow.class).getContentView(), option);
        idle(300);
    }

    private static void next(Activity a, int times) {
        for (int i = 0; i < times; i++) {
            click(a.findViewById(R.id.audio_next));
            // Extra time after each next lets the new item load before the next tap.
            idle(200);
        }
    }

    /** +15 s until the seek bar's end; the player completes on its next tick. */
    private static void playToEnd(Activity a) {
        // Four +15 s jumps make 60 s, the player's length, so the next tick completes the item.
        for (int i = 0; i < 4; i++) {
            click(a.findViewById(R.id.after));
        }
        idle(1000);
    }

    private int count(String method, String path) {
        // Counts the requests that match both method and path, in any order.
        return (int) server().requests().stream().filter(r -> r.method.equals(method) && r.path.equals(path)).count();
    }

    private BackendServer.Req last(String method, String path) {
        // Returns the latest matching request, or null when none matched.
        BackendServer.Req found = null;
        for (BackendServer.Req r : server().requests()) {
            if (r.method.equals(method) && r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    private static View row(RecyclerView list, int position) {
        // an answer that changed the adapter is laid out with the next frame
        for (int i = 0; i < 10 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View card(VideoPlayActivity a, int position) {
        // Cards are found by adapter position; a card not yet bound fails with a
        // NullPointerException.
        return find(a.findViewById(R.id.list_video_player_view), RecyclerView.class).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the short-video player is playing this source. */
    private static boolean playing(VideoPlayActivity a, String src) {
        try {
            Object player = field(field(a, "mListPlayerView"), "mAliListPlayer");
            // Playing means the player's state is IPlayer.started and its url ends with the given
            // source, so a paused player or another source gives false.
            return (int) field(player, "state") == com.aliyun.player.IPlayer.started && String.valueOf(field(player, "url")).endsWith(src);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static NetworkInfo network(int type) {
        // A connected network of the given type, for the active-network assertions.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    /** A single tap, confirmed once the double-tap time is over. */
    private static void tapOn(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart make one tap at (10, 10).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waiting 400 ms lets the gesture detector confirm a single tap instead of waiting for a
        // second one.
        idle(400);
    }

    private static PopupWindow latestPopup(Class<? extends PopupWindow> type) {
        idle(300);
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        // Fails unless the latest popup is of the expected class and is showing.
        assertTrue(type.getSimpleName() + " not shown: " + p, type.isInstance(p) && p.isShowing());
        return p;
    }

    /** Taps the view showing this text (or its clickable parent). */
    private static void tap(View root, String text) {
        // JobTestBase's click finds the view by its text; the extra idle lets the popup's action
        // finish.
        click(root, text);
        idle(300);
    }

    private static <T> T find(View root, Class<T> type) {
        // all() lists views root first and depth first, so the first match in that order is
        // returned.
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        // The root is included, so find can match the view it was given.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
