package com.zalroro.mywork.model.obj;

/**
 * One ad network entry of a config ("rts"/"rations"). Natural order is ascending priority, which
 * RationManager's priority walk relies on.
 */
public class Ration implements Comparable<Ration>, Cloneable {
	public String nid;
	public String name;
	public String key;
	/** Action tag sent with the click count ("0" when empty). */
	public String tag;
	/** Third-level domain (com, org, ...) picked for this request's counts. */
	public String thirdDomain;
	public int type;
	public int weight;
	public int priority;
	/** Request timeout in ms; 0 keeps the adapter default. */
	public int timeOut = 0;
	/** Stale time in ms; -1 when the config has none. */
	public int ate;
	public boolean isS2s;
	public boolean testmodel;
	/** Where a click-confirm ad was tapped: "/0?cp=x,y&" inside the click area. */
	public String cc;

	@Override
	public int compareTo(Ration another) {
		return priority < another.priority ? -1 : (priority == another.priority ? 0 : 1);
	}

	@Override
	public Ration clone() {
		try {
			return (Ration) super.clone();
		} catch (CloneNotSupportedException e) {
			// Ration is Cloneable, so this cannot happen
			throw new AssertionError(e);
		}
	}
}
