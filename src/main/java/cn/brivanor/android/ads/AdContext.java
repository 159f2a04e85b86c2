package cn.brivanor.android.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.brivanor.android.cache.CachedResource;
import cn.brivanor.android.cache.ResourceDownloader;
import cn.brivanor.android.net.http.HttpTask;
import cn.brivanor.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The controller behind one AdView: loads the scene's ad from the ad server (HttpTask, LoadCallback),
 * keeps it in AdCache, builds the ad through AdFactory and shows it when it reports loaded; a banner
 * reloads every 30 s (RefreshTask). Failures reach the app's listeners (FailureNotifier); events go to
 * the report server (PostClient). Runs on the main thread.
 */
public class AdContext {

	private static final Logger LOG = new Logger(AdContext.class.getSimpleName());
	/** Where ads load from: ?sid=scene id&type=view type&w=&h= answers the ad JSON that AdCache reads. */
	private static final String LOAD_URL = "http://ad.service.example/a";
	private static final long REFRESH_MS = 30 * 1000;
	private static final ExecutorService REPORTS = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "brivanor-report");
		t.setDaemon(true);
		return t;
	});

	/** What an ad page is built from: its HTML, where it is based, and where its assets go. */
	static class Config {
		private final String assetDir;
		private String splashData;

		Config(String assetDir) {
			this.assetDir = assetDir;
		}

		/** The asset folder, so that the page reaches its assets by name. */
		String getSplashBaseUrl() {
			return Uri.fromFile(new File(assetDir)).toString() + "/";
		}

		/** The page of the ad on show (its record's content). */
		String getSplashData() {
			return splashData;
		}

		String getSplashMimeType() {
			return "text/html";
		}

		String getAssetDir() {
			return assetDir;
		}
	}

	final Context context;
	final AdView adView;
	private final AdScene scene;
	private final Config config;
	private final ResourceDownloader resources;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean active;
	private boolean loading;
	/** The ad on show, or on its way to being shown. */
	Ad ad;

	AdContext(AdScene scene, AdView adView) {
		this.scene = scene;
		this.adView = adView;
		this.context = scene.getContext();
		this.config = new Config(new File(context.getCacheDir(), "brivanor_assets").getAbsolutePath());
		this.resources = new ResourceDownloader(context, new ResoDownloadListener(this));
	}

	Config getConfig() {
		return config;
	}

	int getAdViewType() {
		return scene.getSceneType();
	}

	boolean isActive() {
		return active;
	}

	void setLoading(boolean loading) {
		this.loading = loading;
	}

	void start() {
		active = true;
		reload();
	}

	void stop() {
		active = false;
		handler.removeCallbacksAndMessages(null);
		if (ad != null) {
			ad.destroy();
			ad = null;
		}
	}

	/** Asks the ad server for the scene's ad, unless stopped or a load is under way. */
	void reload() {
		if (!active || loading) {
			return;
		}
		setLoading(true);
		String sceneId = scene.getSceneId() == null ? "" : scene.getSceneId();
		String url = LOAD_URL + "?sid=" + Uri.encode(sceneId) + "&type=" + getAdViewType() + "&w=" + scene.getWidth()
				+ "&h=" + scene.getHeight();
		LOG.debug("load " + url);
		new HttpTask(url, new LoadCallback(this)).execute();
	}

	/** Shows the scene's cached ad; a banner then loads again in 30 s. */
	void startRefresh() {
		AdRecord record = AdCache.getInstance().get(scene.getSceneId());
		if (record == null) {
			notifyError(AdManager.ErrorCode.NO_AD);
		} else {
			show(record);
		}
		if (getAdViewType() == AdView.Type.BANNER.ordinal()) {
			handler.postDelayed(new RefreshTask(this), REFRESH_MS);
		}
	}

	private void show(AdRecord record) {
		config.splashData = record.getContent();
		Ad next = new AdFactory().createAdInstance(context, this, new AdRequest(record), scene.getWidth(),
				scene.getHeight());
		if (next == null) {
			LOG.e("no ad kind for type " + record.getAdType());
			notifyError(AdManager.ErrorCode.NO_AD);
			return;
		}
		if (ad != null) {
			ad.destroy();
		}
		ad = next;
		ad.onCreate();
		if (ad.adView instanceof SplashWebView) {
			((SplashWebView) ad.adView).setResourceDownloader(resources);
		}
		ad.requestAd();
	}

	/** An ad on its way reports it is ready: it replaces what the view shows, and the app hears of it. */
	void onAdLoaded(Ad loaded) {
		if (loaded != ad || !active) {
			return;
		}
		adView.removeAllViews();
		if (ad.adView != null) {
			adView.addView(ad.adView);
		}
		ad.show();
		if (adView.getAdListener() != null) {
			adView.getAdListener().onReceivedFreshAd(adView);
		}
	}

	/** Ends the load and tells the app's listeners on the main thread. */
	void notifyError(AdManager.ErrorCode errorCode) {
		LOG.info("error " + errorCode);
		setLoading(false);
		handler.post(new FailureNotifier(this, errorCode));
	}

	/** Sends an event about target (an ad, a URL) to the report server in the background. */
	void reportEvent(Context context, String event, String target, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("event", event).put("sid", scene.getSceneId()).put("target", target).put("msg", msg)
					.put("app", context.getPackageName()).put("ts", System.currentTimeMillis());
		} catch (JSONException e) {
			LOG.logThrowable(e);
		}
		final String body = json.toString();
		final PostClient client = new PostClient(context);
		REPORTS.execute(() -> LOG.debug("report " + body + " -> " + client.postWithRetry(body)));
	}

	/** An event about a resource of an ad: its URL, and where it is kept with its size in msg. */
	void reportResourceEvent(String event, CachedResource resource) {
		reportEvent(context, event, resource.url,
				resource.file == null ? "" : resource.file.getAbsolutePath() + " " + resource.size);
	}
}
