/*
 * Runs a splash ad inside a SplashWebView. Creating the view loads the configured splash page, and
 * that page asks for assets by navigating to URLs with the JS bridge scheme, which are intercepted
 * and turned into addAsset calls that use the configured asset directory. When the web view
 * reports that all assets are replaced, the ad is marked loaded, and each asset that fails to load
 * is reported to stats. Request, show and pause do nothing here, and destroy releases the web
 * view.
 */
package cn.brivanor.android.ads;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import cn.brivanor.android.ads.asset.AssetResource;
import cn.brivanor.android.util.AdUtils;
import cn.brivanor.android.util.Logger;

import java.util.HashMap;

public class SplashAdapter extends Ad implements SplashWebView.WebViewListener{

    static Logger LOG = new Logger(SplashAdapter.class.getSimpleName());
    /**
     * Only intercepted URLs with this scheme are handled as JS calls, and their host names the
     * function being called.
     */
    protected static final String JS_SCHEME = JsBridge.SCHEME;
    protected static final String ADD_ASSET_FUNC = "addAsset";
    protected static final String ADD_ASSETS_FUNC = "addAssets";
        
    public SplashAdapter(Context mContext, AdParams mAdParams, AdRequest mAdRequest, AdContext mAdContext) {
        super(mContext, mAdParams, mAdRequest, mAdContext);
        LOG.debug("New SplashAdapter instance.");
    }

    @Override
    public void onCreate() {
    	 createSplashView();
    }

    @Override
    public void requestAd() {
    	
    }

    @Override
    public void show() {
    }

    @Override
    public void destroy() {
        // Only a SplashWebView view is destroyed and cleared; any other adView is left as it is.
        if (adView instanceof SplashWebView) {
            ((SplashWebView) adView).destroy();
            adView = null;
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void onAssetProgress(int done, int total) {
	}
	
	@Override
	public void onAllAssetsReplaced(AssetResource resource) {
		LOG.debug("All resources are replaced.");
        // The ad counts as loaded only after the web view has replaced every asset, not when the
        // page itself finishes loading.
        onAdLoaded();
	}
	
	@Override
    public void onAssetLoaded(HashMap paramsMap, String url, long size) {
    }
	
	@Override
	public void onAssetLoadFailed(String resourceId) {
		// This assumes the stats object is a SplashStats; any other type throws ClassCastException
		// here.
		SplashStats mStats = (SplashStats) stats;
        mStats.report(mStats.statsTarget, "sp_load_img_fail", resourceId);  
	}
	
	public void createSplashView() {
		// The guard makes repeated calls a no-op, so only one splash web view is built per adapter
		// until destroy clears it.
		if (adView == null) {
			SplashWebView mSplashWebView = new SplashWebView(context, "", 0, this);
            adView = mSplashWebView;
            mSplashWebView.setLayoutParams(new FrameLayout.LayoutParams(ScreenSize.getWidth(), ScreenSize.getHeight()));
            mSplashWebView.setUrlInterceptListener(new UrlInterceptListener());
            // Base URL, data and MIME type all come from the ad context's config, so the page
            // content is supplied there rather than fetched by this adapter.
            mSplashWebView.loadSplash(adContext.getConfig().getSplashBaseUrl(), adContext.getConfig().getSplashData(), adContext.getConfig().getSplashMimeType());   
		}
	}
	
	private class UrlInterceptListener implements AdWebView.UrlInterceptListener {

		@Override
		public void onUrlIntercepted(AdWebView adView, String url) {
			LOG.info("Splash WebView 拦截到:" + url);
            SplashWebView webView = (SplashWebView) adView;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            
            // URLs with any other scheme are logged and then ignored.
            if(JS_SCHEME.equals(scheme)){ // JS调用
            	
	            String host = uri.getHost();
	            if (host.equals(ADD_ASSET_FUNC)) { // JS方法调用：addAsset
	            	LOG.debug("JS function 'addAsset' is called.");
	                HashMap<String, String> params = AdUtils
	                        .parseQuery(uri.getEncodedQuery());
	                
	                for (String key : params.keySet()) {
	                	LOG.debug(String.format("param: %s=%s", key, params.get(key)));
	                }
	                
	                // addAsset needs exactly two query parameters, which are read as url and
	                // alias.
	                if (params.size() == 2) {
	                	String assetUrl = params.get("url");
	                	String alias = params.get("alias");
	                	LOG.debug(String.format("url=%s, alias=%s", assetUrl, alias));
	                    webView.addAsset(
	                    		params.get("url"),
	                    		params.get("alias"),
	                    		adContext.getConfig().getAssetDir());
	                }
	            } else if(host.equals(ADD_ASSETS_FUNC)) { // JS方法调用：addAssets
	            	LOG.debug("JS function 'addAssets' is called.");
	                HashMap<String, String> params = AdUtils
	                        .parseQuery(uri.getEncodedQuery());
	                // In addAssets each key is the alias and its value is the URL, so a query such
	                // as a=u1&b=u2 adds asset u1 as a and u2 as b.
	                for (String key : params.keySet()) {
	                	LOG.debug(String.format("param: %s=%s", key, params.get(key)));
	                	webView.addAsset(params.get(key), key, adContext.getConfig().getAssetDir());
	                }
	            }
	            
            } 
		}
		
	}
}
