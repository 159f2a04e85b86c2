package cn.brivanor.android.cache;

import android.content.Context;

import cn.brivanor.android.download.DownloadListener;
import cn.brivanor.android.download.Downloader;
import cn.brivanor.android.download.FetchError;
import cn.brivanor.android.util.Logger;
import cn.brivanor.android.util.UrlUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps the resources of ads (images of a splash page, ...) in a folder, one file per URL, and tells its
 * listener how each download went.
 */
public class ResourceDownloader {

	/** Every call comes on the thread that called fetch. */
	public interface Listener {
		void onDownloadSuccess(CachedResource cache);

		/** A resource fetched before has lost its file; it is downloaded again. */
		void onCachedResourceMissing(String url, String msg);

		/** Every resource of one fetch call with several URLs is there. */
		void onGroupDownloadSuccess(CachedResource cache);

		void onProcessError(CachedResource cache);

		void onSpaceNotEnough(CachedResource cache);

		void onNoSdCard(CachedResource cache);

		void onConnectionError(CachedResource cache);
	}

	private static final Logger LOG = new Logger(ResourceDownloader.class.getSimpleName());
	/** Resources fetched in this process, by URL. */
	private static final Map<String, CachedResource> FETCHED = new ConcurrentHashMap<String, CachedResource>();

	private final Context context;
	private final Listener listener;

	public ResourceDownloader(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Blocks until each URL is in dir, fetched before or downloaded now, and gives the last one; null
	 * when one failed (the listener has heard why). Call it off the main thread.
	 */
	public CachedResource fetch(String dir, String... urls) {
		CachedResource last = null;
		for (String url : urls) {
			last = fetchOne(url, dir);
			if (last == null) {
				return null;
			}
		}
		if (urls.length > 1) {
			listener.onGroupDownloadSuccess(last);
		}
		return last;
	}

	private CachedResource fetchOne(String url, String dir) {
		CachedResource known = FETCHED.get(url);
		if (known != null) {
			if (known.file.isFile()) {
				return known;
			}
			FETCHED.remove(url);
			listener.onCachedResourceMissing(url, known.file + " is gone");
		}
		final CountDownLatch done = new CountDownLatch(1);
		final FetchError[] error = new FetchError[1];
		final File[] file = new File[1];
		Downloader.getInstance().download(context, url, dir, UrlUtils.toFileName(url), true, null, null,
				new DownloadListener() {
					@Override
					public void onStart(String url) {
					}

					@Override
					public void onProgress(long finished, long total) {
					}

					@Override
					public void onComplete(String url, String fileName, File localFile) {
						file[0] = localFile;
						done.countDown();
					}

					@Override
					public void onError(FetchError fetchError) {
						error[0] = fetchError;
						done.countDown();
					}
				});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		if (error[0] != null) {
			LOG.e(url + ": " + error[0].getErrorMessage());
			CachedResource failed = new CachedResource(url, error[0].getFile());
			switch (error[0].getErrorType()) {
				case NO_SD_CARD :
					listener.onNoSdCard(failed);
					break;
				case SPACE_NOT_ENOUGH :
					listener.onSpaceNotEnough(failed);
					break;
				case CONNECTION_ERROR :
					listener.onConnectionError(failed);
					break;
				default :
					listener.onProcessError(failed);
			}
			return null;
		}
		CachedResource resource = new CachedResource(url, file[0]);
		FETCHED.put(url, resource);
		listener.onDownloadSuccess(resource);
		return resource;
	}
}
