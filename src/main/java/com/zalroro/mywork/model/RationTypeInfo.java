package com.zalroro.mywork.model;

/**
 * One row of the ration type table read by MyworkAdapterFactory.createAdapter.
 * Modes: 0 SDK class only, 1 fallback class only, 2 SDK class with fallback, 3 custom event.
 * native* serves banners, wall* splash (32), server* video (8), the plain names interstitial (128)
 * and other non-banner types. loadSupport 0 marks a network that cannot preload.
 */
public class RationTypeInfo {
	public int nativeMode;
	public String nativeClassName;
	public String nativeFallbackClassName;
	public String nativeS2sClassName;

	public int wallMode;
	public String wallClassName;
	public String wallFallbackClassName;

	public int serverMode;
	public String serverClassName;
	public String serverFallbackClassName;
	public int serverLoadSupport;

	public int mode;
	public String className;
	public String fallbackClassName;
	public String s2sClassName;
	public int loadSupport;
}
