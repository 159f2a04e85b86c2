/*
 * Turns resource-downloader callbacks into reported events on the AdContext. Each outcome has its
 * own fixed event name, so every success or failure kind is reported separately.
 */
package cn.brivanor.android.ads;

import cn.brivanor.android.cache.CachedResource;
import cn.brivanor.android.cache.ResourceDownloader;

class ResoDownloadListener implements ResourceDownloader.Listener {
	final AdContext adContext;

	ResoDownloadListener(AdContext adContext) {
		this.adContext = adContext;
	}

	@Override
	public void onDownloadSuccess(CachedResource cache) {
		this.adContext.reportResourceEvent("reso_dl_succ", cache);
	}

	@Override
	public void onCachedResourceMissing(String url, String msg) {
		// A missing cached file comes with no CachedResource, so the URL and message go through
		// reportEvent together with the context.
		this.adContext.reportEvent(this.adContext.context, "cached_reso_not_exist", url, msg);
	}

	@Override
	public void onGroupDownloadSuccess(CachedResource cache) {
		// Group downloads use their own success event, separate from single resources.
		this.adContext.reportResourceEvent("resog_dl_succ", cache);
	}

	@Override
	public void onProcessError(CachedResource cache) {
		// The failure callbacks share the reso_dl_failed_ prefix, with a suffix naming the cause.
		this.adContext.reportResourceEvent("reso_dl_failed_process_error", cache);
	}

	@Override
	public void onSpaceNotEnough(CachedResource cache) {
		this.adContext.reportResourceEvent("reso_dl_failed_space_not_enough", cache);
	}

	@Override
	public void onNoSdCard(CachedResource cache) {
		this.adContext.reportResourceEvent("reso_dl_failed_no_sd", cache);
	}

	@Override
	public void onConnectionError(CachedResource cache) {
		this.adContext.reportResourceEvent("reso_dl_failed_conn_error", cache);
	}
}
