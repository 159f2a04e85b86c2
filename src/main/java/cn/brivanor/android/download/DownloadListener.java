package cn.brivanor.android.download;

import java.io.File;

/**
 * What a download tells its caller. Every call comes on the download's own thread: onStart, then
 * onProgress as bytes arrive, then either onComplete or onError (onError may also come without onStart).
 */
public interface DownloadListener {

	void onStart(String url);

	/** total is -1 when the server gives no length. */
	void onProgress(long finished, long total);

	void onComplete(String url, String fileName, File localFile);

	void onError(FetchError error);
}
