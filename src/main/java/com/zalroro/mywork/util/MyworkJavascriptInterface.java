/*
 * Exposes methods to JavaScript running in a WebView. error, log and notifyEventListener only
 * write their argument to the verbose log. sendCount runs a JsBridgeTask for the given URL on a
 * new thread, so the JavaScript caller never waits on it. The constructor keeps the context and
 * impression URL but does not store adResponse.
 */
package com.zalroro.mywork.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalroro.mywork.model.obj.AdResponse;

public class MyworkJavascriptInterface {

	public Context context;
	public String impMogoUrl;
	public String clkMogoUrl;

	public MyworkJavascriptInterface(Context context, AdResponse adResponse, String impUrl) {
		this.context = context;
		impMogoUrl = impUrl;
	}
	
	@JavascriptInterface
	public void error(String msg) {
		L.v("adidasmege SDK", "JS返回 error:  " + msg);
	}
	
	@JavascriptInterface
	public void log(String msg) {
		L.v("adidasmege SDK", "JS返回  log:  " + msg);
	}
	
	@JavascriptInterface
	public void notifyEventListener(String key) {
		L.v("adidasmege SDK", "JS返回事件监听   " + key);
	}
	
	@JavascriptInterface
	public void sendCount(final String url) {
		new Thread(new JsBridgeTask(url))
		.start();
	}
	
	private void ShakeListenerMethod() {
		ShakeDetector sd = new ShakeDetector(context);
		sd.setShakeCallback(new ShakeCallback(sd));
	}

}
