/*
 * Passes rich-media callbacks to MyworkS2sAdapter. Success and failure go to onAdResult with
 * adWebView. Start and stop resume or pause the core's rotation. The rest only log and return
 * false.
 */
package com.zalroro.mywork.adp.adapters;

import com.zalroro.mywork.controller.MyworkCore;
import com.zalroro.mywork.util.L;

final class S2sRmViewListener implements com.zalroro.mywork.mriad.view.MyworkRMWebView.MyworkRmViewListener{

	private MyworkS2sAdapter adapter;

	S2sRmViewListener(MyworkS2sAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void handleRequest(String request) {
		L.d("adidasmege SDK","s2s Rm mogo handleRequest");
	}

	@Override
	public void onAdFailure() {
		L.d("adidasmege SDK","s2s Rm mogo onAdFailure");
		adapter.onAdResult(false,adapter.adWebView);
	}

	@Override
	public void onAdStart() {
		L.d("adidasmege SDK","s2s Rm mogo onAdStart");
		// The core is held through a weak reference and may already be collected; in that case the
		// rotation change is skipped.
		MyworkCore core = adapter.adidasmegeCoreReference.get();
		if (core != null) {
			core.startRotate(false);
		}
	}

	@Override
	public void onAdStop() {
		L.d("adidasmege SDK","s2s Rm mogo onAdStop");
		MyworkCore core = adapter.adidasmegeCoreReference.get();
		if (core != null) {
			core.adwoPuseRotate();
		}
	}

	@Override
	public void onAdSucceed() {
		L.d("adidasmege SDK","s2s Rm mogo onAdSucceed");
		adapter.onAdResult(true,adapter.adWebView);
	}

	@Override
	public boolean onDefaultClose() {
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
