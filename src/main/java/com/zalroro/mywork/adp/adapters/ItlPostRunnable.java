/*
 * A Runnable that only calls the adapter's loadAdView, so the load can be posted to a handler or
 * thread.
 */
package com.zalroro.mywork.adp.adapters;

final class ItlPostRunnable implements Runnable {

	private MyworkItlAdapter adapter;
	
	ItlPostRunnable(MyworkItlAdapter  adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.loadAdView();
	}

}
