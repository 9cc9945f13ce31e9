/*
 * Works with a Service that must also implement IMusicService, from whose current JSON item and
 * play state each notification is built. The constructor prepares four broadcast PendingIntents
 * limited to the app's own package and cancels any earlier notification with the same id.
 * startNotification posts the notification, registers this object as the receiver for its buttons
 * and puts the service in the foreground. onReceive turns button broadcasts into binder calls or
 * an event-bus event and re-posts a rebuilt notification. stopNotification undoes the registration
 * and the foreground state, and mStarted keeps registering and unregistering paired.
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

/**
 * Shows the playback notification of a music service as a foreground
 * notification and handles the broadcasts of its actions.
 */
public class AudioMediaNotificationManager extends BroadcastReceiver {

	/**
	 * Each action string is matched exactly in onReceive's switch and in the IntentFilter built in
	 * startNotification.
	 */
	public static final String ACTION_NEXT = "net.duohuo.magapp.music.next";
	public static final String ACTION_PAUSE = "net.duohuo.magapp.music.pause";
	public static final String ACTION_PLAY = "net.duohuo.magapp.music.play";
	public static final String ACTION_PREV = "net.duohuo.magapp.music.prev";
	public static final String ACTION_CLOSE = "net.duohuo.magapp.music.close";

	public static final String ACTION_STOP_CASTING = "net.duohuo.magapp.stop_cast";

	/**
	 * A single id shared by cancel, startForeground and notify, so every update replaces the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 412;
	/**
	 * All four broadcasts share this request code but carry different actions, so they stay
	 * separate PendingIntents; FLAG_CANCEL_CURRENT replaces any earlier one with the same action.
	 */
	private static final int REQUEST_CODE = 100;

	private final PendingIntent mPauseIntent;
	private final PendingIntent mPlayIntent;
	private final PendingIntent mNextIntent;
	private final PendingIntent mCloseIntent;

	private int mNotificationColor;

	/**
	 * True between startNotification and stopNotification; it prevents a second registerReceiver
	 * and guards the unregister.
	 */
	private boolean mStarted = false;

	private NotificationManager mNotificationManager;

	private static final String CHANNEL_ID = "net.duohuo.magapp.android.uamp.MUSIC_CHANNEL_ID";

	IMusicService iMusicService;

	Service service;


	public AudioMediaNotificationManager(Service service) {
		this.service = service;
		// The cast throws ClassCastException at construction if the service does not implement
		// IMusicService.
		iMusicService = (IMusicService) service;
		mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Falls back to dark gray when the theme does not supply the color, and gets 0 if the
		// package lookup in getThemeColor fails.
		mNotificationColor = getThemeColor(service, R.color.transparent, Color.DKGRAY);

		String pkg = service.getPackageName();
		mPauseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
				new Intent(ACTION_PAUSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mPlayIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
				new Intent(ACTION_PLAY).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mNextIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
				new Intent(ACTION_NEXT).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		mCloseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
				new Intent(ACTION_CLOSE).setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
		try {
			// Clears a notification with this id that may still be showing from an earlier
			// instance.
			mNotificationManager.cancel(NOTIFICATION_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the notification, registers for its action broadcasts and puts the
	 * service into the foreground.
	 */
	public void startNotification() {
		Notification notification = createNotification();
		if (notification != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_NEXT);
			filter.addAction(ACTION_PAUSE);
			filter.addAction(ACTION_PLAY);
			filter.addAction(ACTION_PREV);
			filter.addAction(ACTION_CLOSE);

			filter.addAction(ACTION_STOP_CASTING);
			// The receiver is registered only here, once while started (each prepared track comes
			// here again), and mStarted records that it must be unregistered in stopNotification.
			if (!mStarted) {
				service.registerReceiver(this, filter);
			}
			// Called again on later starts with the same id, so it updates the foreground
			// notification instead of adding another.
			service.startForeground(NOTIFICATION_ID, notification);
			mStarted = true;
		}
	}

	/**
	 * Builds the notification for the item currently held by the service.
	 */
	@SuppressLint("ResourceAsColor")
	private Notification createNotification() {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Notification channels are required from Android O on; the builder below refers to
			// this channel id.
			createNotificationChannel();
		}

		// Title and subtitle both come from the service's current item; the notification is
		// rebuilt each time they need to change.
		String title = SafeJsonUtil.getString(((IMusicService) service).getObject(), "title");
		String user = SafeJsonUtil.getString(((IMusicService) service).getObject(), "user.name");

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, CHANNEL_ID);
		// The actions are added in a fixed order: play/pause at index 0, next at 1 and close at 2.
		// That order matches setShowActionsInCompactView(0, 1, 2), so all three appear in the
		// collapsed view.
		addPlayPauseAction(notificationBuilder);
		notificationBuilder.addAction(R.drawable.notifi_paycolumn_audio_next_n, "下一首", mNextIntent);
		notificationBuilder.addAction(R.drawable.index_tab_more_close, "关闭", mCloseIntent);

		notificationBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
				.setShowActionsInCompactView(0, 1, 2))
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setColor(mNotificationColor)
				.setSmallIcon(R.drawable.ic_notification)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setShowWhen(false)
				.setContentIntent(createContentIntent())
				.setContentTitle(title)
				.setContentText(user);
		// The ongoing flag follows isPlaying at build time.
		setNotificationPlaybackState(notificationBuilder);
		return notificationBuilder.build();
	}

