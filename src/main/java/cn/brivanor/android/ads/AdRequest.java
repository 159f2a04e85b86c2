package cn.brivanor.android.ads;

/**
 * The ad a view is to show, as loaded and cached (AdRecord).
 */
public class AdRequest {

	/** What kind of resource the ad is: "" or JsBridge.DEFAULT_TYPE, "mraid", "video". */
	static class AdInfo {
		private final String resType;

		AdInfo(String resType) {
			this.resType = resType;
		}

		String getResType() {
			return resType;
		}
	}

	private final AdRecord record;

	AdRequest(AdRecord record) {
		this.record = record;
	}

	AdInfo getAdInfo() {
		return new AdInfo(record.getAdType());
	}

	String getAdId() {
		return record.getAdId();
	}
}
