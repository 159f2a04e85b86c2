/*
 * Stand-in for the outside ad SDK (com.pp.e) that network 107's adapters (adp/sdk) wrap, which no registry here
 * serves. Not the network's service: only the members the adapters call, showing a plain placeholder.
 */
package com.pp.e.ads;

/** A banner request's settings; the stand-in only keeps them. */
public class AdRequest {
	int refresh;
	boolean testAd;

	/** Seconds between ads; 0 keeps the first ad. */
	public void setRefresh(int seconds) {
		refresh = seconds;
	}

	public void setTestAd(boolean testAd) {
		this.testAd = testAd;
	}
}
