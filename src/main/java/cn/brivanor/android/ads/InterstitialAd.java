package cn.brivanor.android.ads;

/**
 * An interstitial ad, as InterstitialAdListener hands it on a click; no more of it is known here.
 */
public class InterstitialAd {
}
