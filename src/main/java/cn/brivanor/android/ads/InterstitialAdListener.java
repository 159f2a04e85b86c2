/*
 * Callbacks through which an interstitial ad reports its load result, its display, clicks and
 * landing-page events to the host; a click passes back the clicked ad.
 */
package cn.brivanor.android.ads;

/**
 * 插屏监听器
 *
 */
public interface InterstitialAdListener {

	public  void onInterstitialAdFailed(AdManager.ErrorCode errorCode);

	public  void onInterstitialAdReady();

	public  void onInterstitialAdPresent();

	public  void onLandingPageOpen();

	public  void onLandingPageClose();

	public  void onInterstitialAdClicked(InterstitialAd interstitial);

	public  void onInterstitialAdDismiss();
	
    public  void onInterstitialAdLeaveApplication();

}
