package cn.brivanor.android.ads;

/**
 * 信息流广告回调接口
 */
public interface FeedsAdListener {

	/**
	 * 广告条视图已经曝光
	 */
	void onFeedsAdPresent();

	/**
	 * 广告条视图被点击
	 */
	void onFeedsAdClicked(FeedsAdView feedsAdView);

	/**
	 * 广告被关闭
	 */
	void onFeedsAdDismiss();

	/**
	 * 广告条视图加载失败
	 */
	void onFeedsAdFailed(AdManager.ErrorCode errorCode);

	/**
	 * 用户离开了应用程序
	 */
	void onFeedsAdLeaveApplication();

	/**
	 * 广告视图已经准备好, 可以显示了
	 */
	void onFeedsAdReady();

	/**
	 * 进入了landingpage
	 */
	void onLandingPageOpen();

	/**
	 * 关闭了landingpage
	 */
	void onLandingPageClose();

}
