package cn.brivanor.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class Notifier {

	private static final String CHANNEL_ID = "brivanor_download";

	/** Shows the title and, below it, the text to the user as a toast. Call it on the main thread. */
	public static void show(Context context, String title, String text) {
		Toast.makeText(context, StringUtils.isEmpty(text) ? title : title + "\n" + text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sets a notification's title and text, as Notification.setLatestEventInfo did before it left the API
	 * (23): from API 24 through a builder that adopts the notification, on a channel of its own from 26.
	 */
	public static void setLatestEventInfo(Context context, Notification n, String title, String text) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			try {
				Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
						CharSequence.class, android.app.PendingIntent.class).invoke(n, context, title, text, null);
			} catch (Exception e) {
				new Logger(Notifier.class.getSimpleName()).logThrowable(e);
			}
			return;
		}
		Notification.Builder builder = Notification.Builder.recoverBuilder(context, n).setContentTitle(title)
				.setContentText(text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "\u4e0b\u8f7d", NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(CHANNEL_ID);
		}
		builder.build();
	}
}
