package com.zalroro.mywork.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalroro.mywork.util.L;

import java.io.File;
import java.net.URL;

/**
 * Downloads an APK named by the "mogo_link" extra with a progress notification, then hands it to
 * the installer. Each start runs one DownloadTask (Notification.Builder, API 16 and up) or
 * DownloadStartTask (older notification) on its own thread; they report back to handler with
 * what 0/2 (done) or 1/3 (failed, text in the "faild" data), obj = UpdateInfo, arg1 = notification
 * id. The service stops itself when no download is left.
 */
public class UpdateService extends Service implements Handler.Callback {
	private static final String CHANNEL_ID = "mywork_download";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public Handler handler;
	public NotificationManager notificationManager;
	/**
	 * Each download gets its own notification id.
	 */
	private static int nextNotificationId = 7300;
	/**
	 * Downloads started and not yet reported back to handler.
	 */
	private int running = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper(), this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String link = intent != null ? intent.getStringExtra("mogo_link") : null;
		if (TextUtils.isEmpty(link)) {
			L.e("adidasmege SDK", "UpdateService mogo_link is empty");
			stopIfIdle();
			return START_NOT_STICKY;
		}
		String title = intent.getStringExtra("mogo_title");
		// 0 only notifies when done; absent or any other value also opens the installer.
		int promptInstall = intent.getIntExtra("promptInstall", 1);
		// The AXdXuXu extras are only logged.
		L.d("adidasmege SDK", "UpdateService link:" + link + " title:" + title + " promptInstall:" + promptInstall
				+ " isAXdXuXu:" + intent.getBooleanExtra("isAXdXuXu", false) + " uuid:" + intent.getStringExtra("uuid")
				+ " reqid:" + intent.getStringExtra("reqid") + " adid:" + intent.getStringExtra("adid")
				+ " aduuValidaction:" + intent.getStringExtra("aduuValidaction"));

		String fileName = getFileName(link);
		if (TextUtils.isEmpty(title)) {
			title = fileName;
		}
		File targetDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (targetDir == null) {
			targetDir = new File(getFilesDir(), "download");
		}
		File targetFile = new File(targetDir, fileName);
		int notificationId = nextNotificationId++;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String subtitle = "开始下载 " + title;
		String description = "下载完成，点击安装";
		String footer = fileName;
		running++;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setTicker(subtitle).setContentTitle(title)
					.setContentText("正在下载,请稍后").setSubText(footer).setContentIntent(pendingIntent)
					.setOngoing(true).setProgress(0, 0, true);
			notificationManager.notify(notificationId, builder.build());
			new Thread(new DownloadTask(this, promptInstall, Notification.Builder.class, builder, notificationId,
					targetFile, targetDir, link, fileName, title, subtitle, description, footer)).start();
		} else {
			Notification notification = new Notification(android.R.drawable.stat_sys_download, subtitle,
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			setEventInfo(notification, title, "正在下载,请稍后", pendingIntent);
			notificationManager.notify(notificationId, notification);
			new Thread(new DownloadStartTask(this, promptInstall, notification, pendingIntent, notificationId,
					targetFile, targetDir, link, fileName, title, subtitle, description, footer)).start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Downloads on a DownloadThread and shows the bytes received every second. Used by
	 * DownloadStartTask; returns the size, and throws when the download failed or was empty.
	 */
	public long downloadFile(String url, File file, Notification notification, int id, PendingIntent pendingIntent,
			String fileName) throws Exception {
		DownloadThread downloadThread = new DownloadThread(new URL(url), file);
		downloadThread.setName("downloadThread");
		downloadThread.start();
		while (!downloadThread.isFinished()) {
			downloadThread.join(1000);
			setEventInfo(notification, fileName, "已下载 " + downloadThread.getDownloadedSize() / 1024 + "KB",
					pendingIntent);
			notificationManager.notify(id, notification);
		}
		if (downloadThread.isFailed() || downloadThread.getDownloadedSize() <= 0) {
			throw new Exception("download failed: " + url);
		}
		return downloadThread.getDownloadedSize();
	}

	/**
	 * time is bytes left / (KB per second), about 1024 per second; gives "mm:ss" or "h:mm:ss".
	 */
	public static String formatTime(int time) {
		int seconds = Math.max(0, time / 1024);
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	public boolean handleMessage(Message msg) {
		UpdateInfo info = (UpdateInfo) msg.obj;
		int notificationId = msg.arg1;
		running--;
		if (msg.what == 0 || msg.what == 2) {
			L.d("adidasmege SDK", "UpdateService download finish:" + info.file);
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(info.file), APK_TYPE);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent installIntent = PendingIntent.getActivity(this, notificationId, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			showResult(notificationId, info, info.getDescription(), installIntent,
					android.R.drawable.stat_sys_download_done);
			if (info.getType() != 0) {
				try {
					startActivity(install);
				} catch (Exception e) {
					L.e("adidasmege SDK", "UpdateService install e:" + e.getMessage());
				}
			}
		} else {
			String failed = msg.getData().getString("faild");
			L.e("adidasmege SDK", "UpdateService " + failed);
			showResult(notificationId, info, failed, PendingIntent.getActivity(this, notificationId, new Intent(),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
					android.R.drawable.stat_notify_error);
			Toast.makeText(this, failed, Toast.LENGTH_LONG).show();
		}
		stopIfIdle();
		return true;
	}

	/**
	 * Replaces the progress notification with the final one, which the user can clear.
	 */
	private void showResult(int id, UpdateInfo info, String text, PendingIntent pendingIntent, int icon) {
		Notification notification;
		if (info.builder instanceof Notification.Builder) {
			Notification.Builder builder = (Notification.Builder) info.builder;
			builder.setSmallIcon(icon).setContentTitle(info.getTitle()).setContentText(text)
					.setSubText(info.getFooter()).setContentIntent(pendingIntent).setOngoing(false)
					.setProgress(0, 0, false).setAutoCancel(true);
			notification = builder.build();
		} else {
			notification = info.notification;
			notification.icon = icon;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			setEventInfo(notification, info.getTitle(), text, pendingIntent);
		}
		notificationManager.notify(id, notification);
	}

	/**
	 * Notification.setLatestEventInfo, gone from the API after 22, so it is called by reflection on
	 * the old-notification path.
	 */
	private void setEventInfo(Notification notification, String title, String text, PendingIntent pendingIntent) {
		notification.contentIntent = pendingIntent;
		try {
			Notification.class.getMethod("setLatestEventInfo", Context.class, CharSequence.class,
					CharSequence.class, PendingIntent.class).invoke(notification, this, title, text, pendingIntent);
		} catch (Exception e) {
			L.d("adidasmege SDK", "setLatestEventInfo e:" + e);
		}
	}

	private void stopIfIdle() {
		if (running <= 0) {
			stopSelf();
		}
	}

	/**
	 * Last path segment of the link, made file-safe, ending in ".apk".
	 */
	private static String getFileName(String link) {
		String name = Uri.parse(link).getLastPathSegment();
		if (TextUtils.isEmpty(name)) {
			name = "download";
		}
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (!name.toLowerCase().endsWith(".apk")) {
			name = name + ".apk";
		}
		return name;
	}
}
