package cn.brivanor.android.ads;

/**
 * 广告管理
 */
public class AdManager {

	/** Why an ad view got no ad. */
	public enum ErrorCode {
		/** The ad server could not be reached or answered with an error. */
		NETWORK_ERROR,
		/** The server had no valid ad for the placement, or none of a kind this SDK shows. */
		NO_AD
	}
}