	public void stopNotification() {
		if (mStarted) {
			// The flag is cleared first, so a repeated call does nothing.
			mStarted = false;
			try {
				mNotificationManager.cancel(NOTIFICATION_ID);
				service.unregisterReceiver(this);
			} catch (IllegalArgumentException ex) {
				// ignore if the receiver is not registered.
			}
			// Passing true also removes the notification along with the foreground state.
			service.stopForeground(true);
		}
	}

	private void setNotificationPlaybackState(NotificationCompat.Builder builder) {
		builder.setOngoing(iMusicService.isPlaying());
	}

	private void addPlayPauseAction(NotificationCompat.Builder builder) {
		String label;
		int icon;
		PendingIntent intent;
		// The button offers the opposite of the current state: while playing it shows pause and
		// sends ACTION_PAUSE, otherwise it shows play and sends ACTION_PLAY.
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

	private PendingIntent createContentIntent() {
		try {

			// A parent_id of "radio" opens IndexTabActivity; any other value opens
			// AudioPlayActivity.
			Intent openUI = new Intent(service, "radio".equals(SafeJsonUtil.getString(((IMusicService) service).getObject(), "parent_id"))
					? IndexTabActivity.class : AudioPlayActivity.class)
					.setPackage(null)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// The item's id and parent_id go along as extras so the opened screen can find the
			// item.
			openUI.putExtra("id", SafeJsonUtil.getString(((IMusicService) service).getObject(), "id"));
			openUI.putExtra("parent_id", SafeJsonUtil.getString(((IMusicService) service).getObject(), "parent_id"));

			return PendingIntent.getActivity(service, REQUEST_CODE, openUI, 0);
		} catch (Exception e) {
			// Any failure yields null, and the notification is then built with no content intent.
			return null;
		}
	}

	/**
	 * Wraps createNotification so onReceive gets null instead of an exception.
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
		final String action = intent.getAction();
		// With no service or binder, broadcasts are ignored and the notification is left
		// unchanged.
		if (iMusicService == null || iMusicService.getMusicBinder() == null) {
			return;
		}
		IMusicBinder musicBinder = iMusicService.getMusicBinder();
		// The notification is rebuilt on every broadcast, for pause and play again once the state
		// has changed, so it shows the button for the new state. It is null if building throws,
		// and the notify calls below are then skipped.
		Notification notification = refreshNotification();
		switch (action) {
			case ACTION_PAUSE:
				musicBinder.pauseMusic();
				notification = refreshNotification();
				if (notification != null) {
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				}
				break;
			case ACTION_PLAY:
				musicBinder.playMusic();
				notification = refreshNotification();
				if (notification != null) {
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				}
				break;
			case ACTION_NEXT:

				// Next is not sent to the binder; it is announced as the "notification_next" event
				// on the EventBus taken from Ioc. The notification re-posted after it is the one
				// built before the event was fired.
				Ioc.get(EventBus.class).fireEvent("notification_next");
				if (notification != null) {
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				}
				break;
			case ACTION_CLOSE:
				// Close only tells the binder to stop; nothing here cancels the notification or
				// unregisters the receiver.
				musicBinder.stop();
				break;
			// Stop-casting and any other action are received but have no effect.
			case ACTION_STOP_CASTING:

				break;
			default:

				break;

		}
	}

	@RequiresApi(Build.VERSION_CODES.O)
	private void createNotificationChannel() {
		// The channel is created only if it does not exist yet, with low importance.
		if (mNotificationManager.getNotificationChannel(CHANNEL_ID) == null) {
			NotificationChannel notificationChannel =
					new NotificationChannel(CHANNEL_ID, "UAMP_Channel_ID", NotificationManager.IMPORTANCE_LOW);

			notificationChannel.setDescription("Channel ID for UAMP");

			mNotificationManager.createNotificationChannel(notificationChannel);
		}
	}

	/**
	 * Builds a context for the app's own package and applies the app's manifest theme to it. It
	 * then resolves `id` through that theme, returning the color found or defValue. A
	 * NameNotFoundException makes it return 0 instead of defValue.
	 */
	public int getThemeColor(Context context, int id, int defValue) {
		String pkgName = context.getPackageName();
		int returnValue = 0;
		try {
			Context pkgContext = context.createPackageContext(pkgName, 0);
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(pkgName, 0);
			pkgContext.setTheme(appInfo.theme); // set the theme id for this pkgContext such that we know what predefined theme was set for this application
			Resources.Theme theme = pkgContext.getTheme();
			TypedArray ta = theme.obtainStyledAttributes(new int[]{id});
			returnValue = ta.getColor(0, defValue);
			ta.recycle(); // recycle our TypedArray
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

}
