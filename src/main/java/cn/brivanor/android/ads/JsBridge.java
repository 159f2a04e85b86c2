package cn.brivanor.android.ads;

/**
 * How ad pages talk to the SDK: a page calls a function by loading "brivanor://function?params", which
 * the ad's WebView intercepts (AdWebView).
 */
public class JsBridge {

	public static final String SCHEME = "brivanor";
	/** The resource type of an ad that is a page using this bridge. */
	public static final String DEFAULT_TYPE = "html";
}
