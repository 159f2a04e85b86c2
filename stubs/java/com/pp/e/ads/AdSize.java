/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.ads;

/** A banner's size in dp. */
public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
