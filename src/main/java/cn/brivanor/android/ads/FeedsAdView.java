package cn.brivanor.android.ads;

/**
 * The view of a feeds ad, as FeedsAdListener hands it on a click; no more of it is known here.
 */
public class FeedsAdView {
}
