/*
 * Handles GCM push events by storing the registration id and turning each incoming message into a
 * system notification. onMessage reads the title and message extras. A title of "Quote" goes to
 * generateNotification, which builds an expandable notification with sound; it opens HomeActivity
 * with the quote extras when a user id is stored, and SplashActivity otherwise. Any other title
 * goes to notification, which fills custom RemoteViews layouts and opens HomeActivity. Both paths
 * post with id 1 through the shared static notificationManager, so a new notification replaces the
 * one shown before.
 */
package com.pririmex;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.pririmex.utils.SFStore;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is kept in SFStore under "gcm_id"; registration does nothing else.
		new SFStore(context).setString("gcm_id", registrationId);
	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		 Log.i(TAG, "@@@ Received message:" + intent.getExtras());
		
		 // Any exception, such as one from a missing extras bundle or a null title, is caught and
		 // printed, so that message is dropped without a notification.
		 try{
		 String title = intent.getExtras().getString("title");
		 String message = intent.getExtras().getString("message");
		
		 Log.i(TAG, "@@@ Received message title:" + title);
		 Log.i(TAG, "@@@ Received message type:" + message);
		// Only an exact, case-sensitive "Quote" title takes the quote path. The notification text
		// becomes the fixed phrase, and the pushed message is passed on as the appointmentId
		// argument.
		if (title.equals("Quote")) {
			generateNotification(context, title, "You get a new quotation",
					message);
		} else {
			notification(context, title, message);

		}
		 }catch(Exception e){
		 e.printStackTrace();
		 }
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: ");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error:");
		// The base class's return value tells the service whether to retry.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "@@@ Device unregistered");
	}

	@SuppressLint("NewApi")
	private void notification(Context context, String title, String message) {

		// This is the same fixed id 1 that generateNotification uses, so each post replaces
		// whatever notification this service showed last.
		int NOTIFY_ID = 1;
		RemoteViews simpleContentView = new RemoteViews(
				getApplicationContext().getPackageName(),
				R.layout.custom_notification	);
		RemoteViews expandedView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.big_notification);

		int icon;
		// Lollipop and later get the logo_tans drawable as the small icon; older versions use the
		// launcher icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			icon = R.drawable.logo_tans;
		} else {
			icon = R.mipmap.ic_launcher;
		}
		Intent notIntent;
		notIntent = new Intent(this, HomeActivity.class);

		// FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0, so the new
		// intent takes its place.
		PendingIntent pendInt = PendingIntent.getActivity(this, 0, notIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification;

		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(
		getApplicationContext())

		.setSmallIcon(icon)

				.setContentIntent(pendInt).setAutoCancel(true)

				.setContentTitle(title);

		notification = builder.build();

		// The builder sets only the icon, intent, auto-cancel and title; the visible content comes
		// from the custom layouts attached here.
		notification.contentView = simpleContentView;

		// The expanded layout is attached only on Jelly Bean and later. This uses the field
		// computed when the service was created.
		if (currentVersionSupportBigNotification) {

			notification.bigContentView = expandedView;

		}

		// Both layouts show the title in textSongName and the message in textAlbumName.
		notification.contentView.setTextViewText(R.id.textSongName, title);

		notification.contentView.setTextViewText(R.id.textAlbumName, message);

		if (currentVersionSupportBigNotification) {

			notification.bigContentView.setTextViewText(R.id.textSongName,
					title);

			notification.bigContentView.setTextViewText(R.id.textAlbumName,
					message);

		}
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(NOTIFY_ID, notification);

	}

	/**
	 * Computed once for each service instance, during construction.
	 */
	boolean currentVersionSupportBigNotification = currentVersionSupportBigNotification();

	public static boolean currentVersionSupportBigNotification() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			return true;

		}

		return false;

	}

	/**
	 * Static and shared by both posting methods, each of which reassigns it from its context
	 * before posting.
	 */
	public static NotificationManager notificationManager;

	private static void generateNotification(Context context, String title,
			String message, String appointmentId) {
		int icon;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			icon = R.drawable.logo_tans;
		} else {
			icon = R.mipmap.ic_launcher;
		}

		// Only a non-empty stored u_id gives the notification a HomeActivity intent carrying the
		// quote extras. Otherwise the notification opens the splash, which leads to login.
		String u_id = new SFStore(context).getString("u_id", "");
		// The splash intent is the default and is replaced only when a user id is stored.
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		if (!u_id.equals("")) {
			notificationIntent = new Intent(context, HomeActivity.class);
			notificationIntent.putExtra("From", "NotificationQuote");
			notificationIntent.putExtra("quoteMessage", message);
			notificationIntent.putExtra("appointmentId", appointmentId);
		}
		int mNotificationId = 1;
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);

		// The accent color is set only on Lollipop and later; older versions just log.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Log.d(TAG, "version");
		} else {
			mBuilder.setColor(context.getResources().getColor(
					R.color.color_black));
		}

		// The title joins the app name and the pushed title with a newline. BigTextStyle lets the
		// full message show when expanded, setWhen(0) sets the timestamp to zero, and the default
		// notification sound plays.
		android.app.Notification notification = mBuilder
				.setSmallIcon(icon)
				.setTicker(context.getString(R.string.app_name))
				.setWhen(0)
				.setAutoCancel(true)
				.setContentTitle(context.getString(R.string.app_name) + "\n" + title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentIntent(resultPendingIntent)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentText(message).build();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(mNotificationId, notification);
	}

}
