/*
 * Downloads one URL into a file, on a new thread for each call, and reports through a
 * DownloadListener on that thread. download only starts the thread, and fetch does the work in
 * order: it resolves the file name, refuses an existing file unless overwrite is set, creates the
 * folder, sends a GET with 15 s timeouts, checks free space, streams the body into name.part and
 * then renames it to name. A download ends in onComplete, or in onError with the ErrorType of the
 * step that stopped it.
 */
package cn.brivanor.android.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.brivanor.android.download.FetchError.ErrorType;
import cn.brivanor.android.util.Logger;
import cn.brivanor.android.util.StringUtils;
import cn.brivanor.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads a URL into a file with a GET, each download on its own thread.
 */
public class Downloader {

	private static final Logger LOG = new Logger(Downloader.class.getSimpleName());
	/**
	 * Used both for connecting and for each read; a read that stalls longer throws an IOException,
	 * reported as CONNECTION_ERROR.
	 */
	private static final int TIMEOUT_MS = 15 * 1000;
	private static final Downloader INSTANCE = new Downloader();

	public static Downloader getInstance() {
		return INSTANCE;
	}

	/**
	 * Downloads url into dir/name; a null name takes the URL's last path segment (or its hashed form).
	 * An existing file is kept and reported as DOWNLOADFILE_EXISTING unless overwrite is set. headers
	 * (may be null) go with the request; rt, the caller's resource type, is only logged.
	 */
	public void download(final Context context, final String url, final String dir, final String name,
			final boolean overwrite, final Map<String, String> headers, final String rt,
			final DownloadListener listener) {
		// Returns at once, so a caller that needs the file waits on the listener, as
		// ResourceDownloader does with a latch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(url, dir, name, overwrite, headers, rt, listener);
			}
		}, "brivanor-download").start();
	}

	private void fetch(String url, String dir, String name, boolean overwrite, Map<String, String> headers,
			String rt, DownloadListener listener) {
		// A URL with no path has no last segment, so UrlUtils.toFileName names the file instead.
		if (StringUtils.isEmpty(name)) {
			name = Uri.parse(url).getLastPathSegment();
			if (StringUtils.isEmpty(name)) {
				name = UrlUtils.toFileName(url);
			}
		}
		File folder = new File(dir);
		File file = new File(folder, name);
		LOG.debug("download " + url + " (rt=" + rt + ") to " + file);
		// Checked before the folder or network is touched, so this onError comes without onStart.
		if (file.exists() && !overwrite) {
			listener.onError(new FetchError(ErrorType.DOWNLOADFILE_EXISTING, file + " exists", file));
			return;
		}
		// A missing card is told apart only for folders under external storage; a dir in the app's
		// cache folder gives PROCESS_ERROR.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			boolean onCard = dir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
			boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
			listener.onError(new FetchError(onCard && !mounted ? ErrorType.NO_SD_CARD : ErrorType.PROCESS_ERROR,
					"cannot create " + folder, file));
			return;
		}
		listener.onStart(url);
		HttpURLConnection connection = null;
		// Bytes go to a .part sibling, and only the rename makes the final name appear.
		File part = new File(folder, name + ".part");
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				listener.onError(new FetchError(ErrorType.PROCESS_ERROR, "HTTP " + code + " for " + url, file));
				return;
			}
			// This is -1 when the server sends no length; -1 never exceeds the usable space, so
			// such downloads skip the check.
			long total = connection.getContentLengthLong();
			if (total > folder.getUsableSpace()) {
				listener.onError(new FetchError(ErrorType.SPACE_NOT_ENOUGH, total + " bytes do not fit in " + folder,
						file));
				return;
			}
			OutputStream out;
			try {
				out = new FileOutputStream(part);
			} catch (IOException e) {
				listener.onError(new FetchError(ErrorType.PROCESS_ERROR, e.toString(), file));
				return;
			}
			long finished = 0;
			// finished adds up the bytes read so far, while total stays the header value; for
			// example, reads of 16384, 16384 and 7232 bytes of a 40000-byte body report 16384,
			// 32768 and 40000 against 40000.
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[16 * 1024];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					finished += n;
					listener.onProgress(finished, total);
				}
			} finally {
				// Closed even when a read fails, so the .part file is released before the rename
				// or its deletion.
				out.close();
			}
			if (!part.renameTo(file)) {
				listener.onError(new FetchError(ErrorType.PROCESS_ERROR, "cannot write " + file, file));
				return;
			}
			listener.onComplete(url, name, file);
		} catch (IOException e) {
			LOG.logThrowable(e);
			listener.onError(new FetchError(ErrorType.CONNECTION_ERROR, e.toString(), file));
		} finally {
			// This also runs after success, when the rename has already moved the .part file away.
			part.delete();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
