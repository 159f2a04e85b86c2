/*
 * Downloads a resource named by the query parameters of a URI and keeps the user informed through
 * notifications. fetch reads url, name and rt, chooses the picture or resource directory and a
 * file name, then hands the job to Downloader along with a FetchCallback. The callback shows a
 * start notification and updates its progress. On completion, or when the file already exists, it
 * cancels that notification and posts a Message to ResultHandler. ResultHandler runs on the main
 * looper, shows the final notice and refreshes the gallery for images. requestIndex supplies each
 * job's notification id. notificationManager is created lazily by the first start notification.
 */
package cn.brivanor.android.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.brivanor.android.ads.download.DownloadTask;
import cn.brivanor.android.download.DownloadListener;
import cn.brivanor.android.download.Downloader;
import cn.brivanor.android.download.FetchError;
import cn.brivanor.android.download.FetchError.ErrorType;
import cn.brivanor.android.util.AdUtils;
import cn.brivanor.android.util.Logger;
import cn.brivanor.android.util.Notifier;
import cn.brivanor.android.util.UrlUtils;

import java.io.File;
import java.util.HashMap;

/**
 * URL资源获取处理类
 */
public class UrlFetcher {

	/**
	 * Both directories are computed once, when the class loads, from the external storage root.
	 */
	public static final String PICTURE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Pictures";
	public static final String RESOURCE_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Resource";

	private static final String KEY_NAME = "name";
	private static final String KEY_URL = "url";
	private static final String KEY_RT = "rt";
	/**
	 * Compared case-insensitively with the rt parameter; any other value, including a missing one,
	 * is handled as a non-image resource.
	 */
	public static final String IMAGE_TYPE = "0";// 图片资源类型

	/**
	 * Message codes read by ResultHandler; only MSG_SAVED and MSG_EXISTS also refresh the gallery.
	 */
	private static final int MSG_SAVED = 0;// 图片已保存至本地，显示系统相册
	private static final int MSG_DOWNLOADED = 1;// 资源文件已保存至本地，提示成功
	private static final int MSG_EXISTS = 2;// 图片文件已存在，查看系统相册
	private static final int MSG_RESOURCE_EXISTS = 3;// 资源已存在~

	Handler handler;
	/**
	 * Log lines carry DownloadTask's simple name as their tag.
	 */
	static Logger LOG = new Logger(DownloadTask.class.getSimpleName());

	/**
	 * Post-incremented on each fetch (the first gets 0) and used as the notification id, so each
	 * job updates and cancels only its own notification.
	 */
	private int requestIndex = 0;
	Context context;
	NotificationManager notificationManager;

	/**
	 * 传入应用Context
	 */
	public UrlFetcher(Context _context) {
		// Bound to the main looper, so result messages are handled on the UI thread whichever
		// thread the download callbacks run on.
		handler = new ResultHandler(Looper.getMainLooper());
		this.context = _context;
	}

	/**
	 * 弹出下载开始通知
	 */
	private Notification showStartNotification(int idIndex, String resName) {

		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		// Posting under idIndex replaces any notification already shown with that id.
		notification.tickerText = resName + "\u5f00\u59cb\u4e0b\u8f7d";
		Notifier.setLatestEventInfo(context, notification, resName + "\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u5019...",
				"");

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// 第一个参数: 所有该id的notifications将被刷新
		// 第二个参数: 刷新的notification内容
		notificationManager.notify(idIndex, notification);

		return notification;
	}

	/**
	 * 弹出通知
	 */
	final void updateNotification(Notification n, int idIndex, String resName,
			String text) {

		// Progress that arrives before the first start notification, or for a job with no
		// notification, is dropped.
		if (notificationManager == null || n == null) {
			return;
		}

		Notifier.setLatestEventInfo(context, n, resName + "\u6b63\u5728\u4e0b\u8f7d", "\u5df2\u4e0b\u8f7d" + text);
		notificationManager.notify(idIndex, n);

	}

	/**
	 * 百分比表示进度
	 */
	public String formatProgress(long finishedLength, long fileSize) {

		// For example, 512 of 2048 gives 25.0, shown as "25%", and 999 of 1000 truncates to "99%".
		// Zero or negative values give "0%", and finished ≥ size gives "100%".
		int percent = 0;
		if (finishedLength > 0 && fileSize > 0) {
			if (finishedLength >= fileSize) {
				percent = 100;
			} else {
				double per = (double) finishedLength / (double) fileSize * 100;
				percent = (int) per;
			}
		}

		return percent + "%";
	}

	/**
	 * 解析 URI 的查询参数，下载其中 url 指向的资源
	 */
	public void fetch(Uri uri) {

		if (uri == null) {
			return;
		}

		// Keys missing from the query come back as null.
		HashMap<String, String> adParam = AdUtils.parseQuery(uri.getEncodedQuery());

		String fetchUrl = adParam.get(KEY_URL);

		if (TextUtils.isEmpty(fetchUrl)) {
			LOG.e("fetchUrl is null");
			return;
		}

		String resName = adParam.get(KEY_NAME);
		String resourceType = adParam.get(KEY_RT);

		int requestId = requestIndex++;

		String resDir = null;
		if (IMAGE_TYPE.equalsIgnoreCase(resourceType)) {
			resDir = PICTURE_DIR;
			// Only the last path segment of the given name is kept under PICTURE_DIR. For example,
			// "../.." becomes null here and falls back to a name derived from the URL.
			resName = toBaseName(resName);
			if (TextUtils.isEmpty(resName)) {
				resName = UrlUtils.toFileName(fetchUrl) + ".jpg";
			}
		} else {
			resDir = RESOURCE_DIR;
			// Non-image resources pass a null name, so the download takes the URL's.
			resName = null;
		}

		// The callback gets the same id and name, which may be null for non-image resources.
		Downloader.getInstance().download(context, fetchUrl, resDir, resName, false, null,
				resourceType, new FetchCallback(requestId, resName, resourceType));

	}

