/*
 * Shows and updates a foreground media notification for a music service, and handles taps on its
 * buttons as a broadcast receiver. The constructor takes a Service that must also implement
 * IMusicService, prepares one broadcast PendingIntent per button and clears any leftover
 * notification. startNotification builds the notification from the service's current object and
 * playing state, registers this receiver once and puts the service in the foreground;
 * stopNotification undoes all three. Button taps reach onReceive, which drives the service's
 * binder and posts a rebuilt notification, so the buttons and dismissibility follow the new state.
 */
package tv.fenmevik.kanchangzhou.index.floatview.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.SafeJsonUtil;

import tv.fenmevik.kanchangzhou.IndexTabActivity;
import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.index.AudioPlayActivity;
import tv.fenmevik.kanchangzhou.index.floatview.IMusicBinder;
import tv.fenmevik.kanchangzhou.index.floatview.IMusicService;

public class RadioMediaNotificationManager extends BroadcastReceiver {
    /**
     * Broadcast actions added to the receiver's filter in startNotification; pause, play, next and
     * close are also carried by the button PendingIntents built in the constructor.
     */
    public static final String ACTION_NEXT = "radio.net.duohuo.magapp.music.next";
    public static final String ACTION_PAUSE = "radio.net.duohuo.magapp.music.pause";
    public static final String ACTION_PLAY = "radio.net.duohuo.magapp.music.play";
    public static final String ACTION_PREV = "radio.net.duohuo.magapp.music.prev";
    public static final String ACTION_CLOSE = "radio.net.duohuo.magapp.music.close";
    public static final String ACTION_STOP_CASTING = "radio.net.duohuo.magapp.stop_cast";
    /**
     * One fixed id is shared by startForeground, notify and cancel, so each call replaces or
     * removes the same notification.
     */
    private static final int NOTIFICATION_ID = 4122;
    /**
     * Every PendingIntent uses this request code; the button intents stay distinct because each
     * carries a different action.
     */
    private static final int REQUEST_CODE = 1000;
    private static final String CHANNEL_ID = "net.duohuo.magapp.android.uamp.MUSIC_CHANNEL_ID";
    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mNextIntent;
    private final PendingIntent mCloseIntent;
    private NotificationManager mNotificationManager;
    /**
     * True between startNotification and stopNotification; it keeps the receiver from being
     * registered twice and lets stopNotification do its work only once.
     */
    private boolean mStarted = false;
    private int mNotificationColor;
    /**
     * The owning service, also cast to IMusicService below; the constructor throws
     * ClassCastException if the service does not implement that interface.
     */
    Service service;
    IMusicService iMusicService;


    public RadioMediaNotificationManager(Service service) {
        this.service = service;
        iMusicService = (IMusicService) service;
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The accent color is read from the app theme, with dark gray as the fallback passed in.
        mNotificationColor = getThemeColor(service, R.color.transparent, Color.DKGRAY);
        String pkg = service.getPackageName();
        // Each intent is limited to this app's package, so the button broadcasts go only to this
        // app's receivers; FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same
        // action and request code before a new one is made.
        mPauseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mPlayIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mNextIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        mCloseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_CLOSE).setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel all notifications to handle the case where the Service was killed and
        // restarted by the system.
        try {
            mNotificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Can be called again whenever the item or state changes; later calls skip registration and
     * only hand a freshly built notification to startForeground.
     */
    public void startNotification() {
        Notification notification = createNotification();
        if (notification != null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NEXT);
            filter.addAction(ACTION_PAUSE);
            filter.addAction(ACTION_PLAY);
            filter.addAction(ACTION_PREV);
            filter.addAction(ACTION_CLOSE);
            filter.addAction(ACTION_STOP_CASTING);
            // Once while started, though each prepared programme comes here again.
            if (!mStarted) {
                service.registerReceiver(this, filter);
            }
            // Runs on every call, even when already started, so the foreground notification is
            // replaced under the same id.
            service.startForeground(NOTIFICATION_ID, notification);
            mStarted = true;
        }
    }

