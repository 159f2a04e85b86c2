package com.zalroro.mywork.adp.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroro.mywork.util.L;

/**
 * The house splash: the ad's image that PublicCustomAdapter saved, in the splash's container for the ad's
 * display time (adt, seconds; 5 when it has none); a tap opens the ad. Without an image the core moves on
 * to the next ration.
 */
final class PublicCustomSplashView {
	private final PublicCustomAdapter adapter;
	private boolean done = false;

	PublicCustomSplashView(PublicCustomAdapter adapter) {
		this.adapter = adapter;
	}

	/** On the main thread. */
	synchronized void show() {
		if (done) {
			return;
		}
		ViewGroup container = adapter.configCenter.getView();
		Bitmap image = BitmapFactory.decodeFile(adapter.splashFile(adapter.configCenter.getAppid() + "MOGO"
				+ adapter.getRation().type).getPath());
		if (container == null || image == null) {
			L.e("adidasmege SDK", "public custom splash has no image");
			showFallback();
			return;
		}
		done = true;
		ImageView view = new ImageView(adapter.activity);
		view.setImageBitmap(image);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.handleClick();
			}
		});
		container.removeAllViews();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.VISIBLE);
		adapter.notifyAdResult(true, container);
		adapter.countSplashExposure();
		int seconds = 5;
		try {
			seconds = Integer.parseInt(adapter.custom.adt);
		} catch (Exception e) {
		}
		final ViewGroup shown = container;
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				shown.removeAllViews();
				shown.setVisibility(View.GONE);
				adapter.closeSplash();
			}
		}, seconds * 1000L);
	}

	/** No ad or no image: the core tries the next ration. */
	synchronized void showFallback() {
		if (done) {
			return;
		}
		done = true;
		adapter.notifyAdResult(false, null);
	}
}
