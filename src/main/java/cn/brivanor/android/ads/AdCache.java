package cn.brivanor.android.ads;

import cn.brivanor.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The loaded ads, one per scene id, each until it expires.
 */
class AdCache {

	private static final Logger LOG = new Logger(AdCache.class.getSimpleName());
	private static final AdCache INSTANCE = new AdCache();

	private final Map<String, AdRecord> records = new HashMap<String, AdRecord>();

	static AdCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Keeps the ad of a load answer, {"sid", "id", "type", "content", "click", "expire": seconds it stays
	 * valid}, for its scene; an answer that is not a valid ad is logged and dropped.
	 */
	synchronized void save(String json) {
		AdRecord record = new AdRecord();
		String sceneId;
		try {
			JSONObject ad = new JSONObject(json);
			sceneId = ad.optString("sid");
			record.setAdId(ad.optString("id"));
			record.setAdType(ad.optString("type"));
			record.setContent(ad.optString("content"));
			record.setClickUrl(ad.optString("click"));
			long now = System.currentTimeMillis();
			record.setTimestamp(now);
			if (ad.has("expire")) {
				record.setExpireTime(now + ad.getLong("expire") * 1000);
			}
		} catch (JSONException e) {
			LOG.e("not an ad: " + e.getMessage());
			return;
		}
		if (record.isValid()) {
			records.put(sceneId, record);
		} else {
			LOG.e("invalid ad for scene " + sceneId);
		}
	}

	/** The scene's ad, or null when there is none or it has expired. */
	synchronized AdRecord get(String sceneId) {
		String key = sceneId == null ? "" : sceneId;
		AdRecord record = records.get(key);
		if (record != null && record.getExpireTime() <= System.currentTimeMillis()) {
			records.remove(key);
			return null;
		}
		return record;
	}
}