	/**
	 * 取文件名的最后一段，去掉其中的目录部分
	 */
	private static String toBaseName(String name) {
		// Null or empty is returned unchanged so that the caller's fallback applies.
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		String base = new File(name).getName();
		// "." or ".." would name a directory, not a file; returning null makes the caller use its
		// fallback.
		if (".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}

	class ResultHandler extends Handler {

		public ResultHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			String title = "";
			String text = "";
			// Every handled case dereferences this, so senders must set obj to a File.
			File file = (File) msg.obj;

			switch (msg.what) {

				case MSG_SAVED :
					title = "\u56fe\u7247\u5df2\u4fdd\u5b58\uff0c\u8bf7\u67e5\u770b\u7cfb\u7edf\u76f8\u518c";
					text = "\u56fe\u7247\u8def\u5f84\uff1a" + file.getAbsolutePath() + "\uff01";
					AdUtils.refreshGallery(file.getAbsolutePath(), context);
					break;

				case MSG_EXISTS :
					title = "\u56fe\u7247\u5df2\u5b58\u5728\uff0c\u8bf7\u67e5\u770b\u7cfb\u7edf\u76f8\u518c";
					text = "\u56fe\u7247\u8def\u5f84\uff1a" + file.getAbsolutePath() + "\uff01";
					AdUtils.refreshGallery(file.getAbsolutePath(), context);
					break;

				case MSG_DOWNLOADED :
					title = "\u4e0b\u8f7d\u5b8c\u6210";
					text = "\u8d44\u6e90\u8def\u5f84\uff1a" + file.getAbsolutePath() + "\uff01";
					break;

				case MSG_RESOURCE_EXISTS :
					title = "\u8d44\u6e90\u5df2\u5b58\u5728";
					text = "\u8d44\u6e90\u8def\u5f84\uff1a" + file.getAbsolutePath() + "\uff01";
					break;

				// Unknown codes show nothing.
				default :
					return;

			}

			Notifier.show(context, title, text);

		}
	}

	class FetchCallback implements DownloadListener {
		String fileName;
		String resourceType;
		int requestIndex;
		/**
		 * Null until onStart, so updateNotification does nothing before then.
		 */
		Notification notification;

		public FetchCallback(int idIndex, String resName, String rt) {
			this.requestIndex = idIndex;
			this.fileName = resName;
			this.resourceType = rt;
		}

		/*
		 * 错误处理：
		 * 1、取消通知栏通知；
		 * 2、遇到文件已存在错误直接显示已存在；
		 */

		@Override
		public void onError(FetchError error) {
			LOG.e("action fetch error :" + error.getErrorMessage());

			// The manager exists only once a start notification has been shown.
			if (notificationManager != null) {
				notificationManager.cancel(requestIndex);
			}

			ErrorType errorType = error.getErrorType();

			// Only the already-exists error gets a notice to the user, and only if the path is a
			// regular file; any other error ends after the log and the cancel.
			if (ErrorType.DOWNLOADFILE_EXISTING == errorType) {

				File file = error.getFile();
				if (file.isFile()) {
					Message msg = handler.obtainMessage();
					msg.obj = file;
					if (IMAGE_TYPE.equalsIgnoreCase(resourceType)) {
						msg.what = MSG_EXISTS;
					} else {
						msg.what = MSG_RESOURCE_EXISTS;
					}
					handler.sendMessage(msg);
				}

				return;
			}

		}

		@Override
		public void onProgress(long finish, long length) {
			// Passes a percentage such as "25%" as the text for the job's notification.
			updateNotification(notification, requestIndex, fileName,
					formatProgress(finish, length));
		}

		/**
		 * Must run before onProgress, since it creates the notification that progress updates.
		 */
		@Override
		public void onStart(String url) {
			// A non-image resource has no name of its own: its notifications show the URL's file name.
			if (fileName == null) {
				fileName = Uri.parse(url).getLastPathSegment();
			}
			// 显示下载开始提示
			notification = showStartNotification(requestIndex, fileName);
		}

		/*
		 * 完成处理：
		 * 1、取消通知；
		 * 2、提示用户文件已保存至本地；
		 */

		@Override
		public void onComplete(String url, String fileName, File localFile) {

			// The fileName parameter hides the field of the same name; the field is not used here.
			if (notificationManager != null) {
				notificationManager.cancel(requestIndex);
			}

			// If localFile is not a regular file, the notification is cancelled but no result is
			// shown.
			if (localFile.isFile()) {
				Message msg = handler.obtainMessage();
				msg.obj = localFile;
				if (IMAGE_TYPE.equalsIgnoreCase(resourceType)) {
					msg.what = MSG_SAVED;
				} else {
					msg.what = MSG_DOWNLOADED;
				}
				handler.sendMessage(msg);
			}

		}
	}

}