    @SuppressLint("ResourceAsColor")
    private Notification createNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the notification channel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            createNotificationChannel();
        }
        String title = SafeJsonUtil.getString(((IMusicService) service).getObject(), "title");
        String user = SafeJsonUtil.getString(((IMusicService) service).getObject(), "user.name");
        // Notification channels are only supported on Android O+.
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(service, CHANNEL_ID);

        // The order of the actions sets the compact-view indices below: 0 is play or pause, 1 is
        // next and 2 is close.
        addPlayPauseAction(notificationBuilder);
        notificationBuilder.addAction(R.drawable.notifi_paycolumn_audio_next_n, "下一首", mNextIntent);
        notificationBuilder.addAction(R.drawable.index_tab_more_close, "关闭", mCloseIntent);

        // MediaStyle keeps all three actions in the collapsed view; these indices must stay within
        // the three actions added above.
        notificationBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(
                0,
                1,
                2 ))

                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                        .setContentIntent(createContentIntent())
        .setContentTitle(title)
        .setContentText(user);


        setNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

    /**
     * Does nothing unless started. It cancels the notification, unregisters the receiver and
     * leaves the foreground state with the notification removed. An IllegalArgumentException from
     * either call is ignored, and stopForeground still runs.
     */
    public void stopNotification() {
        if (mStarted) {
            mStarted = false;
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
            service.stopForeground(true);
        }
    }

    /**
     * isPlaying is read only at build time, so the ongoing flag changes only when the notification
     * is rebuilt.
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(iMusicService.isPlaying());
    }

    /**
     * While playing, the first button shows the pause icon with the label 暂停 and sends
     * ACTION_PAUSE. Otherwise it shows the play icon with the label 播放 and sends ACTION_PLAY.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (iMusicService.isPlaying()) {
            label = "暂停";
            icon = R.drawable.notifi_paycolumn_audio_suspend;
            intent = mPauseIntent;
        } else {
            label = "播放";
            icon = R.drawable.notifi_paycolumn_audio_play;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * A tap opens IndexTabActivity when the item's parent_id is "radio", or AudioPlayActivity
     * otherwise, with the item's id and parent_id as extras. Any exception gives null, and the
     * notification is then built without a tap action.
     */
    private PendingIntent createContentIntent() {
        try {
            Intent intent = new Intent(service, "radio".equals(SafeJsonUtil.getString(((IMusicService) service).getObject(), "parent_id"))
                    ? IndexTabActivity.class : AudioPlayActivity.class);
            intent.setPackage(null);
            // NEW_TASK lets the activity start from outside any activity context;
            // RESET_TASK_IF_NEEDED brings an existing task forward in its reset state.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("id", SafeJsonUtil.getString(((IMusicService) service).getObject(), "id"));
            intent.putExtra("parent_id", SafeJsonUtil.getString(((IMusicService) service).getObject(), "parent_id"));
            return PendingIntent.getActivity(service, REQUEST_CODE, intent,
                    0);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * A failure while building gives null instead of an exception escaping the receiver; callers
     * post only non-null results.
     */
    private Notification refreshNotification() {
        try {
            return createNotification();

        } catch (Exception e) {
            return null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (iMusicService != null && iMusicService.getMusicBinder() != null) {
            IMusicBinder iMusicBinder = iMusicService.getMusicBinder();
            // The notification is built before the switch runs, and for pause and play again
            // after the state has changed, so its button and ongoing flag show the new state.
            Notification notification = refreshNotification();
            switch (action) {
                case ACTION_PAUSE:
                    iMusicBinder.pauseMusic();
                    notification = refreshNotification();
                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                    break;
                case ACTION_PLAY:
                    iMusicBinder.playMusic();
                    notification = refreshNotification();
                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                    break;
                case ACTION_NEXT:
                    // Next is not sent through the binder; it is published on the shared EventBus
                    // as "radionotification_next" for its listeners.
                    Ioc.get(EventBus.class).fireEvent("radionotification_next");
                    if (notification != null) {
                        mNotificationManager.notify(NOTIFICATION_ID, notification);
                    }
                    break;
                case ACTION_CLOSE:
                    // Close only stops the binder and does not post the notification again.
                    iMusicBinder.stop();
                    break;
            }

        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // The channel is created only if it does not exist yet, so repeated builds leave an
        // existing channel as it is; IMPORTANCE_LOW posts without sound.
        if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, "UAMP_Channel_ID",
                            NotificationManager.IMPORTANCE_LOW);

            // Register the channel with the system
            mNotificationManager.createNotificationChannel(notificationChannel);

        }
    }

    /**
     * Builds a context for this app's own package, applies the theme from its ApplicationInfo and
     * reads the one attribute passed as color. defaultColor is used if the theme does not define
     * that attribute. If the package lookup throws NameNotFoundException, the result stays 0.
     */
    public int getThemeColor(Context context, int color, int defaultColor) {
        int result = 0;
        String packageName = context.getPackageName();
        try {
            Context appContext = context.createPackageContext(packageName, 0);
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            appContext.setTheme(info.theme);
            Resources.Theme theme = appContext.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(new int[]{color});
            result = ta.getColor(0, defaultColor);
            // recycle hands the TypedArray back to the framework, so it must not be read after
            // this line.
            ta.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

}
