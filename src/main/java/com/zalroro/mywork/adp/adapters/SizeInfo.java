package com.zalroro.mywork.adp.adapters;

/**
 * The ad size network 39 asks for (its aw/ah request fields), in dp as text: the standard 320x50 banner.
 */
final class SizeInfo {
	private final String width = "320";
	private final String height = "50";

	String getWidth() {
		return width;
	}

	String getHeight() {
		return height;
	}
}
