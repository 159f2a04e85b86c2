/*
 * Connects the rich-media web view callbacks to MyworkItlAdapter. Only onAdSucceed and onAdFailure
 * change the request outcome, reporting true or false through sendInterstitialRequestResult; the
 * other callbacks only log.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.util.L;

final class ItlRmViewListener implements com.zalroro.mywork.mriad.view.MyworkRMWebView.MyworkRmViewListener{

	private MyworkItlAdapter adapter;

	ItlRmViewListener(MyworkItlAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void handleRequest(String request) {
		L.d("adidasmege SDK","s2s Rm mogo handleRequest");
	}

	@Override
	public void onAdFailure() {
		L.d("adidasmege SDK","s2s Rm mogo onAdFailure");
		adapter.sendInterstitialRequestResult(false);
	}

	@Override
	public void onAdStart() {
		L.d("adidasmege SDK","s2s Rm mogo onAdStart");
	}

	@Override
	public void onAdStop() {
		L.d("adidasmege SDK","s2s Rm mogo onAdStop");
	}

	@Override
	public void onAdSucceed() {
		L.d("adidasmege SDK","s2s Rm mogo onAdSucceed");
		adapter.sendInterstitialRequestResult(true);
	}

	@Override
	public boolean onDefaultClose() {
		// Dismisses the ad dialog only when a dialog helper exists. Like every boolean callback in
		// this class, it returns false.
		if(adapter.adDialogHelper!=null){
			adapter.adDialogHelper.dismiss();
		}
		return false;
	}

	@Override
	public boolean onExpand() {
		L.d("adidasmege SDK","s2s Rm mogo onExpand");
		return false;
	}

	@Override
	public boolean onExpandClose() {
		L.d("adidasmege SDK","s2s Rm mogo onExpandClose");
		return false;
	}

	@Override
	public boolean onResize() {
		L.d("adidasmege SDK","s2s Rm mogo onResize");
		return false;
	}

	@Override
	public boolean onResizeClose() {
		L.d("adidasmege SDK","s2s Rm mogo onResizeClose");
		return false;
	}

}
