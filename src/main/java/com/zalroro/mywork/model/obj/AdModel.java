package com.zalroro.mywork.model.obj;

import android.view.ViewGroup;

/**
 * An ad view parked by MyworkCore until rotation resumes, with its size and view type.
 */
public class AdModel {
	private final int width;
	private final int height;
	private ViewGroup adView;
	private int type;

	public AdModel(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ViewGroup getAdView() {
		return adView;
	}

	public void setAdView(ViewGroup adView) {
		this.adView = adView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
