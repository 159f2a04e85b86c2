/*
 * Runnable that downloads the custom ad's image through the adapter, keyed by the app id, "MOGO"
 * and the ration type.
 */
package com.zalroro.mywork.adp.adapters;

final class ImageLoadRunnable implements Runnable {
	private PublicCustomAdapter adapter;

	ImageLoadRunnable(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		this.adapter.downloadBitmap(this.adapter.custom.imageLink,
				this.adapter.configCenter.getAppid() + "MOGO" + this.adapter.getRation().type);
	}

}
