package cn.brivanor.android.ads.download;

/**
 * Names the log lines of UrlFetcher, which saves the files that ads link to.
 */
public class DownloadTask {
}
