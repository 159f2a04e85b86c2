package com.zalroro.mywork.adp.adapters;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.zalroro.mywork.util.L;

public final class AdsameApiAdapter$MyJavaScriptInterface {
    public AdsameApiAdapter$MyJavaScriptInterface( AdsameApiAdapter apl ) {
        super();
        this.adapter = apl;
    }
    @JavascriptInterface
    public final void imageOnload() {
        //下载完成
        Handler handler = this.adapter.configInterface.getHandler();
        if(handler != null) {
            handler.post( new AdsameRefreshRunnable( this.adapter, (byte) 0 ) );
        }
    }
    @JavascriptInterface
    public final void imageOnError() {
        L.e("adidasmege SDK", "AdSame image err");
        this.adapter.notifyResult( false, this.adapter.webView );
    }


    final AdsameApiAdapter adapter;
}
